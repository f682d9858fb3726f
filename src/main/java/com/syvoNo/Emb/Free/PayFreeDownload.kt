/*
 * Lets the user unlock a free download by first sharing the app, then posts the free-download
 * request and opens My_Download if it succeeds. Pressing share launches a chooser and swaps the
 * share button for the download button. The request sends the email and cart total stored in
 * Pareson, so those fields must be set before this screen is used. The reply text decides whether
 * the user moves on or sees an error dialog.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class PayFreeDownload : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_free_download)
        val button: Button = findViewById(R.id.btn_free_download)
        // The download button is only shown after the app has been shared
        button.visibility = View.GONE
        val btn_share: Button = findViewById(R.id.btn_free_dow_share)
        btn_share.setOnClickListener(View.OnClickListener {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                val shareBodyText =
                    "SyvoNo Embroidery Designs Buy Sell And Service\n\n" + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID + "\n\n sell your embroidery designs and earn Royalty Income \n अपनी एम्ब्रायडरी के डिजाइनों को बेचें और रॉयल्टी इनकम अर्जित करें"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "SYVONO")
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText)
                startActivity(Intent.createChooser(shareIntent, "choose one"))
                // The buttons swap as soon as the chooser is launched, and the outcome of the
                // share itself is not checked.
                button.visibility = View.VISIBLE
                btn_share.visibility = View.GONE
            } catch (e: Exception) {
                Log.e("TAG", e.message)
            }
        })
        button.setOnClickListener(View.OnClickListener {
            // Each click reuses the one queue held by Pareson instead of building a new one.
            val vQueue = Pareson.queue(this@PayFreeDownload)
            vQueue.add(object : StringRequest(Request.Method.POST, "http://app.designstore.example/FreeDownload", Response.Listener { response ->
                if (response == "Free Download Process SuccessFully") {
                    val intent = Intent(this@PayFreeDownload, My_Download::class.java)
                    this@PayFreeDownload.startActivity(intent)
                } else {
                    val alertDialogBuilder = AlertDialog.Builder(this@PayFreeDownload)
                    alertDialogBuilder.setMessage(response)
                    alertDialogBuilder.setTitle("Error")
                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()
                }
            }, Response.ErrorListener { error ->
                val alertDialogBuilder = AlertDialog.Builder(this@PayFreeDownload)
                alertDialogBuilder.setMessage(error.message)
                alertDialogBuilder.setTitle("Error")
                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
            }) {
                // Sent as the POST form body; if email or cart_total were never set, empty strings
                // are sent.
                override fun getParams(): Map<String, String> {
                    val mHashMap = HashMap<String, String>()
                    mHashMap["email"] = Pareson.email
                    mHashMap["total"] = Pareson.cart_total
                    return mHashMap
                }
            })
        })

    }
}
