/*
 * Unlike the library's view, this stub opens no camera and has no capture button of its own. The
 * whole view takes the click for a photo and the long click for a recording, which the library
 * takes on its capture button.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.e.b;
import com.cjt2325.cameralibrary.e.c_2;
import com.cjt2325.cameralibrary.e.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * STAND-IN of the camera view library (not served; a camera is a device). It shows a plain
 * "preview" (a dark frame with the tip) and a back button. A click on the view captures a photo:
 * a bitmap of what the view shows goes to P. A long click records, only when the features allow
 * it (259 = photo and video, 258 = video only; 257 = photo only): a file is written in the save
 * path (the frame as its content) and its path goes to T0. Between z() (pause) and A() (resume)
 * nothing is captured. reportError() plays a camera failure.
 */
public class JCameraView extends FrameLayout {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;

    private final TextView tipView;
    private final TextView backView;
    private String saveVideoPath;
    private int features = BUTTON_STATE_BOTH;
    private boolean paused;
    private c_2 errorListener;
    private d_2 cameraListener;
    private b leftClickListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(40, 40, 48));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        backView = new TextView(context);
        backView.setText("返回");
        backView.setTextColor(Color.WHITE);
        backView.setPadding(32, 32, 32, 32);
        backView.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.g();
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.START | Gravity.BOTTOM));
        setOnClickListener(v -> capture());
        setOnLongClickListener(v -> record());
    }

    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
            Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private void capture() {
        if (paused || features == BUTTON_STATE_ONLY_RECORDER || cameraListener == null) {
            return;
        }
        cameraListener.P(frame());
    }

    private boolean record() {
        if (paused || features == BUTTON_STATE_ONLY_CAPTURE || cameraListener == null) {
            return false;
        }
        Bitmap first = frame();
        File file = new File(saveVideoPath, "VID_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            first.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            if (errorListener != null) {
                errorListener.a();
            }
            return true;
        }
        cameraListener.T0(file.getAbsolutePath(), first);
        return true;
    }

    /** Plays a camera failure, as the library reports one. */
    public void reportError() {
        if (errorListener != null) {
            errorListener.a();
        }
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public String getSaveVideoPath() {
        return saveVideoPath;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public int getFeatures() {
        return features;
    }

    /**
     * The quality is ignored in this stub, while the library's view passes it on to its video
     * recording.
     */
    public void setMediaQuality(int quality) {
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setErrorLisenter(c_2 listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(d_2 listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(b listener) {
        leftClickListener = listener;
    }

    /** onPause */
    public void z() {
        paused = true;
    }

    /** onResume */
    public void A() {
        paused = false;
    }
}
