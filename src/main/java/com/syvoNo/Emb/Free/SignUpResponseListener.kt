/*
 * Handles the sign-up server's reply, and only the exact success text counts as success. On
 * success it saves the entered names, email and phone to the preferences, queues a lookup of the
 * new user's id and opens Home; any other text is shown in a dialog. The id lookup runs in the
 * background, so Home starts without waiting for it, and the id is saved only once that reply
 * arrives.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A reply that is not a JSON object with a "message" field is itself taken as the message.
 */
internal class SignUpResponseListener(private val outer: RegisterClickListener) : Response.Listener<String> {

    override fun onResponse(response: String) {
        val message: String = try { JSONObject(response).getString("message") } catch (e: JSONException) { response }
        // This is an exact, case-sensitive match, so any change in the server's wording sends a
        // successful sign-up down the dialog branch.
        if(message=="Congratulation! The user register successful"){

            ///Start getting userId
            Pareson.userName=outer.activity.findViewById<EditText>(R.id.register_edtEmail).text.toString()
            val getUserURL = "https://app.backend.example/api/GetUserDetail/index_get?username=${Uri.encode(Pareson.userName)}"
            val queue: RequestQueue = Pareson.queue(outer.activity)
            var jsonRequest: JsonArrayRequest =object:UserDetailRequest(this,getUserURL,Request.Method.GET,getUserURL,null,
                object: Response.Listener<JSONArray> {
                    override fun onResponse(response: JSONArray) {
                        try {
                            // The id comes from the first object of the array. An empty array or a
                            // missing "id" throws a JSONException, which is caught below and shown
                            // as a dialog.
                            Pareson.userId = response.getJSONObject(0).getString("id")
                            val editor = outer.sharedPreferences.edit()
                            // Stored under the activity's USERID key, in the same preferences file
                            // as the profile fields.
                            editor.putString(outer.activity.USERID, Pareson.userId)
                            editor.apply()
                        } catch (e: Exception) {
                            val builder = AlertDialog.Builder(outer.activity)
                            builder.setTitle("Message")
                            builder.setMessage(e.message)
                            val dialog: AlertDialog = builder.create()
                            dialog.show()
                        }
                    }
                },
                object:Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        val builder = AlertDialog.Builder(outer.activity)
                        builder.setTitle("Message")
                        builder.setMessage(error.message)
                        val dialog: AlertDialog = builder.create()
                        dialog.show()
                    }
                }){}
            ///End
            //To store first name, last name, email and phone number
            val editor = outer.sharedPreferences.edit()
            // Values are read from the form again at this point, not taken from the request that
            // was sent.
            editor.putString(outer.activity.FNAME, outer.activity.findViewById<EditText>(R.id.register_edtFName).text.toString())
            editor.putString(outer.activity.LNAME, outer.activity.findViewById<EditText>(R.id.register_edtLName).text.toString())
            editor.putString(outer.activity.EMAIL, outer.activity.findViewById<EditText>(R.id.register_edtEmail).text.toString())
            editor.putString(outer.activity.PHONE_NUMBER, outer.activity.findViewById<EditText>(R.id.register_edtMob).text.toString())
            editor.apply()
            //End

            queue.add(jsonRequest)//For get User Id
            // The lookup is queued before Home starts, but its reply is handled later, and the
            // registration activity is not finished here.
            Toast.makeText(outer.activity, message, Toast.LENGTH_SHORT).show()
            val i = Intent(outer.activity, Home::class.java)
            outer.activity.startActivity(i)
        }
        else{
            val builder = AlertDialog.Builder(outer.activity)
            builder.setTitle("Message")
            builder.setMessage(message)

            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }
}
