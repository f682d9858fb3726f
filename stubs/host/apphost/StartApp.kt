/*
 * The start: runs the app in its host, Robolectric, from its launcher Splesh_Screen against the
 * backend stand-in. It does only the host's part: it launches the launcher activity, lets the clock
 * and the network run, starts each activity that the app asks to start, prints each screen it
 * reaches, and stops when nothing new starts. It is not a test; the README's start command runs it.
 */
package apphost

import android.app.Activity
import android.content.Intent
import com.syvoNo.Emb.Free.Splesh_Screen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        AppHost.prepare()
        var screen: Activity = AppHost.open(Intent(Intent.ACTION_MAIN).setClassName("com.syvoNo.Emb.Free", Splesh_Screen::class.java.name))
        while (true) {
            show(screen)
            val next = AppHost.nextStarted(seconds = 15) ?: break
            if (next.component == null) {
                println("The app asks the system for: ${next.action}")
                break
            }
            screen = AppHost.open(next)
        }
        println("Nothing new starts; the start ends.")
    }

    private fun show(screen: Activity) {
        AppHost.runUntil(2) { false }
        println("== ${screen.javaClass.simpleName}: ${screen.title}")
        AppHost.texts(screen.window.decorView).forEach { println("   $it") }
    }
}
