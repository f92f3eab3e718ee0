// Stand-in for the ByteDance content SDK (com.bytedance.sdk.dp), which can't be had here. It serves the small
// drama catalogue of stubs/sdk/resources/dp_catalogue.json, paged as asked; init starts it at once.
package com.bytedance.sdk.dp

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON

object DPSdk {

    private val catalogue: List<DPDrama> by lazy {
        val text = DPSdk::class.java.getResourceAsStream("/dp_catalogue.json")!!.bufferedReader().use { it.readText() }
        JSON.parseArray(text, DPDrama::class.java)
    }

    private var started = false

    /** Starts the SDK; the callback hears on the main thread whether it did. */
    fun init(callback: (Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            started = true
            callback(true)
        }
    }

    fun isInitSuccess(): Boolean = started

    fun factory(): IDPWidgetFactory = Factory

    private object Factory : IDPWidgetFactory {

        override fun requestAllDrama(page: Int, count: Int, callback: IDPWidgetFactory.DramaCallback) =
            page(catalogue, page, count, callback)

        override fun requestDramaByCategory(category: String?, page: Int, count: Int, callback: IDPWidgetFactory.DramaCallback) {
            if (category == null) return callback.onError(-1, "no category")
            page(catalogue.filter { it.type == category }, page, count, callback)
        }

        override fun createDramaDetail(params: DPWidgetDramaDetailParams): IDPWidget = IDPWidget(params)

        override fun requestDrama(ids: List<Long>, callback: IDPWidgetFactory.DramaCallback) =
            callback.onSuccess(ids.mapNotNull { id -> catalogue.firstOrNull { it.id == id } }, emptyMap())

        private fun page(list: List<DPDrama>, page: Int, count: Int, callback: IDPWidgetFactory.DramaCallback) {
            if (page < 1 || count < 1) return callback.onError(-1, "bad page")
            callback.onSuccess(list.drop((page - 1) * count).take(count), emptyMap())
        }
    }
}
