// Stand-in for the ByteDance content SDK (com.bytedance.sdk.dp), which can't be had here: a drama of its catalogue.
package com.bytedance.sdk.dp

import java.io.Serializable

class DPDrama : Serializable {
    var id: Long = 0
    var title: String = ""
    var coverImage: String = ""
    var total: Int = 0
    var index: Int = 1
    var status: Int = 0
    var desc: String = ""
    var type: String = ""
}
