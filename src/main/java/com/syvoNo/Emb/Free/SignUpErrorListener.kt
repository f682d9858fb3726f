/*
 * Shows a Volley failure of the sign-up request, such as a network error or an error status, as a
 * dialog titled "Message".
 */
package com.syvoNo.Emb.Free

import androidx.appcompat.app.AlertDialog
import com.android.volley.Response
import com.android.volley.VolleyError

internal class SignUpErrorListener(private val outer: RegisterClickListener) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {

        val builder = AlertDialog.Builder(outer.activity)
        builder.setTitle("Message")
        builder.setMessage(error.message)

        val dialog: AlertDialog = builder.create()
        dialog.show()
    }
}
