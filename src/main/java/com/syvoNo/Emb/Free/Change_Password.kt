/*
 * Lets a signed-in user change their password. The Update button reads the old, new and confirm
 * fields at click time and checks that they and the stored email are all non-empty. It also checks
 * that the new and confirm values match, and only then posts a form request through the queue that
 * Pareson.queue returns. The reply text decides the outcome: one exact string means success and
 * leads to Home, and any other reply or a network error is shown in an error dialog. Cancel closes
 * the screen without sending anything.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class Change_Password : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change__password)
        setTitle("change Password")

        findViewById<AppCompatButton>(R.id.change_pass_btn_Update).setOnClickListener {

            // The fields are read inside the click handler, so each tap sends what is typed at
            // that moment.
            val oldPass = findViewById<EditText>(R.id.change_pass_edt_oldpass).text.toString()
            val newPass = findViewById<EditText>(R.id.change_pass_edt_newpass).text.toString()
            val confPass = findViewById<EditText>(R.id.change_pass_edt_confpass).text.toString()

            // The email counts as a required field alongside the three inputs.
            val email = Pareson.email

            // If any of the four values is empty, no request is sent and the empty-field warning
            // branch runs instead.
            if (oldPass != "" && newPass != "" && confPass != "" && email != ""){

                // This is an exact, case-sensitive comparison; on a mismatch only the confirmation
                // warning is shown.
                if (newPass == confPass){

                    val req = object : StringRequest(Request.Method.POST, "https://app.service.example/Change_Pass",
                        Response.Listener {
                            // Success is recognised only when the body equals this exact text; any
                            // other body, such as a server message, becomes the dialog text below.
                            if (it == "Password Change Successfully"){

                                Toast.makeText(this, "Password Change Successfully!", Toast.LENGTH_LONG).show()

                                val i = Intent(this, Home::class.java)
                                // The intent is built before finish(), so this screen closes and
                                // Back from Home does not return to it.
                                finish()
                                startActivity(i)
                            }else{
                                val builder = AlertDialog.Builder(this)

                                builder.setTitle("Error")
                                builder.setMessage(it)

                                var dialog = builder.create()
                                dialog.show()
                            }

                        }, Response.ErrorListener {
                            // Volley calls this on transport or HTTP failure; the dialog shows the
                            // error's message.
                            val builder = AlertDialog.Builder(this)

                            builder.setTitle("Error")
                            builder.setMessage(it.message)

                            var dialog = builder.create()
                            dialog.show()


                        }){
                        // Volley calls this to build the form body; the email is read from Pareson
                        // again when it is sent, while the passwords are the values captured on
                        // this click.
                        override fun getParams(): MutableMap<String, String> {

                            var map:HashMap<String, String> = HashMap()
                            map.put("email", Pareson.email)
                            map.put("oldPass", oldPass)
                            map.put("newPass", newPass)

                            return map

                        }
                    }

                    // The request only starts once it is added to the queue; Volley then delivers
                    // the listeners on the main thread.
                    Pareson.queue(this).add(req)


                }else{
                    findViewById<TextView>(R.id.change_pass_wor_counf).setVisibility(View.VISIBLE)
                }
            }else{
                // warning for an empty field; the last empty one wins
                var loc = ""

                // For example, with the old and confirm fields empty, the old-password text is
                // overwritten and the confirm message is shown.
                if (oldPass == ""){ loc = "Please Enter Old Password," }
                if (newPass == ""){ loc = "Please Enter New Password," }
                if (confPass == ""){ loc = "Please Enter Conform New Password," }

                findViewById<TextView>(R.id.change_pass_wor_empty).text = loc
                findViewById<TextView>(R.id.change_pass_wor_empty).visibility = View.VISIBLE



            }
        }

        // Leaves without sending a request.
        findViewById<AppCompatButton>(R.id.creat_btn_cancel).setOnClickListener {
            finish()
        }

    }
}
