/*
 * Robolectric tests of the launcher Splesh_Screen. Each test sets the saved login, app status,
 * latest version, backend outages or connectivity before launching, then checks which activity the
 * splash starts.
 */
package com.syvoNo.Emb.Free

import android.net.ConnectivityManager
import android.os.SystemClock
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopbackend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestSupport() {
    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun launch() = Robolectric.buildActivity(Splesh_Screen::class.java).setup().get()

    @Test
    fun noSavedLoginOpensLoginScreen() {
        launch()
        assertEquals(MainActivity::class.java.name, nextClass())
    }

    @Test
    fun savedLoginOpensHomeAfterTheSplashDelay() {
        savedLogin()
        val launched = SystemClock.uptimeMillis()
        launch()
        assertEquals(Home::class.java.name, nextClass())
        // Robolectric's uptime clock advances only as the looper idles. A gap of at least 5000 ms
        // shows that Home is started only after the five-second splash delay.
        assertTrue(SystemClock.uptimeMillis() - launched >= 5000)
    }

    @Test
    fun maintenanceStatusOpensMaintenanceMode() {
        // App status "1" sends the app to maintenance before any login check.
        ShopBackend.appStatus = "1"
        launch()
        assertEquals(MentanenceMode::class.java.name, nextClass())
    }

    @Test
    fun newerVersionOpensUpdateWhoseSkipOpensHome() {
        ShopBackend.latestVersion = "2.0"
        savedLogin()
        launch()
        val update = next()
        assertEquals(Update_avalable::class.java, update.javaClass)
        // The update screen shows the installed version, 1.0, which is older than the 2.0 the
        // backend offers.
        assertEquals("1.0", text(update, R.id.verson_number))
        click(update, R.id.skip_update)
        assertEquals(Home::class.java.name, nextClass())
    }

    @Test
    fun failedUpdateCheckOpensLoginWithNoSavedLogin() {
        // The update check answers 503, and the start falls back to login because no login is
        // saved.
        ShopBackend.down.add("/api/App_update/index_get")
        launch()
        assertEquals(MainActivity::class.java.name, nextClass())
    }

    @Test
    fun offlineStartOpensNoInternetWhoseButtonOpensSettingsAndBackOpensLogin() {
        // With no active network the splash starts No_Internet.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        launch()
        val noInternet = next()
        assertEquals(No_Internet::class.java, noInternet.javaClass)
        click(noInternet, R.id.btn_no_net_setting)
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        noInternet.onBackPressed()
        assertEquals(MainActivity::class.java.name, nextClass())
    }
}
