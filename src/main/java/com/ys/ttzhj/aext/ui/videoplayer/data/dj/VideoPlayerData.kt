/*
 * Adds a mutable url and duration; inherited toString prints neither.
 */
package com.ys.ttzhj.aext.ui.videoplayer.data.dj

class VideoPlayerData(
    var url: String = "",
    var duration: Int = 0
) : DjData()
