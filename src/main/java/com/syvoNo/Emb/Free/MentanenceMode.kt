/*
 * Shows the maintenance mode layout and holds no state or other logic.
 */
package com.syvoNo.Emb.Free

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class MentanenceMode : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mentanence_mode)
    }
}
