/*
 * Holds a picture's path, name and format, all null until set.
 */
package com.dddfg.vvfgc

/** A picture of the conversion album: its file, file name and extension. */
class PhotoItem {
    var path: String? = null
    var name: String? = null
    var format: String? = null
}
