/*
 * Starts MainActivity with backend() in native graphics mode and checks the labels on its three
 * bottom tabs. It then renders the decor view into a 720 by 1280 bitmap and saves it as a PNG.
 */
package com.ys.ttzhj

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testutil.backend
import testutil.idleUntil
import testutil.startMain
import java.io.File

/** The start: MainActivity against the backend replacement, and a screenshot of what it shows (target/screenshots/main.png). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test fun startsOnTheMainPageWithItsTabsAndSavesAScreenshot() {
        backend()
        val activity = startMain()
        val tabs = activity.findViewById<TabLayout>(R.id.mainTabs)
        // The tabs are added after the activity starts, so the test waits until all three exist.
        idleUntil { tabs.tabCount == 3 }
        assertEquals(listOf("短剧", "任务", "我的"), (0 until 3).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.item_tab).text.toString() })
        // The sleep gives work on other threads time to post its results, which idleUntil { true }
        // then runs on the main looper before drawing.
        Thread.sleep(300)
        idleUntil { true }

        val root: View = activity.window.decorView
        // Measuring and laying out at exactly 720 by 1280 matches the bitmap size; without a
        // layout pass the view would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The parent directories are created first, because opening the output stream would fail
        // if they were missing.
        val out = File("target/screenshots/main.png").apply { parentFile!!.mkdirs() }
        // compress returns false when encoding fails, so the assertion catches a screenshot that
        // was not written.
        out.outputStream().use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
    }
}
