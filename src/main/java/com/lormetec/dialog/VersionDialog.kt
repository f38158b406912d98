package com.lormetec.dialog

/** The title, message and confirm dialog (CommonTipDialog) under the name the settings screen uses for its version notice. */
typealias VersionDialog = CommonTipDialog
