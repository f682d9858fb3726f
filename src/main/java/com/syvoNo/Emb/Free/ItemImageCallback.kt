/*
 * Picasso callback for one pager page. When the image loads, it hides that page's progress row and
 * spinner and labels the page with a design id. When loading fails, it shows the exception message
 * and leaves both progress views visible.
 */
package com.syvoNo.Emb.Free

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.squareup.picasso.Callback

internal class ItemImageCallback(private val txtId: TextView, val imageLayout:View) : Callback {

    override fun onSuccess() {
        // The id is read from Pareson when the load finishes, not when the page was built.
        txtId.text= "Design ID: "+Pareson.sel_prod_id
        val prosly_linearLayoutProgress = imageLayout.findViewById<LinearLayout>(R.id.prosly_linearLayoutProgress)
        prosly_linearLayoutProgress.visibility= View.GONE
        val prosly_progressBar = imageLayout.findViewById<ProgressBar>(R.id.prosly_progressBar)
        prosly_progressBar.visibility= View.GONE
    }

    override fun onError(e: Exception?) {
        txtId.text= e?.message
        val prosly_linearLayoutProgress = imageLayout.findViewById<LinearLayout>(R.id.prosly_linearLayoutProgress)
        prosly_linearLayoutProgress.visibility= View.VISIBLE
        val prosly_progressBar = imageLayout.findViewById<ProgressBar>(R.id.prosly_progressBar)
        prosly_progressBar.visibility= View.VISIBLE
    }
}
