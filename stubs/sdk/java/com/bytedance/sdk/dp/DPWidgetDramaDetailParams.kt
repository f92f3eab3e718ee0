// Stand-in for the ByteDance content SDK, which can't be had here: the settings of a drama detail widget.
package com.bytedance.sdk.dp

class DPWidgetDramaDetailParams private constructor() {
    var drama: DPDrama? = null
        private set
    var listener: IDPDramaListener? = null
        private set
    var onClose: (() -> Unit)? = null
        private set
    var topMargin = 0
        private set

    fun drama(drama: DPDrama?) = apply { this.drama = drama }

    fun scriptTipsTopMargin(margin: Int) = apply { topMargin = margin }

    fun hideMore(@Suppress("UNUSED_PARAMETER") hide: Boolean) = this

    /** The close button; hidden, the widget shows none and onClose is kept for a close from elsewhere. */
    fun hideClose(@Suppress("UNUSED_PARAMETER") hide: Boolean, onClose: () -> Unit) = apply { this.onClose = onClose }

    fun listener(listener: IDPDramaListener) = apply { this.listener = listener }

    companion object {
        fun obtain() = DPWidgetDramaDetailParams()
    }
}
