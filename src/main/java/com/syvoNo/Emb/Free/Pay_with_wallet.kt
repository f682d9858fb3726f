/*
 * Shows the wallet payment layout and has no logic beyond inflating it.
 */
package com.syvoNo.Emb.Free

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class Pay_with_wallet : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_with_wallet)
    }
}
