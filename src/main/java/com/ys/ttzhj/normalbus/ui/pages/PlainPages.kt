package com.ys.ttzhj.normalbus.ui.pages

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.ui.main.MainViewModel

/**
 * The pages that the main page routes to and that the app names nothing more of: a text and a button that goes
 * back to the main page and loads it again. Sign-in is a plain stand-in.
 */
abstract class PlainPage(private val text: String, private val button: String) : Fragment() {

    private val viewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { text = this@PlainPage.text; textSize = 18f })
            addView(TextView(context).apply {
                text = button
                textSize = 16f
                setPadding(48, 32, 48, 32)
                setOnClickListener {
                    // The main page routes nowhere until the game message answers again.
                    viewModel.redBagCountState.value = -1
                    findNavController().popBackStack()
                    viewModel.loadGameMessage()
                }
            })
        }
}

class SplashFragment : PlainPage("短剧", "进入")

/** fromMain: opened from the main page. */
class LoginFragment : PlainPage("请先登录", "登录")

class ZhuXiaoFragment : PlainPage("账号已注销", "返回")
