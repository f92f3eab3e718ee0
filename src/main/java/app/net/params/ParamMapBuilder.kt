/*
 * Collects request parameters by chaining put calls; build returns the builder's own map, so later
 * puts still change it.
 */
package app.net.params

/**
 * Builds a request's parameter map.
 */
class ParamMapBuilder private constructor() {

    private val params = mutableMapOf<String, Any>()

    fun put(key: String, value: Any): ParamMapBuilder = apply { params[key] = value }

    fun build(): MutableMap<String, Any> = params

    companion object {
        fun create() = ParamMapBuilder()
    }
}
