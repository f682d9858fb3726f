/*
 * Runs a two-step password reset screen. The first button posts the typed user name as form field
 * "uname", and only the exact success reply swaps the layout from the user-name views to the
 * verification-code views. The second button posts that same user name together with the typed
 * code as "vrifiCode", and on the exact valid reply opens Creat_New_Password with the name in the
 * "UNAME" extra. Both steps share one progress bar and read the same user name field. Any other
 * reply text, or a network error, is shown in a dialog, and cancel closes the screen.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.android.material.textfield.TextInputLayout

import java.util.HashMap

class ForgotPass : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pss)
        title="Forget Password"
        // Step one asks the server to send a verification code for the typed user name.
        findViewById<AppCompatButton>(R.id.forget_btn_Submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Hiding the buttons before the request stops a second tap from queuing a
                // duplicate request; both failure paths and an empty user name show them again.
                findViewById<LinearLayout>(R.id.forget_Btn_liniar).visibility = View.GONE
                findViewById<ProgressBar>(R.id.forget_Prog).visibility = View.VISIBLE
                val uname = findViewById<EditText>(R.id.forget_edt_uname).text.toString()
                // An empty user name sends nothing.
                if (uname != "") {

                    // The request is only queued here and the click handler returns at once; the
                    // listeners below run later, once the server answers.
                    var queue = Pareson.queue(this@ForgotPass)
                    // StringRequest is subclassed anonymously only to override getParams, which
                    // Volley uses to build the form-encoded POST body.
                    var request = object : StringRequest(
                        Request.Method.POST, "https://app.designs.example/ForgotPass",
                        object : Response.Listener<String> {
                            override fun onResponse(response: String?) {
                                // Success is recognised by exact, case-sensitive equality with the
                                // reply text, so any other wording, including a null reply, goes
                                // to the error dialog.
                                if (response == "Email Send successFully") {
                                    Toast.makeText(
                                        this@ForgotPass,
                                        "Verification Code Send on Email successfully",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    // Hide the user name step and show the verification code step
                                    findViewById<TextView>(R.id.forg_very_title).visibility=View.GONE
                                    findViewById<TextView>(R.id.forget_text_desc).visibility=View.GONE
                                    findViewById<EditText>(R.id.forget_edt_uname).visibility=View.GONE
                                    findViewById<LinearLayout>(R.id.forget_Btn_liniar).visibility = View.GONE
                                    findViewById<TextInputLayout>(R.id.emailLini).visibility = View.GONE
                                    findViewById<TextView>(R.id.forget_title).visibility = View.GONE
                                    // The request has finished, so the spinner is hidden along
                                    // with the first step's views.
                                    findViewById<ProgressBar>(R.id.forget_Prog).visibility=View.GONE

                                    // The code entry views are revealed, and very_btn_Submit
                                    // becomes the way forward because the first step's button row
                                    // stays hidden.
                                    findViewById<TextView>(R.id.forg_very_title).visibility=View.VISIBLE
                                    findViewById<TextView>(R.id.forg_forg_very_desc).visibility=View.VISIBLE
                                    findViewById<TextView>(R.id.forg_very_notic).visibility=View.VISIBLE
                                    findViewById<EditText>(R.id.forg_very_edtCode).visibility=View.VISIBLE
                                    findViewById<AppCompatButton>(R.id.very_btn_Submit).visibility=View.VISIBLE



                                } else {
                                    // The button row comes back and the spinner stops, so the user
                                    // can retry with another name.
                                    findViewById<LinearLayout>(R.id.forget_Btn_liniar).visibility =
                                        View.VISIBLE
                                    findViewById<ProgressBar>(R.id.forget_Prog).visibility =
                                        View.GONE

                                    var dialog: AlertDialog.Builder =
                                        AlertDialog.Builder(this@ForgotPass)
                                    dialog.setTitle("Error1")
                                    // The server's reply text becomes the dialog message; Kotlin's
                                    // toString on a null reply yields "null".
                                    dialog.setMessage(response.toString())
                                    dialog.create().show()
                                }

                            }

                        },
                        object : Response.ErrorListener {

                            // Volley calls this for connection failures, timeouts and non-success
                            // HTTP statuses; the screen is reset the same way as for an unexpected
                            // reply.
                            override fun onErrorResponse(error: VolleyError?) {
                                findViewById<LinearLayout>(R.id.forget_Btn_liniar).visibility =
                                    View.VISIBLE
                                findViewById<ProgressBar>(R.id.forget_Prog).visibility =
                                    View.GONE

                                var dialog: AlertDialog.Builder =
                                    AlertDialog.Builder(this@ForgotPass)
                                dialog.setTitle("Error2")
                                dialog.setMessage(error!!.message)
                                dialog.create().show()
                            }

                        }
                    ) {
                        // uname here is the value captured when the button was tapped, not one
                        // re-read when the request is sent.
                        override fun getParams(): MutableMap<String, String> {
                            var map = HashMap<String, String>()
                            map.put("uname", uname)
                            return map
                        }

                    }
                    queue.add(request)
                } else {
                    findViewById<LinearLayout>(R.id.forget_Btn_liniar).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.forget_Prog).visibility = View.GONE
                }
            }

        })

        // Step two does not touch the button row. It re-reads the user name from forget_edt_uname,
        // which step one hid but did not clear, so it still holds the name the code was sent for.
        findViewById<AppCompatButton>(R.id.very_btn_Submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findViewById<ProgressBar>(R.id.forget_Prog).visibility = View.VISIBLE
                var  uname = findViewById<EditText>(R.id.forget_edt_uname).text.toString()
                var  veryficode = findViewById<EditText>(R.id.forg_very_edtCode).text.toString()
                // An empty name still sends a verification request, with an empty "uname".
                var queue = Pareson.queue(this@ForgotPass)
                var request=object : StringRequest(Method.POST, "https://app.designs.example/ForgotPass/veryfi",
                    object :Response.Listener<String>{
                        override fun onResponse(response: String?) {
                           // As in step one, only this exact reply text counts as a valid code.
                           if(response=="User Code Is successFully Valid"){
                               Toast.makeText(this@ForgotPass, "Verification Code Aprove successfully", Toast.LENGTH_LONG).show()
                               findViewById<ProgressBar>(R.id.forget_Prog).visibility=View.GONE
                               // The user name is passed on under the key "UNAME"; finish is not
                               // called, so this screen stays on the back stack behind
                               // Creat_New_Password.
                               var intent =  Intent(this@ForgotPass,Creat_New_Password::class.java)
                               intent.putExtra("UNAME",uname)
                               startActivity(intent)
                           }
                            else{
                                findViewById<ProgressBar>(R.id.forget_Prog).visibility=View.GONE
                                var dialog: AlertDialog.Builder =AlertDialog.Builder(this@ForgotPass)
                                dialog.setTitle("Error")
                                dialog.setMessage(response)
                                dialog.create().show()
                            }
                        }

                    },
                    object :Response.ErrorListener{
                        override fun onErrorResponse(error: VolleyError?) {
                            findViewById<ProgressBar>(R.id.forget_Prog).visibility=View.GONE
                            var dialog: AlertDialog.Builder =AlertDialog.Builder(this@ForgotPass)
                            dialog.setTitle("Error")
                            dialog.setMessage(error!!.message)
                            dialog.create().show()
                        }

                    }){
                    // Both fields are read once, at tap time, and the code is sent as typed, even
                    // if it is empty.
                    override fun getParams(): MutableMap<String, String> {
                        var map =HashMap<String,String>()
                        map.put("uname",uname)
                        map.put("vrifiCode",veryficode)

                        return map
                    }
                }
                queue.add(request)
            }

        })
        // Cancel closes the screen without sending anything.
        findViewById<AppCompatButton>(R.id.forget_btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })


    }
}
