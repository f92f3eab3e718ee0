/*
 * Reads string ids as Long; toLongId throws where isNumeric is false.
 */
package app.util

object IdConverter {

    fun isNumeric(id: String): Boolean = id.toLongOrNull() != null

    fun toLongId(id: String): Long = id.toLong()
}
