package com.android.base.rxnet

/**
 * The server's answer: code 0 is a success, result holds the data.
 */
class BaseResponse<T> {
    var code: Int = 0
    var message: String = ""

    @Suppress("UNCHECKED_CAST")
    var result: T = null as T

    val isSuccess: Boolean
        get() = code == 0
}
