package com.huawei.publishsdk;

import android.app.Activity;
import android.graphics.Point;

import java.net.SocketException;

/**
 * STAND-IN of the Huawei publisher (not served; it encodes and pushes to a streaming server,
 * which is not here), under the names its caller uses. What touches the camera hands on to the
 * project's HwCameraSurfaceView: C = preview size, H = fps, R/t = camera id, J/v/u = zoom,
 * A = focus. B = output size, F = orientation, G = audio on, I = prepare encoders,
 * L/O = start/stop preview, K/N = start/stop audio, w/y = pause/resume, M = publish to a URL,
 * P = stop publishing, Q/x = release. Publishing reports through the connection callback:
 * a() connecting, then d() connected for rtmp://host/..., or b(SocketException) and
 * c(message) for a URL it cannot use; P() reports c("stopped").
 */
public class e_2 {
    private final HwCameraSurfaceView cameraView;
    private c_2 stateListener;
    private e.g.a.a.a connection;
    private int[] outputSize;
    private String url;
    private boolean publishing;

    public e_2(Activity activity, HwCameraSurfaceView cameraView, Object unused, boolean flag) {
        this.cameraView = cameraView;
    }

    public void z(c_2 listener, String mime) {
        stateListener = listener;
    }

    public void E(e.g.a.a.a callback, String mime) {
        connection = callback;
    }

    public void D(f_2 listener) {
    }

    public void C(int width, int height) {
        cameraView.resetPreviewSize(width, height);
    }

    public void B(int width, int height) {
        outputSize = new int[]{width, height};
    }

    public void I() {
    }

    public void H(int fps) {
        cameraView.setPreviewFps(fps);
    }

    public void L() {
    }

    public void O() {
    }

    public void K() {
    }

    public void N() {
    }

    public void G(boolean on) {
    }

    public void F(int orientation) {
    }

    public void M(String url) {
        this.url = url;
        connection.listener.a();
        if (url == null || !url.matches("rtmp://[^/\\s]+/\\S+")) {
            connection.listener.b(new SocketException("cannot connect to " + url));
            connection.listener.c("connect failed");
            return;
        }
        publishing = true;
        connection.listener.d();
        if (stateListener != null) {
            stateListener.listener.a();
        }
    }

    public void P() {
        if (publishing) {
            publishing = false;
            connection.listener.c("stopped");
            if (stateListener != null) {
                stateListener.listener.c();
            }
        }
    }

    public void Q() {
    }

    public void x() {
        cameraView.releaseCamera();
    }

    public void w() {
    }

    public void y() {
    }

    public void R(int cameraId) {
        cameraView.setCameraId(cameraId);
    }

    public int t() {
        return cameraView.getCameraId();
    }

    public int u() {
        return cameraView.getMaxZoom();
    }

    public int v() {
        return cameraView.getZoom();
    }

    public void J(int zoom) {
        cameraView.setZoom(zoom);
    }

    public void A(Point point) {
        cameraView.setFocus(point);
    }

    public String getUrl() {
        return url;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public int[] getOutputSize() {
        return outputSize;
    }
}
