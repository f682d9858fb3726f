/*
 * Shows the result of paying with a free download credit. When the "SUCCESSFUL" extra equals
 * "SUCCESS", it uses one credit from Pareson.down_limit and shows the success views, and its
 * button opens My_Download.
 */
package com.syvoNo.Emb.Free

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class Pay_with_free_credit : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_with_free_credit)

        var value=intent.getStringExtra("SUCCESSFUL")
        // getStringExtra gives null when the extra is missing, so only exact "SUCCESS" enters. The
        // decrement runs on every such onCreate.
        if (value=="SUCCESS") {
            Pareson.down_limit = Pareson.down_limit-1
            findViewById<TextView>(R.id.credit_pay_text_difult).visibility= View.GONE
            findViewById<TextView>(R.id.credit_pay_suc_1).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.credit_pay_suc_2).visibility= View.VISIBLE
            findViewById<Button>(R.id.credit_suc_btn_designDownload).visibility= View.VISIBLE
        }




        findViewById<Button>(R.id.credit_suc_btn_designDownload).setOnClickListener {
            startActivity(Intent(this, My_Download::class.java))
        }
    }
}
