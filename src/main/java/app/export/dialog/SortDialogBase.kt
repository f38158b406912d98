package app.export.dialog

/** The DialogFragment base under the name its subclasses use. */
typealias SortDialogBase = BaseDialog
