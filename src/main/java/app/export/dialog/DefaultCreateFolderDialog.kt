package app.export.dialog

/** The input dialog under the name the folder picker uses for "new folder". */
typealias DefaultCreateFolderDialog = InputDialog
