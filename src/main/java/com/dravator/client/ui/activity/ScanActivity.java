/*
 * Scan screen built on ScanBaseActivity: it supplies the two layouts, wires the back, flashlight
 * and album buttons, and draws the layout under a transparent status bar with a top spacer of
 * status-bar height.
 */
package com.dravator.client.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravator.client.R;
import com.dravator.client.ScreenUtils;
import com.dravator.zxing.ScanBaseActivity;

/**
 * <pre>
 *     desc  : 扫码页面
 * </pre>
 */
public class ScanActivity extends ScanBaseActivity {
    /**
     * toolbar状态栏占位
     */
    public View topView;
    /**
     * 开启关闭灯光图标
     */
    public ImageView flashIv;
    /**
     * True after a toggle has opened the light; starts false.
     */
    public boolean flashOn = false;

    @Override
    public int getContentView() {
        return R.layout.client_activity_client_scan;
    }

    @Override
    public int getLayoutId() {
        return R.layout.client_activity_client_scan_style;
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);

        topView = findViewById(R.id.topView);
        flashIv = findViewById(R.id.openFlashIv);

        findViewById(R.id.backBtn).setOnClickListener(this::onBackClick);
        findViewById(R.id.openFlashIv).setOnClickListener(this::onFlashClick);
        findViewById(R.id.openAlbumIv).setOnClickListener(this::onAlbumClick);
        Window window = getWindow();
        // Content is laid out behind the status bar, which is why topView is later given the
        // status bar's height.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        //设置顶部占位高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(this);
        topView.setLayoutParams(layoutParams);
    }

    /**
     * 后退
     *
     * @param view view
     */
    private void onBackClick(View view) {
        finishActivity();
    }

    /**
     * 开关闪光灯
     *
     * @param view view
     */
    private void onFlashClick(View view) {
        toggleFlash();
    }

    public final void toggleFlash() {
        // Clicks come on the UI thread, where runOnUiThread runs updateFlashIcon at once, before
        // the flip below. Example: with flashOn false it opens the light and shows the close icon,
        // then flashOn becomes true; the next click closes it.
        runOnUiThread(this::updateFlashIcon);
        flashOn = !flashOn;
    }

    private void updateFlashIcon() {
        if (flashOn) {
            flashIv.setImageResource(R.drawable.client_open_flash_icon);
            scanView.closeFlashlight();
        } else {
            flashIv.setImageResource(R.drawable.client_close_flash_icon);
            scanView.openFlashlight();
        }
    }

    /**
     * 开启相册
     *
     * @param view view
     */
    private void onAlbumClick(View view) {
        // Album access starts with the storage permission request inherited from ScanBaseActivity.
        requestReadExternalStoragePermission();
    }
}
