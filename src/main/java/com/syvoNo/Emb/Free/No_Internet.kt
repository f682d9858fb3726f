/*
 * Shows a no-connection screen whose button opens the device's system settings. Back starts
 * MainActivity, and because the override never calls the default handling, this screen is not
 * finished.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class No_Internet : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no__internet)
        findViewById<Button>(R.id.btn_no_net_setting).setOnClickListener {
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    override fun onBackPressed() {
        startActivity(Intent(this,MainActivity::class.java))
    }
}
