/*
 * Runs the login screen: on launch it requires a connected network, then either reuses a login
 * stored in private shared preferences and moves to Home, or waits for the login button. A tap
 * posts the typed username and password as a form. Only the exact success message in the JSON
 * reply triggers a second GET for that user's details. The first detail record is written to the
 * same preferences and copied onto Pareson, and its stored email lets the next launch skip the
 * form. Both requests go through the queue from Pareson.queue, and each request or parsing failure
 * is shown in a dialog titled Message.
 */
package com.syvoNo.Emb.Free

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import org.json.JSONArray
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    private var EMPTY = ""
    private var ERROR_INPUT_EMPTY = "Please fill all fields"
    private var SAVED = "Saved!"
    /**
     * Name of the private preferences file. The saved-login check and the detail handler both use
     * it, so renaming it makes earlier saved logins invisible.
     */
    private var myPreferences = "myPrefs"
    /**
     * These are the preference keys for the stored user details, shared by the saved-login check
     * and the writes after a successful detail fetch. Changing a key means values saved earlier
     * are no longer read.
     */
    var FNAME = "name"
    var LNAME = "lname"
    var PHONE_NUMBER = "phoneNumber"
    var EMAIL = "email"
    var CITY = "city"
    var STATE: String = "state"
    var COUNTRY = "country"
    var USERID = "userId"
    private val PASS = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        /** Check For working of internet **/
        if (!checkForInternetConnection()) {
            // Without a connection, No_Internet has already been started, and returning here skips
            // every button listener below, so this screen stays inert behind it.
            return
        }

        val sharedPreferences = getSharedPreferences(myPreferences, Context.MODE_PRIVATE)
        // Only the email key decides whether a saved login exists. Any non-empty stored email
        // counts, and a missing key yields EMPTY, so the form is shown.
        if (sharedPreferences.getString(EMAIL, EMPTY) != EMPTY ) {
            // A saved login exists, so go straight to the home screen
            val email = sharedPreferences.getString(EMAIL, EMPTY).toString()
            // If no user id was stored, userId falls back to EMPTY and the shortcut to Home still
            // proceeds.
            val userId = sharedPreferences.getString(USERID, EMPTY).toString()
            Pareson.email =email
            Pareson.userId =userId
            val intent = Intent(this@MainActivity, Home::class.java)
            // Home takes this activity's place, as its login form is not set up on this path.
            startActivity(intent)
            finish()
        } else {
            // The login listener is wired only on the form path. The create-account and
            // forgot-password listeners below are set on both paths.
            findViewById<AppCompatButton>(R.id.main_activity_btnLogin).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val username = findViewById<EditText>(R.id.main_activity_edtEmail).text.toString()

                    val stringRequest: StringRequest = object : StringRequest(
                        Request.Method.POST, "https://app.backend.example/api/Login",
                        object : Response.Listener<String> {
                            override fun onResponse(response: String) {
                                try {
                                    // A reply that is not a JSON object, or that lacks a message
                                    // field, throws here and is shown by the catch at the end of
                                    // this listener.
                                    val jsonObject = JSONObject(response)
                                    val message = jsonObject.getString("message")
                                    // This is an exact, case-sensitive comparison: any other text,
                                    // such as a rejection reason, is shown as-is in the dialog of
                                    // the else branch.
                                    if (message == "User Login Success-Fully") {
                                        // The username is the one that was sent, whatever the field
                                        // holds by now.
                                        Pareson.userName = username
                                        // Uri.encode percent-escapes the name, so a username of a
                                        // b&c is sent as a%20b%26c and cannot break the query
                                        // string.
                                        val url = "https://app.backend.example/api/GetUserDetail/index_get?username=" + Uri.encode(Pareson.userName)

                                         // The detail request is created and queued only after the
                                         // login reply reports success, so the two calls always
                                         // run one after the other.
                                         var jsonArrayRequest: JsonArrayRequest =
                                            object : JsonArrayRequest(
                                                Request.Method.GET,
                                                url,
                                                null,
                                                object : Response.Listener<JSONArray> {
                                                    override fun onResponse(response: JSONArray) {
                                                        try {
                                                            // Only the first record is read, and an empty array
                                                            // or a missing field throws a JSONException. All
                                                            // reads come before the editor is opened, so such a
                                                            // failure leaves preferences and Pareson unchanged.
                                                            val EMAIL1 = response.getJSONObject(0).getString("email")
                                                            val FNAME1 = response.getJSONObject(0).getString("fname")
                                                            val LNAME1 = response.getJSONObject(0).getString("lname")
                                                            val MOB_NO = response.getJSONObject(0).getString("mob_no")
                                                            val CITY1 = response.getJSONObject(0).getString("city")
                                                            val STATE1 = response.getJSONObject(0).getString("state")
                                                            val COUNTRY1 = response.getJSONObject(0).getString("country")
                                                            val USERID1 = response.getJSONObject(0).getString("id")
                                                            val editor =
                                                                sharedPreferences.edit()

                                                            editor.putString(FNAME , FNAME1)
                                                            editor.putString(LNAME , LNAME1)
                                                            editor.putString(CITY , CITY1)
                                                            editor.putString(STATE , STATE1)
                                                            editor.putString(COUNTRY, COUNTRY1)
                                                            editor.putString(EMAIL, EMAIL1)
                                                            editor.putString(PHONE_NUMBER, MOB_NO)
                                                            editor.putString(USERID, USERID1)
                                                            // apply updates the in-memory preferences at once
                                                            // and writes to disk in the background. The email
                                                            // stored here is what the check in onCreate reads to
                                                            // skip the form on the next launch.
                                                            editor.apply()
                                                            Pareson.email = EMAIL1
                                                            Pareson.fname = FNAME1
                                                            Pareson.lname = LNAME1
                                                            Pareson.mob = MOB_NO
                                                            Pareson.city = CITY1
                                                            Pareson.state = STATE1
                                                            Pareson.country = COUNTRY1
                                                            Pareson.userId = USERID1

                                                            Toast.makeText(this@MainActivity, "Welcome $FNAME1 $LNAME1", Toast.LENGTH_SHORT)
                                                                .show()
                                                            val intent = Intent(
                                                                this@MainActivity,
                                                                Home::class.java
                                                            )
                                                            // This activity is not finished here, so it stays
                                                            // beneath Home on the back stack, unlike on the
                                                            // saved-login path.
                                                            startActivity(intent)

                                                        } catch (e: Exception) {
                                                            // This catches parsing failures of the detail reply
                                                            // and shows the exception text.
                                                            val alertDialogBuilder =
                                                                AlertDialog.Builder(this@MainActivity)
                                                            alertDialogBuilder.setTitle("Message")
                                                            alertDialogBuilder.setMessage(e.message)
                                                            alertDialogBuilder.create().show()
                                                        }
                                                    }
                                                },
                                                object : Response.ErrorListener {
                                                    // Volley calls this when the detail request fails,
                                                    // such as on no response or an error status; parsing
                                                    // failures are handled separately.
                                                    override fun onErrorResponse(error: VolleyError) {
                                                        val alertDialogBuilder =
                                                            AlertDialog.Builder(this@MainActivity)
                                                        alertDialogBuilder.setTitle("Message")
                                                        alertDialogBuilder.setMessage(error.message)
                                                        alertDialogBuilder.create().show()
                                                    }
                                                }) {
                                                // Volley declares getHeaders as able to throw
                                                // AuthFailureError. These two headers are added to
                                                // the detail request, matching those of the login
                                                // request.
                                                @Throws(AuthFailureError::class)
                                                override fun getHeaders():MutableMap<String, String>? {
                                                    var params = HashMap<String,String>()
                                                    params.put("X-API-KEY", "YOUR_API_KEY")
                                                    params.put("Content-Type", "application/x-www-form-urlencoded")
                                                    return params
                                                }

                                            }
                                        // This uses the same queue source as the login request.
                                        val requestQueue =
                                            Pareson.queue(this@MainActivity)
                                        requestQueue.add(jsonArrayRequest)
                                    } else {
                                        // The server's own message is shown when login does not
                                        // succeed, and the user stays on the form and may try
                                        // again.
                                        val alertDialogBuilder =
                                            AlertDialog.Builder(this@MainActivity)
                                        alertDialogBuilder.setTitle("Message")
                                        alertDialogBuilder.setMessage(message)
                                        alertDialogBuilder.create().show()
                                    }
                                } catch (e: Exception) {
                                    // This is reached when the login reply is not parseable JSON
                                    // or has no message field.
                                    val alertDialogBuilder =
                                        AlertDialog.Builder(this@MainActivity)
                                    alertDialogBuilder.setTitle("Message")
                                    alertDialogBuilder.setMessage(e.message)
                                    alertDialogBuilder.create().show()
                                }
                            }
                        },
                        object : Response.ErrorListener {
                            // Volley calls this when the login POST itself fails, such as on no
                            // response or an error status, before any reply body is parsed.
                            override fun onErrorResponse(error: VolleyError) {
                                val alertDialogBuilder = AlertDialog.Builder(this@MainActivity)
                                alertDialogBuilder.setTitle("Message")
                                alertDialogBuilder.setMessage(error.message)
                                alertDialogBuilder.create().show()
                            }
                        }) {
                        // The username is the one read at the tap; the password is read when Volley
                        // builds the body. Empty fields are sent as empty strings.
                        override fun getParams(): MutableMap<String, String>? {
                            // Volley form-encodes this map into the POST body, matching the
                            // Content-Type header set below.
                            val params = HashMap<String, String>()
                            params.put("username", username)
                            params.put("pass", findViewById<EditText>(R.id.main_activity_edtPass).text.toString())
                            return params
                        }
                        // These are the headers sent with the login POST; the detail request
                        // builds the same pair.
                        override fun getHeaders():MutableMap<String, String>? {
                            var params = HashMap<String,String>()
                            params.put("X-API-KEY", "YOUR_API_KEY")
                            params.put("Content-Type", "application/x-www-form-urlencoded")
                            return params
                        }

                    }
                    // Repeated taps send repeated login requests.
                    val requestQueue: RequestQueue = Pareson.queue(this@MainActivity)
                    requestQueue.add(stringRequest)


                }
            })
        }
        // This listener is set on both the saved-login and form paths, but not when the connection
        // check fails.
        findViewById<AppCompatButton>(R.id.main_activity_btnCreateAccount).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@MainActivity, RegisterActivity::class.java)
                startActivity(intent)
            }
        })

        // Opens ForgotPass on top of this screen without finishing it.
        findViewById<TextView>(R.id.forgetPass).setOnClickListener{
            val intent = Intent(this@MainActivity, ForgotPass::class.java)
            startActivity(intent)
        }
    }

    /**
     * The device counts as online only when an active network exists and reports itself connected.
     * Otherwise this opens No_Internet as a side effect and returns false, so callers must stop on
     * false.
     */
    private fun checkForInternetConnection(): Boolean {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            return true
        } else {
            val intent = Intent(this@MainActivity, No_Internet::class.java)
            startActivity(intent)
            return false
        }
    }


    /**
     * Builds a network error dialog in which Ok opens the system Settings screen and Cancel shows
     * a toast and closes this activity.
     */
    private fun creatAlert() {
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
        // The dialog is created first and then configured, since the title, message and buttons
        // are set on the AlertDialog rather than on the builder.
        val dialog = builder.create()
        dialog.setTitle("Network Error")
        dialog.setMessage("Please Check For Internet Connection")
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    startActivity(Intent(Settings.ACTION_SETTINGS))
                }
            })

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    Toast.makeText(
                        this@MainActivity,
                        "you Must be connected to the internet",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The toast queued just above is still displayed after this activity closes.
                    finish()
                }
            })

        dialog.show()
    }

}
