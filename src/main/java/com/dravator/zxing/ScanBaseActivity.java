package com.dravator.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dravator.client.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * 扫码页面的基类: getContentView 是页面, 其中 scanStyle 里放 getLayoutId 的扫码样式;
 * 识别到的文字(相机或相册图片)作为页面结果交给调用方, 键 EXTRA_RESULT.
 */
public abstract class ScanBaseActivity extends AppCompatActivity {

    public static final String EXTRA_RESULT = "scan_result";

    protected ScanView scanView;

    private final ActivityResultLauncher<String> pickLauncher =
        registerForActivityResult(new ActivityResultContracts.GetContent(), this::decodePicture);

    private final ActivityResultLauncher<String> storageLauncher =
        registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                pickLauncher.launch("image/*");
            } else {
                Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            }
        });

    public abstract int getContentView();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        LayoutInflater.from(this).inflate(getLayoutId(), (ViewGroup) findViewById(R.id.scanStyle), true);
        initWidget(savedInstanceState);
    }

    public void initWidget(Bundle savedInstanceState) {
        scanView = findViewById(R.id.scanView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanView.start(result -> onScanResult(result.getText()));
    }

    @Override
    protected void onPause() {
        scanView.stop();
        super.onPause();
    }

    public void finishActivity() {
        finish();
    }

    public void requestReadExternalStoragePermission() {
        storageLauncher.launch(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void decodePicture(Uri uri) {
        if (uri == null) {
            return;
        }
        String text = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                text = decode(bitmap);
            }
        } catch (IOException ignored) {
        }
        if (text == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        } else {
            onScanResult(text);
        }
    }

    /**
     * 用 ZXing 识别图片中的码, 没有时返回 null.
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(binary).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    protected void onScanResult(String text) {
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        finish();
    }
}
