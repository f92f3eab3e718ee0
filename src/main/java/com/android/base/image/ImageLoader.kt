/*
 * Hands out Glide request managers, tied to the lifecycle of the given view or context.
 */
package com.android.base.image

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Loads images with Glide.
 */
object ImageLoader {

    fun with(view: View): RequestManager = Glide.with(view)

    fun with(context: Context): RequestManager = Glide.with(context)
}
