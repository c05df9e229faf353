/*
 * Runs a phone-number and SMS-code login screen and lets the user switch between two site modes.
 * Button clicks check the input and pass it to LoginViewModel. Its LiveData streams then drive the
 * code-button countdown, the login outcome and the site-switch outcome. A global layout listener
 * compares the visible window bottom across layout passes to tell when the soft keyboard opens or
 * closes, and animates the top margin of tv_hello in response. Site mode 2 is reached only through
 * SwitchSiteDialog and a successful siteUrl result, while returning to mode 1 is saved locally.
 */
package com.ixnevex.fc.user.ui

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixnevex.fc.base.app.BaseActivity
import com.ixnevex.fc.base.config.AppConfig
import com.ixnevex.fc.user.R
import com.ixnevex.fc.user.router.nav.MainNavigator
import com.ixnevex.fc.user.widget.dialog.SwitchSiteDialog
import kotlinx.android.synthetic.main.user_activity_login.*
import me.bravanex.android.devkit.b.DensityUtils
import me.bravanex.android.devkit.b.StatusBarHelper
import me.bravanex.android.views.b.ToastUtils
import java.util.Locale

class LoginActivity : BaseActivity() {

    /**
     * Last seen bottom of the visible frame in pixels; 0 means nothing has been measured yet, so
     * the first layout pass only records a value and does not animate.
     */
    private var windowBottom = 0
    private var animator: ValueAnimator? = null

    private var dialog: SwitchSiteDialog? = null

