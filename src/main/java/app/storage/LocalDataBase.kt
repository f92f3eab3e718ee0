/*
 * Lets subclasses declare properties backed by the named SharedPreferences file. Each delegate
 * reads its key on every get and writes it on every set, so no value is cached here.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.ys.ttzhj.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A store of values kept on the device: each property is a delegate over one key of the SharedPreferences named [name].
 */
open class LocalDataBase(private val name: String) {

    /**
     * Fetched through App.instance on each access, so App.instance must already be set before any
     * property is read.
     */
    private val prefs: SharedPreferences get() = App.instance.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun <T> delegate(get: SharedPreferences.() -> T, put: SharedPreferences.Editor.(T) -> Unit) =
        object : ReadWriteProperty<Any?, T> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): T = prefs.get()
            // SharedPreferences apply() updates memory at once and writes to disk in the
            // background, so a read right after a set already sees the new value.
            override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = prefs.edit().apply { put(value) }.apply()
        }

    fun booleanDelegate(key: String, default: Boolean = false) =
        delegate({ getBoolean(key, default) }, { putBoolean(key, it) })

    fun intDelegate(key: String, default: Int = 0) = delegate({ getInt(key, default) }, { putInt(key, it) })

    fun baseIntDelegate(key: String) = intDelegate(key)

    fun baseLongDelegate(key: String, default: Long = 0L) = delegate({ getLong(key, default) }, { putLong(key, it) })

    fun baseStringDelegate(key: String, default: String = "") =
        delegate({ getString(key, default) ?: default }, { putString(key, it) })
}
