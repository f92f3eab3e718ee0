/*
 * Writes the CHANNEL and CHANNEL_ENABLED meta-data into the app's shadow package info and checks
 * how ChannelChecker classes the channel. Store channels must match the whole name, the KS and Bd
 * marks match anywhere in any case, fbzy matches only in lower case, and restriction depends on
 * both the channel and its enabled switch.
 */
package app.channel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChannelCheckerTest {

    /**
     * Each test may call this more than once, and the checks after each call follow the new value.
     */
    private fun settings(channel: String, enabled: Boolean = false) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.apply {
            putString("CHANNEL", channel)
            putBoolean("CHANNEL_ENABLED", enabled)
        }
    }

    @Test fun channelComesFromTheSettings() {
        // Before anything is written the channel is ttzhj, which is neither special nor
        // restricted.
        assertEquals("ttzhj", app.common.device.DeviceInfo.getChannel())
        assertFalse(ChannelChecker.isSpecialChannel())
        assertFalse(ChannelChecker.isRestricted())
    }

    @Test fun storeChannelsMatchExactly() {
        settings("ttzhjoppo")
        assertTrue(ChannelChecker.isMainstreamOem())
        assertTrue(ChannelChecker.isVivoOrOppo())
        assertFalse(ChannelChecker.isOemChannel())
        // One extra trailing character breaks the match, so store channels are compared as whole
        // names, not as prefixes.
        settings("ttzhjoppo2")
        assertFalse(ChannelChecker.isMainstreamOem())
        assertFalse(ChannelChecker.isOppoChannel())
        settings("ttzhjxiaomi")
        assertTrue(ChannelChecker.isOemChannel())
    }

    @Test fun ksAndBdMatchAnywhereInAnyCase() {
        settings("ttzhjKS01")
        assertTrue(ChannelChecker.isKsChannel())
        assertTrue(ChannelChecker.isSpecialChannel())
        settings("aBdx")
        assertTrue(ChannelChecker.isBdChannel())
        // An empty channel carries neither mark.
        settings("")
        assertFalse(ChannelChecker.isKsChannel())
        assertFalse(ChannelChecker.isBdChannel())
    }

    @Test fun fbzyIsCaseSensitive() {
        settings("ttfbzy3")
        assertTrue(ChannelChecker.isFbChannel())
        assertTrue(ChannelChecker.isTtfbChannel())
        assertTrue(ChannelChecker.isPromoChannel())
        // ttfbzy3 counts as promotional but not as special.
        assertFalse(ChannelChecker.isSpecialChannel())
        settings("TTFBZY3")
        assertFalse(ChannelChecker.isFbChannel())
        assertFalse(ChannelChecker.isTtfbChannel())
    }

    @Test fun restrictionFollowsTheChannelSwitch() {
        // The same store channel is restricted only while its switch is off; a KS channel stays
        // unrestricted even with the switch off.
        settings("ttzhjyingyongbao", enabled = false)
        assertTrue(ChannelChecker.isRestricted())
        settings("ttzhjyingyongbao", enabled = true)
        assertFalse(ChannelChecker.isRestricted())
        settings("ttzhjKS01", enabled = false)
        assertFalse(ChannelChecker.isRestricted())
    }
}
