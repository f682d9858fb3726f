package com.syvoNo.Emb.Free

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apphost.AppHost
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import shopbackend.ShopBackend
import java.lang.reflect.Modifier

/** What every test of the app shares: a fresh backend stand-in, app state and preferences. */
abstract class AppTestSupport {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshApp() {
        AppHost.prepare()
        // Resets every static field of Pareson except the companion: Int to 0, String to "",
        // anything else to null. No test sees another's state.
        Pareson::class.java.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type != Pareson.Companion::class.java }.forEach {
            it.isAccessible = true
            it.set(null, when (it.type) { Int::class.javaPrimitiveType -> 0; String::class.java -> ""; else -> null })
        }
    }

    /** The saved login that MainActivity writes, as a returning user of the stand-in's data has it. */
    fun savedLogin(email: String = "asha@mail.example") {
        val user = ShopBackend.user(email)!!
        // commit writes at once, so the screen opened next reads these values.
        app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putString("email", user.email)
            .putString("userId", user.id.toString()).putString("name", user.fname).putString("lname", user.lname)
            .putString("phoneNumber", user.mob).putString("city", user.city).putString("state", user.state)
            .putString("country", user.country).commit()
        // Mirrors the in-memory login that the app keeps beside the preferences.
        Pareson.email = user.email
        Pareson.userId = user.id.toString()
    }

    fun next(): Activity = AppHost.open(AppHost.nextStarted() ?: throw AssertionError("no activity started"))

    fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = android.content.Intent(app, type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        @Suppress("UNCHECKED_CAST")
        return AppHost.open(intent) as T
    }

    fun nextClass(): String? = AppHost.nextStarted()?.component?.className

    fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    fun waitFor(what: String, done: () -> Boolean) {
        // Fails rather than hangs when the condition stays false for ten seconds.
        if (!AppHost.runUntil(10, done)) throw AssertionError("timed out waiting for $what")
    }

    /** The view of the dialog fragment (tag "TAG") that [button] of [screen] shows. */
    fun dialogFragmentView(screen: Activity, button: Int): View {
        click(screen, button)
        var fragment: android.app.DialogFragment? = null
        waitFor("the dialog fragment") {
            // Looked up on every turn, since the fragment exists only after the click is handled.
            fragment = screen.fragmentManager.findFragmentByTag("TAG") as android.app.DialogFragment?
            fragment?.dialog?.isShowing == true
        }
        return fragment!!.view
    }

    /** The message of the dialog that shows now, once one shows. */
    fun dialogMessage(): String {
        waitFor("a dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<TextView>(android.R.id.message) != null } == true }
        // Dismissed before reading, so a later call waits for a new showing dialog instead of
        // returning this one.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.dismiss()
        return dialog.findViewById<TextView>(android.R.id.message).text.toString()
    }

    /** Volley's live network threads; the app's one request queue has four. */
    fun dispatchers() = Thread.getAllStackTraces().keys.count { it is com.android.volley.NetworkDispatcher && it.isAlive }

    /** Opens [intent]'s screen until [loaded], closes it, and says whether the Timer threads that it started have ended. */
    fun timersEndWithScreen(intent: android.content.Intent, loaded: (Activity) -> Boolean): Boolean {
        // Matches java.util.Timer's default thread names.
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") && it.isAlive } }
        val before = timers()
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val screen = ShopBackend.holdReplies { org.robolectric.Robolectric.buildActivity(type, intent).setup() }
        waitFor("the screen's content") { loaded(screen.get()) }
        // Only threads new since the screen opened count, so timers from other screens don't
        // decide.
        val started = timers() - before.toSet()
        screen.pause().stop().destroy()
        // Each gets up to two seconds to end after destroy.
        started.forEach { it.join(2000) }
        // False when the screen started no timer, so the check cannot pass on nothing.
        return started.isNotEmpty() && started.none { it.isAlive }
    }

    /** The rows that [id]'s RecyclerView shows, once it shows [count] or more. */
    fun rows(screen: Activity, id: Int, count: Int = 1): List<View> {
        waitFor("$count rows") { (screen.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0) >= count }
        val list = screen.findViewById<RecyclerView>(id)
        // The item count can be reached before every row is laid out; layout gets up to a second.
        AppHost.runUntil(1) { list.childCount >= list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
