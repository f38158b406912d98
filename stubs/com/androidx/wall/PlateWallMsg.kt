// Stand-in for the ad/config SDK's wallpaper event (not served): the EventBus message it posts once its
// wallpaper is set (type 111). Nothing here posts it.
package com.androidx.wall

class PlateWallMsg(private val type: Int) {
    fun getType(): Int = type
}
