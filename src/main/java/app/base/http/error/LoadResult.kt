package app.base.http.error

/**
 * A failed load: the server's code and message, or the mapped failure of the request itself.
 */
class LoadResult(val code: Int, override val message: String) : Throwable(message) {

    val displayMessage: String
        get() = message.ifEmpty { "请求失败($code)" }

    override fun toString(): String = "LoadResult(code=$code, message=$message)"
}
