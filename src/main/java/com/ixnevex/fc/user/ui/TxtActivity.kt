/*
 * Shows one text block taken from a config that TxtViewModel loads, under a title passed in
 * through the intent. start puts the title and key into the intent, and onCreateProxy reads them
 * back, observes the config and asks for it by key. When a config arrives, showText chooses which
 * field to display based on that same key.
 */
package com.ixnevex.fc.user.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixnevex.fc.base.app.BaseActivity
import com.ixnevex.fc.base.config.AppConfig
import com.ixnevex.fc.user.R
import com.ixnevex.fc.user.pojo.RespConfig
import kotlinx.android.synthetic.main.user_activity_txt.*
import me.bravanex.android.devkit.b.StatusBarHelper

class TxtActivity : BaseActivity() {

    private val viewModel by lazy {
        ViewModelProvider(this).get(TxtViewModel::class.java)
    }

    companion object {
        /**
         * The key must be one of the values handled by showText, or the screen shows no text.
         */
        fun start(ctx: Context, title: String, key: String) {
            val intent = Intent(ctx, TxtActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("key", key)
            ctx.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.user_activity_txt
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        StatusBarHelper.setTransparent(this)
        StatusBarHelper.addStatusBarPadding(toolbar)
        toolbar.setBackgroundColor(AppConfig.mThemeColor)
        iv_back.setOnClickListener {
            onBackPressed()
        }

        val title = intent?.getStringExtra("title")
        tv_title.text = title

        val key = intent?.getStringExtra("key")
        viewModel.config().observe(this, Observer<RespConfig> {
            showText(key, it)
        })
        // With no key, nothing is loaded and the text view stays empty.
        key?.let {
            viewModel.loadConfig(key)
        }
    }

    override fun startFragment(fragment: Fragment, tag: String?) {
    }

    private fun showText(key: String?, txt: RespConfig?) {
        // An unknown key or a null config gives null, which clears the text view.
        val text = when(key) {
            "gywm" -> txt?.gywm
            "yhysxy" -> txt?.yhysxy
            "yhsyxy" -> txt?.yhsyxy
            else -> null
        }
        tv.text = text
    }
}
