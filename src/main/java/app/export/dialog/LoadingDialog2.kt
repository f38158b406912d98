package app.export.dialog

/** The progress dialog under the name its callers use. */
typealias LoadingDialog2 = ScanProgressDialog
