/*
 * Splash activity that plays entry animations and then decides which screen comes next. If there
 * is no network it opens No_Internet and sends no request. Otherwise two chained Volley GETs run:
 * a status check that opens MentanenceMode on "1", then a version check that opens Update_avalable
 * on a mismatch. On a match it opens Home or MainActivity, depending on whether an email is saved
 * in shared preferences. Delayed routes are posted on one Handler so onDestroy can cancel them.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.util.HashMap

class Splesh_Screen : AppCompatActivity() {
    /**
     * Delay in milliseconds (5000 is 5 seconds). It applies only to the Home route and the two
     * error routes, while the other routes open at once.
     */
    private val SPLASH_SCREEN = 5000L
    lateinit var topAnim:Animation
    lateinit var bottomAnim:Animation
    /**
     * EMPTY serves both as the default passed to getString and as the value compared against to
     * detect that no email is saved.
     */
    private var EMPTY: String =""

    private var ERROR_INPUT_EMPTY: String = "Please fill all fields"

    private var SAVED: String = "Saved!"

    /**
     * Name of the shared preferences file that the EMAIL and USERID keys are read from.
     */
    private var myPreferences: String = "myPrefs"

    private var FNAME: String = "name"

    private var LNAME: String = "lname"

    private var PHONE_NUMBER: String = "phoneNumber"

    private var EMAIL: String = "email"

    private var CITY: String = "city"

    private var STATE: String = "state"

    private var COUNTRY: String = "country"

    private var USERID: String = "userId"

    private var PASS: String = ""

    /**
     * A single Handler holds every delayed navigation, so one call in onDestroy clears them all.
     */
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splesh__screen)
        // The update request is added to this queue only from inside the status listener, so the
        // two requests run one after the other.
        val queue = Pareson.queue(this)
        // The update endpoint's body is compared with this as an exact string. For example, a body
        // of "1.2.0" against a versionName of "1.2" counts as a mismatch and opens the update
        // screen.
        val version = packageManager.getPackageInfo(packageName, 0).versionName

        //animation
        topAnim = AnimationUtils.loadAnimation(this,R.anim.top_animation)
        bottomAnim = AnimationUtils.loadAnimation(this,R.anim.bottom_animation)

        //hooks
        val logo = findViewById<ImageView>(R.id.splece_img_logo)
        val title = findViewById<TextView>(R.id.splesh_title)
        val slogen = findViewById<TextView>(R.id.sples_desc)

        // The title and slogan share one Animation object, so they move together.
        logo.animation = topAnim
        title.animation = bottomAnim
        slogen.animation = bottomAnim

        // When this is false, No_Internet has already been started, and this activity stays open
        // without sending any request.
        if (checkForInternetConnection()) {
            val stringRequest = object : StringRequest(
                Request.Method.GET, "https://app.demoshop.example/api/App_status/index_get",
                Response.Listener<String> { response ->

                    Pareson.mantanence_mode = response.toString()
                    // Only the exact body "1" means maintenance. Anything else, such as "0" or "1"
                    // followed by a newline, goes on to the version check.
                    if (response == "1") {
                        val i = Intent(this, MentanenceMode::class.java)
                        startActivity(i)
                        finish()
                    } else {
                        // This request is nested so that it starts only after the status check
                        // succeeds.
                        val stringRequest = object : StringRequest(
                            Request.Method.GET, "https://app.demoshop.example/api/App_update/index_get",
                            Response.Listener<String> { response ->

                                if (response.toString() == version.toString()) {
                                    val sharedpreferences = getSharedPreferences(
                                        myPreferences,
                                        Context.MODE_PRIVATE
                                    )
                                    // The saved email alone decides the route. userId is copied
                                    // whatever it holds.
                                    if (sharedpreferences.getString(EMAIL, EMPTY) != EMPTY) {
                                        val email = sharedpreferences.getString(EMAIL, EMPTY)
                                        val userId = sharedpreferences.getString(USERID, EMPTY)
                                        // toString on the nullable result turns a null into the
                                        // text "null".
                                        Pareson.email = email.toString()
                                        Pareson.userId = userId.toString()
                                        // Home opens only after SPLASH_SCREEN so the animations
                                        // can play. The run body also replaces the activity's
                                        // intent property.
                                        handler.postDelayed(object : Runnable {
                                            override fun run() {
                                                //Intent to start new activity
                                                intent = Intent(this@Splesh_Screen, Home::class.java)
                                                startActivity(intent)
                                                //finish activity
                                                finish()
                                            }
                                        }, SPLASH_SCREEN)
                                    } else {
                                        // With no saved email, MainActivity opens immediately with
                                        // no delay.
                                        val i = Intent(this, MainActivity::class.java)
                                        startActivity(i)
                                        finish()
                                    }
                                } else {
                                    // Any version mismatch opens Update_avalable immediately.
                                    val i = Intent(this, Update_avalable::class.java)
                                    startActivity(i)
                                    finish()
                                }
                            },
                            Response.ErrorListener { _ ->
                                // As above, a saved login opens Home and no saved login opens MainActivity.
                                val sharedpreferences = getSharedPreferences(myPreferences, Context.MODE_PRIVATE)
                                Pareson.email = sharedpreferences.getString(EMAIL, EMPTY).toString()
                                Pareson.userId = sharedpreferences.getString(USERID, EMPTY).toString()
                                // The toast appears when the delay ends, not when the failure
                                // happens.
                                handler.postDelayed({
                                    Toast.makeText(this,"Error from Update ",Toast.LENGTH_SHORT).show()
                                    //Intent to start new activity
                                    intent = Intent(this@Splesh_Screen, if (Pareson.email != EMPTY) Home::class.java else MainActivity::class.java)
                                    startActivity(intent)
                                    //finish activity
                                    finish()

                                }, SPLASH_SCREEN)
                            }) {
                            // Each request overrides getHeaders, so both carry the same X-API-KEY
                            // and form Content-Type headers.
                            @Throws(AuthFailureError::class)
                            override fun getHeaders(): Map<String, String>? {
                                val headers = HashMap<String, String>()
                                headers.put("X-API-KEY", "YOUR_API_KEY")
                                headers.put("Content-Type", "application/x-www-form-urlencoded")
                                return headers
                            }
                        }

                        queue.add(stringRequest)
                    }
                },
                Response.ErrorListener { e ->
                    handler.postDelayed({
                        Toast.makeText(this,"Error from Status "+e,Toast.LENGTH_SHORT).show()
                        //Intent to start new activity
                        intent = Intent(this@Splesh_Screen, MainActivity::class.java)
                        startActivity(intent)
                        //finish activity
                        finish()

                    }, SPLASH_SCREEN)
                }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String>? {
                    val headers = HashMap<String, String>()
                    headers.put("X-API-KEY", "YOUR_API_KEY")
                    headers.put("Content-Type", "application/x-www-form-urlencoded")
                    return headers
                }
            }

            // Volley runs these listeners on the main thread, so they can start activities and
            // post to the handler directly.
            queue.add(stringRequest)
        }
    }

    // A screen left during the wait opens nothing after it.
    override fun onDestroy() {
        // A null token removes every pending Runnable and message on this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // checks for an active network; opens the no-internet screen when offline.
    private fun checkForInternetConnection(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return if (activeNetwork != null && activeNetwork.isConnected) {
            true
        } else {
            // This screen is not finished here, so going back from No_Internet returns to it.
            startActivity(Intent(this, No_Internet::class.java))
            false
        }
    }
}
