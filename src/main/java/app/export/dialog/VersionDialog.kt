package app.export.dialog

/** The settings page's version answer: a tip with an "I know" button. */
typealias VersionDialog = TipDialog
