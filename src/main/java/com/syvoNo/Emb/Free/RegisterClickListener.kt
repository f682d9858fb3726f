/*
 * Handles the create-account button by checking the email, then checking that both password fields
 * match, and only then queuing a POST to the sign-up endpoint. Each failed check gives its own
 * feedback: a dialog for a bad email, or the inline warning for mismatched passwords.
 */
package com.syvoNo.Emb.Free

import android.content.SharedPreferences
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.volley.Request

internal class RegisterClickListener(val activity:RegisterActivity,val sharedPreferences: SharedPreferences): View.OnClickListener {
    override fun onClick(view: View) {

        val signUpEmail= activity.findViewById<EditText>(R.id.register_edtEmail).text.toString()
        try {
            // isValidEmail is an extension declared inside RegisterActivity, so it can only be
            // called with the activity as receiver. An empty field fails before the email pattern
            // is tried.
            if (with(activity) { signUpEmail.isValidEmail() }){

                val pass=activity.findViewById<EditText>(R.id.register_edtPass).text.toString()
                val pass2=activity.findViewById<EditText>(R.id.register_edtCunPass).text.toString()

                // To check both passwords are same or not
                if(pass==pass2){

                    val signUpURL = "https://app.backend.example/api/CreatAccount/index_post"
                    // Each click sends a separate request.
                    val queue = Pareson.queue(activity)


                    val signUpStringRequest: SignUpStringRequest = object : SignUpStringRequest(this,signUpURL, Request.Method.POST, signUpURL, SignUpResponseListener(this),
                        SignUpErrorListener(this)
                    ) {

                    } //End

                    queue.add(signUpStringRequest)
                    //End
                }
                else{
                    // For example, "abc" against "abd" lands here, and the warning stays until the
                    // confirm field is clicked.
                    activity.findViewById<TextView>(R.id.reg_paas_worning).visibility=View.VISIBLE
                }
            }
            else{
                val builder2 = AlertDialog.Builder(activity)
                builder2.setTitle("Message")
                builder2.setMessage("Please enter valid email address")
                val dialog2: AlertDialog = builder2.create()
                dialog2.show()
            }
        }
        catch (e:Exception){
            // Any exception thrown while reading the fields or building and queuing the request
            // ends here and is shown as a dialog.
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Message")
            builder.setMessage(e.message)
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }


    }
}
