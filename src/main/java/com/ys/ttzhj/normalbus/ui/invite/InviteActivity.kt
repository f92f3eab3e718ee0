package com.ys.ttzhj.normalbus.ui.invite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The invite page: the code names nothing of it but its start, so it says what it is for. */
class InviteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "邀请好友一起看短剧"
            gravity = Gravity.CENTER
            textSize = 18f
        })
    }

    companion object {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, InviteActivity::class.java))
    }
}
