package com.ocrapi.model

/** A card type of the scan camera's list, and whether it is the one picked. */
class CardInfo(var type: String?, var isSelect: Boolean)
