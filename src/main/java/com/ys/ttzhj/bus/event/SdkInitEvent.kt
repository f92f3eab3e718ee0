package com.ys.ttzhj.bus.event

/** Posted on the event bus under [TAG] once the content SDK has started. */
data class SdkInitEvent(val isSuccess: Boolean) {
    companion object {
        const val TAG = "SdkInitEvent"
    }
}
