/*
 * Form-encoded POST for account creation. Volley asks this request for its headers and body params
 * when sending it, and the params are read straight from the registration form fields at that
 * moment.
 */
package com.syvoNo.Emb.Free

import android.widget.EditText
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

internal open class SignUpStringRequest(private val outer: RegisterClickListener,private val signUpURL: String, method: Int, url: String?,
                                        listener: Response.Listener<String>?, errorListener: Response.ErrorListener?
) : StringRequest(method, url, listener,
    errorListener
) {
    //Request headers
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // A new map is built on every call, holding the API key header and a form-encoded content
        // type.
        val params: MutableMap<String, String> = HashMap()
        params.put(
            "X-API-KEY",
            "YOUR_API_KEY"
        )
        params.put(
            "Content-Type",
            "application/x-www-form-urlencoded"
        )
        return params
    }

    //Create Send Parameters
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()

        params["fname"] = outer.activity.findViewById<EditText>(R.id.register_edtFName).text.toString()
        params["lname"] = outer.activity.findViewById<EditText>(R.id.register_edtLName).text.toString()
        params["email"] = outer.activity.findViewById<EditText>(R.id.register_edtEmail).text.toString()
        params["mob"] = outer.activity.findViewById<EditText>(R.id.register_edtMob).text.toString()
        // The password is taken from the confirm field, which matched the first field when the
        // click was checked.
        params["pass"] = outer.activity.findViewById<EditText>(R.id.register_edtCunPass).text.toString()

        return params
    }
}
