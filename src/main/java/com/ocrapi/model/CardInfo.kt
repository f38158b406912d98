package com.ocrapi.model

/** One card type of the scan camera's list; [selected] marks the chosen one. */
class CardInfo(var type: String?, var selected: Boolean)
