package com.ys.ttzhj.aext.ui.videoplayer.controller

import android.content.Context
import xyz.doikki.videocontroller.StandardVideoController

/** The own-stream player's controller: dkplayer's standard one, with the components the page adds. */
class DjController(context: Context) : StandardVideoController(context)
