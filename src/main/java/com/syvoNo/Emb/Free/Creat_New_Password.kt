/*
 * Sets a new password for the user named by the "UNAME" extra of the launching intent. If the
 * extra is absent, the screen shows "Invalid Request" and starts ForgotPass. If it is present,
 * Save compares the new and confirm fields and posts the username and new password as form fields.
 * An exact success reply leads to MainActivity, and any other reply or an error opens a dialog.
 * Tapping either field hides the mismatch warning.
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

class Creat_New_Password : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creat__new__password)


        // This is null when the activity was started without the extra.
        val uname = intent.getStringExtra("UNAME")

        // The Save listener is attached only in this branch, so without a username the button does
        // nothing.
        if (uname != null) {

            findViewById<AppCompatButton>(R.id.creat_new_pass_btn_save).setOnClickListener {
                val newPass = findViewById<EditText>(R.id.edt_creat_new_pass).text.toString()
                val confPass = findViewById<EditText>(R.id.creat_conf_new_pass).text.toString()

                // There is no empty check, so two empty fields count as equal and are sent.
                if (newPass == confPass){

                    val req = object : StringRequest(Request.Method.POST, "https://app.service.example/ForgotPass/setNewPassword",
                        Response.Listener {

                            // The match is exact and case-sensitive, so this text must agree with
                            // the server's reply byte for byte.
                            if (it == "Password Change successFully"){
                                Toast.makeText(this, "Password Change successFully!..", Toast.LENGTH_LONG).show()

                                // This screen is not finished here, so it stays beneath
                                // MainActivity in the back stack.
                                val i = Intent(this, MainActivity::class.java)
                                startActivity(i)
                            }else{
                                val builder = AlertDialog.Builder(this)

                                builder.setTitle("Error")
                                builder.setMessage(it)

                                var dialog = builder.create()
                                dialog.show()

                            }

                        }, Response.ErrorListener {
                            val builder = AlertDialog.Builder(this)

                            builder.setTitle("Error")
                            builder.setMessage(it.message)

                            var dialog = builder.create()
                            dialog.show()

                        }){

                        // uname is a checked val, so it is smart-cast to non-null inside this
                        // override and can go into the String map.
                        override fun getParams(): MutableMap<String, String> {

                            var map:HashMap<String, String> = HashMap()
                            map.put("uname", uname)
                            map.put("newpass", newPass)

                            return map
                        }
                    }

                    // The qualified this names the activity, the same Context that the listeners
                    // use.
                    Pareson.queue(this@Creat_New_Password).add(req)

                }else{
                    findViewById<TextView>(R.id.creat_conf_new_pass_worning).visibility = View.VISIBLE

                }
            }

        } else {
            // The layout is already set and this activity is not finished, so it remains under
            // ForgotPass.
            Toast.makeText(this, "Invalid Request", Toast.LENGTH_LONG).show()
            val intent = Intent(this, ForgotPass::class.java)
            startActivity(intent)
        }

        // These listeners are registered whether or not a username was passed; a tap on either
        // field hides the mismatch warning again.
        findViewById<EditText>(R.id.creat_conf_new_pass).setOnClickListener {
            findViewById<TextView>(R.id.creat_conf_new_pass_worning).visibility = View.INVISIBLE
        }
        findViewById<EditText>(R.id.edt_creat_new_pass).setOnClickListener {
            findViewById<TextView>(R.id.creat_conf_new_pass_worning).visibility = View.INVISIBLE
        }

    }
}
