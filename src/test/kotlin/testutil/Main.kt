package testutil

import android.os.Looper
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import com.android.base.ext.ClickDebouncer
import com.google.android.material.tabs.TabLayout
import com.ys.ttzhj.MainActivity
import com.ys.ttzhj.R
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.server.BackendServer
import stubs.video.StandInPlayer
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

/** Runs the main looper, its clock going on, until [done] holds (work on other threads finishes meanwhile). */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The controller of the activity startMain started last. */
lateinit var mainController: ActivityController<MainActivity>

/** MainActivity started against the backend replacement, its main page shown (no click of an earlier test counts). */
fun startMain(): MainActivity {
    ClickDebouncer.lastGlobalClick = 0L
    installStandInPlayer()
    val activity = Robolectric.buildActivity(MainActivity::class.java).also { mainController = it }.setup().get()
    idleUntil { activity.findViewById<TabLayout>(R.id.mainTabs)?.tabCount?.let { it > 0 } == true }
    return activity
}

/** The host's video player here, before the app's pages play: the stand-in, as nothing decodes video in Robolectric. */
fun installStandInPlayer() = VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayerFactory(StandInPlayer.Factory()).build())

/** Collects the flow on the main thread into the list it returns. */
fun <T> Flow<T>.collectOnMain(into: MutableList<T> = mutableListOf()): Pair<MutableList<T>, Job> =
    into to MainScope().launch { collect { into.add(it) } }

/** The backend replacement, its state new for each test. */
fun backend(): BackendServer = BackendServer.shared.apply { reset() }
