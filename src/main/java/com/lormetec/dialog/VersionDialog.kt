package com.lormetec.dialog

/** The title, message and confirm dialog (ConfirmDialog2) under the name the settings screen uses for its version notice. */
typealias VersionDialog = ConfirmDialog2
