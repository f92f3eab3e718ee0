// Stand-in for the ByteDance content SDK (com.bytedance.sdk.dp), which can't be had here: its drama requests.
package com.bytedance.sdk.dp

interface IDPWidgetFactory {

    fun requestAllDrama(page: Int, count: Int, callback: DramaCallback)

    fun requestDramaByCategory(category: String?, page: Int, count: Int, callback: DramaCallback)

    fun requestDrama(ids: List<Long>, callback: DramaCallback)

    fun createDramaDetail(params: DPWidgetDramaDetailParams): IDPWidget

    interface DramaCallback {
        fun onError(code: Int, msg: String?)

        fun onSuccess(dramas: List<DPDrama>?, extraInfo: Map<String?, Any?>?)
    }
}
