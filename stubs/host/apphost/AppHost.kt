/*
 * The host's part of running the app under Robolectric (the app's host here): it starts the
 * activities that the app asks for, lets the main looper's clock and the network run, and reads
 * what a screen shows. Used by the start (StartApp) and by the tests.
 */
package apphost

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopbackend.ShopBackend
import java.time.Duration

object AppHost {
    private var picassoReady = false

    /** Starts the backend stand-in afresh and gives Picasso the provider that the manifest declares. */
    fun prepare() {
        ShopBackend.start()
        if (!picassoReady) {
            Robolectric.setupContentProvider(PicassoProvider::class.java)
            picassoReady = true
        }
    }

    /** Lets the clock and the network run until [done] holds or [seconds] of real time pass. */
    fun runUntil(seconds: Long = 10, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            if (System.currentTimeMillis() > deadline) return false
            Thread.sleep(20)
        }
    }

    /** The next activity that the app asked to start, waiting for it up to [seconds]; null if none. */
    fun nextStarted(seconds: Long = 10): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        runUntil(seconds) { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }

    /** Creates, starts and resumes the activity that [intent] names, as the system would. */
    fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return ShopBackend.holdReplies { Robolectric.buildActivity(type, intent).setup().get() }
    }

    /** The texts that [view] shows: visible texts, and the hints of empty fields. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return listOf()
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        if (view is EditText && view.text.isEmpty()) return listOfNotNull(view.hint?.let { "[$it]" })
        if (view is TextView && view.text.isNotEmpty()) return listOf(view.text.toString())
        return listOf()
    }
}
