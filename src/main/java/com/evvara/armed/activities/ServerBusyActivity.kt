/*
 * Shows the server-busy screen. The try-again button passes this activity and StartActivity to
 * AppManager.pushActivityClearTask, so the app goes on from StartActivity.
 */
package com.evvara.armed.activities

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.evvara.armed.R
import com.evvara.armed.databinding.ActivityServerBusyBinding
import com.evvara.armed.helpers.AppManager

class ServerBusyActivity : AppCompatActivity() {


    private lateinit var binding: ActivityServerBusyBinding
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityServerBusyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val tryAgainButton: Button = findViewById(R.id.try_again)

        tryAgainButton.setOnClickListener {
            AppManager.getInstance().pushActivityClearTask(this, StartActivity::class.java)

        }

    }
}
