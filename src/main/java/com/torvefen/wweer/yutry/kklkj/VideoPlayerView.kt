package com.torvefen.wweer.yutry.kklkj

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The effect screens' video player. */
class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs)
