/*
 * A grid cell model; the one-argument constructor leaves url empty, for a cell with nothing to
 * load.
 */
package com.torvefen.wweer.yutry.photopicker

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A cell of the picker's grid: the camera tile (type 4) or a photo (type 1) at [url]. */
class PicBean(override val itemType: Int) : MultiItemEntity {
    var url: String = ""

    constructor(url: String, itemType: Int) : this(itemType) {
        this.url = url
    }
}
