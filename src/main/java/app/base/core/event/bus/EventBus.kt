package app.base.core.event.bus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The app's event bus: events are tags, some with a value; observers live as long as their lifecycle owner, and
 * events reach them on the main thread.
 */
object EventBus {

    private class Observer(val tags: Array<String>, val block: (tag: String, value: Any?) -> Unit)

    private val observers = mutableListOf<Observer>()
    private val main = Handler(Looper.getMainLooper())

    fun observe(owner: LifecycleOwner, tags: Array<String>, block: (tag: String, value: Any?) -> Unit) {
        val observer = Observer(tags, block)
        observers.add(observer)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) observers.remove(observer)
        })
    }

    fun post(tag: String) = postValue(null, tag)

    fun postValue(value: Any?, tag: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post { postValue(value, tag) }
            return
        }
        observers.filter { tag in it.tags }.forEach { it.block(tag, value) }
    }
}
