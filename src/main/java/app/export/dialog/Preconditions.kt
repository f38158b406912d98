package app.export.dialog

/** The retake confirm under the name the crop screen uses. */
typealias Preconditions = RetakeDialog
