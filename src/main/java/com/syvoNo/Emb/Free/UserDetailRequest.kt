/*
 * JSON-array request for the user lookup, which differs from JsonArrayRequest only in the headers
 * it sends.
 */
package com.syvoNo.Emb.Free

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import org.json.JSONArray

internal open class UserDetailRequest(private val outer: SignUpResponseListener, private val getUserURL: String, method: Int, url: String, jsonRequest: JSONArray?, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener
) : JsonArrayRequest(method, url, jsonRequest,
    listener, errorListener
) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // Built fresh on each call, with the same API key and content type headers as the sign-up
        // POST.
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
}
