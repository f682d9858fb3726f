package com.syvoNo.Emb.Free

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

/**
 * Registration screen. The create-account button hands off to RegisterClickListener, which reads
 * the form fields by id from this activity.
 */
class RegisterActivity : AppCompatActivity() {

    private var EMPTY = ""
    private var ERROR_INPUT_EMPTY = "Please fill all fields"
    private var SAVED = "Saved!"
    private var myPreferences = "myPrefs"
    /**
     * These keys are internal so that SignUpResponseListener can read them through the activity
     * when it stores the user's details.
     */
    internal var FNAME = "name"//key for storing first name in shared preferences
    internal var LNAME = "lname"//key for storing last name in shared preferences
    internal var PHONE_NUMBER = "phoneNumber"//key for storing phone number in shared preferences
    internal var EMAIL = "email"//key for storing email in shared preferences
    private var PASS = ""
    internal var USERID = "userId"//key for storing user id in shared preferences
    private var REFID = "refId"//key for storing referance id in shared preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // The preferences file is private to the app. The same instance is passed to the listeners
        // that write into it.
        val sharedpreferences: SharedPreferences = getSharedPreferences(myPreferences,
            Context.MODE_PRIVATE
        )
        findViewById<AppCompatButton>(R.id.register_btn_creatAcount).
        setOnClickListener(RegisterClickListener(this,sharedpreferences))

        //Hide the warning message for incorrect confirm password
        findViewById<EditText>(R.id.register_edtCunPass).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Clicking the confirm field hides the mismatch warning that
                    // RegisterClickListener shows.
                    val wrn_paas: TextView =  findViewById<TextView>(R.id.reg_paas_worning)
                    wrn_paas.visibility= View.GONE
                }
            })

        findViewById<AppCompatButton>(R.id.register_activity_btnLogin).setOnClickListener(
            object: View.OnClickListener{
                override fun onClick(view: View){
                   // Finishing returns to the activity below this one on the back stack instead of
                   // starting a new screen.
                   finish()
                }
            })
    }

    // To check valid email
    fun String.isValidEmail() = isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
