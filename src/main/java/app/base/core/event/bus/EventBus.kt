package app.base.core.event.bus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The app's event bus: events are tags, some with a value; they reach, on the main thread, the observers whose
 * lifecycle owner is started, and an observer goes with its owner.
 */
object EventBus {

    private class Observer(val owner: LifecycleOwner, val tags: Array<String>, val block: (tag: String, value: Any?) -> Unit)

    private val observers = mutableListOf<Observer>()
    private val main = Handler(Looper.getMainLooper())

    fun observe(owner: LifecycleOwner, tags: Array<String>, block: (tag: String, value: Any?) -> Unit) {
        val observer = Observer(owner, tags, block)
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
        observers.filter { tag in it.tags && it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }
            .forEach { it.block(tag, value) }
    }
}
