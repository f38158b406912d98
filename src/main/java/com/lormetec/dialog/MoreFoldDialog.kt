package com.lormetec.dialog

/** The folder's action menu (SaveSelectDialog) under the name the folder list uses. */
typealias MoreFoldDialog = SaveSelectDialog
