package app.dj.video.player

import xyz.doikki.videoplayer.render.RenderViewFactory
import xyz.doikki.videoplayer.render.TextureRenderViewFactory

/** The render views of the own-stream player. */
object RenderFactoryProvider {

    fun create(): RenderViewFactory = TextureRenderViewFactory.create()
}
