/*
 * Listener callbacks for audio failure, restarts, preview size and fps.
 */
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

/**
 * STAND-IN of Qiniu's streaming SDK (not served).
 */
public interface StreamingSessionListener {
    boolean onRecordAudioFailedHandled(int code);

    boolean onRestartStreamingHandled(int code);

    Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes);

    int onPreviewFpsSelected(List<int[]> fps);
}
