package com.lormetec.dialog

/** The same Dialog base under the name FormatSelectDialog uses. */
typealias BaseDialog2 = BaseDialog
