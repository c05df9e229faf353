package com.huawei.publishsdk;

import android.app.Activity;
import android.graphics.Point;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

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
    private int orientation;
    private boolean previewing;
    private String url;
    private boolean publishing;
    private final List<String> events = new ArrayList<>();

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
        events.add("prepare");
    }

    public void H(int fps) {
        cameraView.setPreviewFps(fps);
    }

    public void L() {
        previewing = true;
    }

    public void O() {
        previewing = false;
    }

    public void K() {
        events.add("audio start");
    }

    public void N() {
        events.add("audio stop");
    }

    public void G(boolean on) {
    }

    public void F(int orientation) {
        this.orientation = orientation;
    }

    public void M(String url) {
        this.url = url;
        events.add("connecting");
        connection.listener.a();
        if (url == null || !url.matches("rtmp://[^/\\s]+/\\S+")) {
            events.add("failed");
            connection.listener.b(new SocketException("cannot connect to " + url));
            connection.listener.c("connect failed");
            return;
        }
        publishing = true;
        events.add("connected");
        connection.listener.d();
        if (stateListener != null) {
            stateListener.listener.a();
        }
    }

    public void P() {
        if (publishing) {
            publishing = false;
            events.add("stopped");
            connection.listener.c("stopped");
            if (stateListener != null) {
                stateListener.listener.c();
            }
        }
    }

    public void Q() {
        events.add("release");
    }

    public void x() {
        cameraView.releaseCamera();
    }

    public void w() {
        events.add("pause");
    }

    public void y() {
        events.add("resume");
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

    public boolean isPreviewing() {
        return previewing;
    }

    public int[] getOutputSize() {
        return outputSize;
    }

    public int getOrientation() {
        return orientation;
    }

    public List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
