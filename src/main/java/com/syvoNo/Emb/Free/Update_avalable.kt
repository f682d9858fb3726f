/*
 * Shows the installed version name and offers two choices: update, which opens this app's store
 * listing, or skip, which continues to Home. The update click tries the store app through a
 * market: link first and falls back to the web listing for the same package id.
 */
package com.syvoNo.Emb.Free

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class Update_avalable : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_avalable)
        val pInfo = this.packageManager.getPackageInfo(this.packageName, 0)
        val  versionName: String  = pInfo.versionName
        findViewById<TextView>(R.id.verson_number).text=versionName

        findViewById<Button>(R.id.btn_update).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val appPackageName = packageName // getPackageName() from Context or Activity object
                try {
                        // This link resolves only when an installed app handles the market scheme;
                        // otherwise startActivity throws ActivityNotFoundException and the catch
                        // opens the https listing instead.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }

            }
        })

        findViewById<Button>(R.id.skip_update).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Home is started without finishing this activity, so Back from Home returns to
                // this screen.
                startActivity(
                    Intent(
                        this@Update_avalable,
                        Home::class.java
                    ))
            }
        })
    }
}
