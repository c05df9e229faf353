/*
 * Base activity that hosts one web-content fragment in R.id.frame_layout and styles the title bar,
 * status bar and navigation bar from the URL a subclass reports through getUrl. onCreate sets the
 * layout and then calls addClientFragment, which subclasses implement; add is the helper that
 * stores the fragment, commits it, registers this activity as its title listener and applies the
 * status bar. onStart re-evaluates the title bar, status bar and navigation bar each time. Back
 * presses and the title-bar back button go to the fragment first and finish only when it does not
 * consume them.
 */
package com.dravator.client.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravator.client.ClientUtils;
import com.dravator.client.R;
import com.dravator.client.StatusBarUtils;
import com.dravator.client.ui.fragment.AbsBaseFragment;
import com.dravator.client.ui.fragment.AbsClientFragment;
import com.dravator.client.ui.listener.OnReceiveWebTitleListener;

@Keep
public abstract class AbsClientActivity extends AppCompatActivity implements OnReceiveWebTitleListener {
    /**
     * 自定义顶部栏目容器
     */
    public FrameLayout flTitleBar;
    /**
     * 返回
     */
    public ImageView ivBack;
    /**
     * 标题
     */
    public TextView tvTitle;
    /**
     * 分享
     */
    public ImageView ivShare;
    /**
     * 就是fragment呀
     */
    public AbsBaseFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since add places the fragment into R.id.frame_layout from
        // this layout.
        setContentView(getContentLayout());
        addClientFragment();
    }

    /**
     * @return 客户端 activity 布局 -- 在继承的类中重写
     */
    @Keep
    public int getContentLayout() {
        return R.layout.client_activity_abs_client;
    }

    /**
     * 添加客户端fragment
     */
    @Keep
    public abstract void addClientFragment();

    /**
     * 就是fragment add
     *
     * @param fragment fragment
     */
    @Keep
    public void add(AbsBaseFragment fragment) {
        // Null fragments and finishing activities are ignored, so no transaction is committed on
        // an activity that is going away.
        if (fragment == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // Stored before the commit so setStatusBar, onBackPressed and the title-bar buttons see
        // the new fragment at once.
        this.fragment = fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every fragment is tagged with the AbsBaseFragment class name, so a second add gives two
        // fragments with the same tag.
        transaction.add(R.id.frame_layout, fragment, AbsBaseFragment.class.getName());
        transaction.commit();
        fragment.setOnReceiveWebTitleListener(this);
        // add may be called off the main thread; the window changes in setStatusBar are then
        // posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setStatusBar();
        } else {
            runOnUiThread(this::setStatusBar);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleBar();
        setStatusBar();
        setNavigationBar();
    }

    /**
     * 就是点击后退
     */
    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // The fragment gets first say; returning true consumes the press and keeps the
            // activity open.
            if (fragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }


    /**
     * 根据当前地址改变对应状态栏颜色与模式
     */
    public void setStatusBar() {
        // Client O2O pages take the fragment's theme colour with light icons; Color.parseColor
        // throws IllegalArgumentException if that colour string cannot be parsed. Recruitment
        // pages prepare the window and use dark icons without setting a colour; all other pages
        // get a white bar with dark icons.
        if (fragment instanceof AbsClientFragment && ClientUtils.isClientO2OUrl(getUrl())) {
            StatusBarUtils.setStatusBarLightMode(this, false);
            StatusBarUtils.setStatusBarDarkFont(this, false);
            StatusBarUtils.setStatusBarDarkIcon(this, false);
            int themeColor = Color.parseColor(((AbsClientFragment) fragment).getThemeColor());
            StatusBarUtils.setStatusBarColor(this, themeColor);
        } else if (ClientUtils.isClientRecruitmentUrl(getUrl())) {
            StatusBarUtils.prepareWindow(getWindow());
            StatusBarUtils.setStatusBarLightMode(this, true);
            StatusBarUtils.setStatusBarDarkFont(this, true);
            StatusBarUtils.setStatusBarDarkIcon(this, true);
        } else {
            StatusBarUtils.setStatusBarLightMode(this, true);
            StatusBarUtils.setStatusBarDarkFont(this, true);
            StatusBarUtils.setStatusBarDarkIcon(this, true);
            StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        }
    }

    /**
     * @return 当前链接
     */
    @Keep
    public abstract String getUrl();


    /**
     * 判断是否需要打开自定义标题栏
     */
    public void setTitleBar() {
        flTitleBar = findViewById(R.id.fl_title_bar);
        // Without fl_title_bar the buttons are still wired; with it, empty or client URLs return
        // here, leaving the bar's visibility as the layout set it and the buttons without
        // listeners.
        if (flTitleBar != null) {
            String url = getUrl();
            // 客户端自带标题栏的页面不显示自定义标题栏
            if (TextUtils.isEmpty(url)
                    || ClientUtils.isClientO2OUrl(url)
                    || ClientUtils.isClientCommunityUrl(url)
                    || ClientUtils.isClientVenuesUrl(url)
                    || ClientUtils.isClientRecruitmentUrl(url)) {
                return;
            }
            flTitleBar.setVisibility(View.VISIBLE);
        }

        ivBack = findViewById(R.id.left_btn);
        tvTitle = findViewById(R.id.tv_title);
        ivShare = findViewById(R.id.right_btn);
        if (ivBack != null) {
            // Same rule as onBackPressed: finish unless the fragment consumes the back action.
            ivBack.setOnClickListener((v) -> {
                if (fragment != null) {
                    if (!fragment.onBackPressed()) {
                        finish();
                    }
                } else {
                    finish();
                }
            });
        }
        if (ivShare != null) {
            ivShare.setOnClickListener((v) -> shareByJS());
        }
    }

    @Override
    public void onReceiveTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 通过js获取分享参数并分享
     */
    private void shareByJS() {
        // Only AbsClientFragment supports sharing; the page's getShareParams() result is handed as
        // a string to ShareJsRunnable on the UI thread.
        if (fragment instanceof AbsClientFragment) {
            //APP调用JS
            fragment.getWebView().evaluateJavascript("javascript:getShareParams()", (value) -> runOnUiThread(new ShareJsRunnable(this, value)));
        }
    }

    /**
     * 根据不同系统，设置底部导航栏颜色
     */
    public void setNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window window = getWindow();
            // OR-ing keeps the flags already set; the light navigation bar flag exists only from
            // API 26.
            int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }
}
