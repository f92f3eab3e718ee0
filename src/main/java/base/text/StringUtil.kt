/*
 * Null-tolerant text checks: null counts as empty, and two nulls are equal.
 */
package base.text

object StringUtil {

    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    fun isEqual(a: String?, b: String?): Boolean = a == b
}
