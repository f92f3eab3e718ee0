package testutil

import android.os.Looper
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/** Runs the main looper until [done] holds (work on other threads finishes meanwhile). */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Collects the flow on the main thread into the list it returns. */
fun <T> Flow<T>.collectOnMain(into: MutableList<T> = mutableListOf()): Pair<MutableList<T>, Job> =
    into to MainScope().launch { collect { into.add(it) } }

/** The backend replacement, its state new for each test. */
fun backend(): BackendServer = BackendServer.shared.apply { reset() }
