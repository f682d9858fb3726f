package com.syvoNo.Emb.Free

import android.net.ConnectivityManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun offlineStartOpensNoInternetWhoseBackOpensLogin() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(Splesh_Screen::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(No_Internet::class.java.name, next.component!!.className)
        val noInternet = Robolectric.buildActivity(No_Internet::class.java, next).setup().get()
        noInternet.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(noInternet).nextStartedActivity.component!!.className)
    }
}