    // Detects the soft keyboard opening or closing from changes of the visible window bottom
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (window == null) return
            val r = Rect()
            window.decorView.getWindowVisibleDisplayFrame(r)
            if (windowBottom != 0 && r.bottom != windowBottom) {
                // A larger bottom means the visible area grew (keyboard closed); for example,
                // going from 1500 to 2340 calls animateLogo(false).
                if (r.bottom > windowBottom) {
                    animateLogo(false)
                } else {
                    animateLogo(true)
                }
            }
            windowBottom = r.bottom
        }
    }
    private fun animateLogo(isOpen: Boolean) {
        // Cancels any running animation so two animators never write the margin at once; the new
        // one starts from a fixed endpoint, not the current margin.
        animator?.let { it.cancel() }
        animator = if (isOpen) {
            // Opening moves the tv_hello top margin from 122dp up to the status bar height, and
            // closing runs the same range in reverse.
            ValueAnimator.ofInt(DensityUtils.dp2px(this, 122.0f), StatusBarHelper.getStatusBarHeight(this))
        } else {
            ValueAnimator.ofInt(StatusBarHelper.getStatusBarHeight(this), DensityUtils.dp2px(this, 122.0f))
        }
        animator?.apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300L
            addUpdateListener {
                // Each frame rewrites the margin and assigns the params back, which makes the view
                // lay itself out again.
                val lp = tv_hello.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = it.animatedValue as Int
                tv_hello.layoutParams = lp
            }
        }
        animator?.start()
    }

    /**
     * Value 2 selects the alternate labels in updateSiteLabels; every other value falls through to
     * the default labels.
     */
    private var siteMode = 1
    private fun setSiteMode(mode: Int) {
        siteMode = mode
        updateSiteLabels(siteMode)
    }

    private fun updateSiteLabels(siteMode: Int) {
        if (siteMode == 2) {
            tv_hello2.setText(R.string.user_welcome2)
            tv_switch.setText(R.string.user_switch2)
        } else {
            tv_hello2.setText(R.string.user_welcome)
            tv_switch.setText(R.string.user_switch)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.user_activity_login
    }

    private val viewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }
    override fun onCreateProxy(savedInstanceState: Bundle?) {
        StatusBarHelper.setTransparent(this)
        StatusBarHelper.setDarkIcons(this)

        // Restores the saved mode before any listener runs, so the labels match the stored setting
        // on first draw.
        siteMode = AppConfig.getSiteMode(this)
        updateSiteLabels(siteMode)

        tv_get_code.setOnClickListener {
            val phone = et_phone.text.toString()
            // Only the length is checked, so any 11-character input is sent.
            if (phone.length != 11) {
                et_phone.error = "手机号码输入错误"
            } else {
                viewModel.sendCode(phone)
            }
        }

        btn_login.setOnClickListener {
            val phone = et_phone.text.toString()
            val code = et_code.text.toString()

            if (phone.length != 11) {
                et_phone.error = "手机号码输入错误"
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(code)) {
                et_code.error = "验证码为空"
                return@setOnClickListener
            }
            if (!cb.isChecked) {
                ToastUtils.showWarning(this@LoginActivity, "未同意协议")
                return@setOnClickListener
            }
            // The status set here is reset by setStatus(2) in the loginResult observer, whatever
            // the outcome.
            btn_login.setStatus(1)
            viewModel.login(phone, code)
        }
        tv_switch.setOnClickListener {
            // Leaving mode 2 is done locally right away, while entering mode 2 waits for the
            // siteUrl observer below.
            if (siteMode == 2) {
                AppConfig.saveSiteModel(this@LoginActivity, 1)
                setSiteMode(1)
                ToastUtils.showResult(this@LoginActivity, "切换成功")
            } else {
                dialog = SwitchSiteDialog(this@LoginActivity) {
                    viewModel.switchSite(it)
                }
                dialog?.show()
            }
        }
        syxy.setOnClickListener {
            TxtActivity.start(this, "用户使用协议", "yhsyxy")
        }
        ysxy.setOnClickListener {
            TxtActivity.start(this, "用户隐私协议", "yhysxy")
        }

        // One watcher serves both fields, so editing either one re-runs updateLoginButton.
        val phoneCodeWatcher = PhoneCodeWatcher()
        et_phone.addTextChangedListener(phoneCodeWatcher)
        et_code.addTextChangedListener(phoneCodeWatcher)
        cb.setOnCheckedChangeListener { _, _ ->
            updateLoginButton()
        }

        // Removed again in onDestroy.
        root_view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        viewModel.countdown().observe(this, Observer<Int> { t ->
            if (t > 0) {
                tv_get_code.apply {
                    isEnabled = false
                    text = String.format(Locale.CHINESE, "重新获取(%d)", t)
                }
            } else {
                tv_get_code.apply {
                    isEnabled = true
                    text = "获取验证码"
                }
            }
        })
        viewModel.loginResult().observe(this, Observer<Int> { code ->
            btn_login.setStatus(2)
            // Only code 1 counts as success; finishing here keeps Back from returning to the login
            // screen.
            if (code != null && code == 1) {
                MainNavigator.onLoginSuccess(this@LoginActivity)
                finish()
            }
        })
        viewModel.siteUrl().observe(this, Observer<String> { url ->
            dialog?.stopLoading()
            // A null or empty URL is treated as a failed switch and leaves the mode unchanged.
            if (!TextUtils.isEmpty(url)) {
                ToastUtils.showResult(this@LoginActivity, "切换成功")
                AppConfig.saveSiteUrl(this@LoginActivity, url)
                setSiteMode(2)
                dialog?.dismiss()
            } else {
                ToastUtils.showResult(this, "切换失败")
            }
        })
    }

    override fun onDestroy() {
        animator?.let {
            it.cancel()
        }
        // Removes the listener so the tree observer no longer keeps a reference to this activity.
        root_view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroy()
    }

    /**
     * Applies the same three checks as the login click handler, but only enables or disables the
     * button instead of showing errors.
     */
    private fun updateLoginButton() {
        val phone = et_phone.text.toString()
        val code = et_code.text.toString()
        var enable = false
        if (phone.length == 11 && !TextUtils.isEmpty(code)) {
            enable = cb.isChecked
        }
        btn_login.isEnabled = enable
    }

    override fun startFragment(fragment: Fragment, tag: String?) {

    }

    private inner class PhoneCodeWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateLoginButton()
        }
    }
}
