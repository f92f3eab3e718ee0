/*
 * Checks that EnvironmentConfig.buildType picks the API base URL, the data URL, the environment
 * name and the ad slot ids, and that BuildEnvironment.isProduction follows it.
 */
package app.channel

import app.env.BuildEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnvironmentTest {

    @Test fun buildTypeOfTheSettingsPicksTestUrlsAndSlots() {
        // The build type under test is debug, which gives the test API and the test slots.
        assertEquals("debug", EnvironmentConfig.buildType)
        assertFalse(BuildEnvironment.isProduction())
        assertEquals("http://api-test.example/service/", EnvironmentConfig.getApiBaseUrl())
        assertEquals(1002800, AdSlotIds.getSplashSlotId())
        assertEquals(1002801, AdSlotIds.getVideoSlotId())
        assertEquals(1002802, AdSlotIds.getBannerSlotId())
    }

    @Test fun productionBuildTypes() {
        // buildType can be set, so the test switches it here; productionlog counts as production.
        EnvironmentConfig.buildType = "productionlog"
        assertTrue(BuildEnvironment.isProduction())
        assertEquals("https://api.example/service/", EnvironmentConfig.getApiBaseUrl())
        // productionlog is production for the API but not for the data and user services
        assertEquals("http://data.example/data/v1?project=mvp", EnvironmentConfig.getDataUrl())
        // A build type the config does not know names the environment none and is not production.
        EnvironmentConfig.buildType = "other"
        assertEquals("none", EnvironmentConfig.getEnvName())
        assertFalse(BuildEnvironment.isProduction())
    }
}
