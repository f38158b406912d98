/*
 * Holds a page's path and its two tick flags, both false at first.
 */
package com.items.bean

/** A page of the document detail's batch list: its path, whether it is ticked and shows its tick. */
class PhotoItem {
    var path: String? = null
    var isChoose: Boolean = false
    var isShowChoose: Boolean = false
}
