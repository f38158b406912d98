package com.lormetec.dialog

/** The tip with the "I know" button (TipDialog) under the name PhotoPreviewActivity uses. */
typealias KnowTipDialog = TipDialog
