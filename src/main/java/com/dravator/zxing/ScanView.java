package com.dravator.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeView;

/**
 * 扫码区域: 相机预览与识别交给 zxing-android-embedded 的 BarcodeView, 这里加上闪光灯开关.
 */
public class ScanView extends FrameLayout {

    private final BarcodeView barcodeView;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barcodeView = new BarcodeView(context, attrs);
        addView(barcodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void openFlashlight() {
        barcodeView.setTorch(true);
    }

    public void closeFlashlight() {
        barcodeView.setTorch(false);
    }

    /**
     * 打开相机, 识别到一个码后回调一次.
     */
    public void start(BarcodeCallback callback) {
        barcodeView.decodeSingle(callback);
        barcodeView.resume();
    }

    public void stop() {
        barcodeView.pause();
    }
}
