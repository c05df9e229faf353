/*
 * Shows a live preview from the legacy android.hardware.Camera and hands every preview frame, with
 * its size and a rotation hint, to a registered PreviewFrameListener. The camera and surfaceHolder
 * fields are shared by all methods and are null while nothing is open. Opening always runs in the
 * same order: release the old camera, open one, attach the holder with setPreviewDisplay, then
 * initCamera, which picks the preview size, frame-rate range, NV21 format and display orientation
 * before it starts the preview. Surface creation, a new camera id, a new frame rate and a reset
 * preview size each repeat that cycle. Zoom, flash and tap-to-focus change parameters on the
 * camera already open, and surfaceDestroyed releases it.
 */
package com.huawei.publishsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HwCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static String TAG = "HWCameraSurfaceView";

    // 初始化字段
    private Camera.AutoFocusCallback autoFocusCallback;
    private Context context = null;// 上下文对象
    /**
     * A value of -1 means no camera has been chosen yet; openCamera then picks one and stores it
     * here, so later reopens reuse the same id.
     */
    private int cameraId = -1;//相机的id
    private SurfaceHolder surfaceHolder = null;
    private Camera camera = null;

    /**
     * 预览编码宽高
     */
    private int[] previewSize = new int[]{1280, 720};
    /**
     * 预览编码帧率
     */
    private int previewFps = 15;
    /**
     * 预览方向
     */
    private int previewOrientation = 1;
    /**
     * 采集数据的回调函数
     */
    private PreviewFrameListener previewCallback;

    /**
     * Both constructors register this view as the holder's callback, so the camera lifecycle is
     * driven by surfaceCreated and surfaceDestroyed.
     */
    public HwCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSurfaceHolder();
    }

    public HwCameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSurfaceHolder();
    }


    /**
     * 选择最接近的帧率
     *
     * @param fps                           设置预览帧率(帧/s)
     * @param supportedPreviewFpsRangeList 预览帧率范围列表
     * @return int[] */
    private int[] chooseClosestFpsRange(int fps, List<int[]> supportedPreviewFpsRangeList) {
        //相机的帧率范围以 fps * 1000 表示
        int measure = fps * 1000;
        // The first range is the starting choice even if it does not contain the target, so it is
        // returned when no range covers the requested rate; an empty list throws here.
        int[] bestRange = supportedPreviewFpsRangeList.get(0);
        int bestDelta = Math.abs(bestRange[0] - measure) + Math.abs(bestRange[1] - measure);
        for (int[] range : supportedPreviewFpsRangeList) {
            int curMin = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int curMax = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            // Only ranges that contain the target can replace the choice, and the narrowest one
            // wins; for 15 fps (15000), [15000,15000] has delta 0 and beats [7500,30000] with
            // delta 7500+15000=22500.
            if (curMin <= measure && curMax >= measure) {
                int curDelta = Math.abs(curMin - measure) + Math.abs(curMax - measure);
                if (curDelta < bestDelta) {
                    bestDelta = curDelta;
                    bestRange = range;
                }
            }
        }
        return bestRange;
    }

    /**
     * 计算聚焦区域
     *
     * @param x                     聚焦触摸区域的中心横坐标
     * @param y                     聚焦触摸区域的中心纵坐标
     * @param areaMultiple          聚焦区域扩大指数
     * @param surfaceMatchSizeFocus 相机的预览尺寸
     * @return Rect */
    private Rect calculateFocusRect(float x, float y, float areaMultiple, Camera.Size surfaceMatchSizeFocus) {
        // The tap point is in screen pixels, so it is scaled by the display size rather than by
        // the preview size.
        Display display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenHeightPixels = display.getHeight();
        int screenWidthPixels = display.getWidth();
        // The side of the square area is 200 camera units times the multiplier, truncated: 200 for
        // focus and 300 for metering at 1.5.
        int width = Float.valueOf(200 * areaMultiple).intValue();
        int halfWidth = width / 2;
        // 屏幕坐标映射到相机区域坐标系 [-1000, 1000]
        // The whole area stays inside [-1000, 1000], so left and top end at 1000 - width.
        int left = clamp((int) (x / screenWidthPixels * 2000.0F - 1000.0F) - halfWidth, -1000, 1000 - width);
        int top = clamp((int) (y / screenHeightPixels * 2000.0F - 1000.0F) - halfWidth, -1000, 1000 - width);
        // Right and bottom are derived from the clamped left and top, so the area stays a full
        // square, for example left 800 to right 1000 at the far edge.
        RectF rectF = new RectF(left, top, left + width, top + width);
        Rect focusRect = new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
        return focusRect;
    }

    /**
     * The max bound is tested first, so if min were above max the result would be max.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    /**
     * 寻找最优的预览尺寸
     *
     * @param w               预设的宽
     * @param h               预设的高
     * @param cameraSizeSupported 相机支持的预览尺寸集合
     * @return Camera.Size */
    private Camera.Size findOptimalPreviewSize(int w, int h, List<Camera.Size> cameraSizeSupported) {
        // Try to find an exact size match
        for (Camera.Size size : cameraSizeSupported) {
            // An exact width and height match is returned before any ratio is compared.
            if (size.width == w && size.height == h)
                return size;
        }
        // Cannot find the same size, find the closest aspect ratio
        float minDiff = Float.MAX_VALUE;
        // Stays null when the list is empty; otherwise the first size with the smallest ratio
        // difference wins, because the test is strictly less than.
        Camera.Size optimalSize = null;
        // For a 1280x720 request the ratio is about 1.778, so a supported 1920x1080 would match
        // with a difference of 0 even though its pixel size differs.
        float rate = (float) w / (float) h;
        for (Camera.Size size : cameraSizeSupported) {
            float r = (float) size.width / (float) size.height;
            if (Math.abs(rate - r) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(rate - r);
            }
        }
        return optimalSize;
    }

    //初始化SurfaceHolder

    /** ◆◆ 初始化SurfaceHolder
     * 1.getHolder()获取句柄
     * 2.surfaceHolder.addCallback(this)增加回调
     * 3.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)设置类型 */
    @SuppressWarnings({"deprecation"})
    private void initSurfaceHolder() {
        // Registering the callback here makes the holder report surface creation and destruction
        // to this view.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // Deprecated，保持原样
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        //1.释放资源
        if(camera != null) {
            // The frame callback is removed before stopping and releasing, so no frame arrives for
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        //2.查找相机ID,打开相机
        if(cameraId < 0) {
            int faceBackCameraId = -1;
            int faceFrontCameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            // The search stops as soon as a front camera is found, so the back id holds the last
            // back camera seen before that point.
            for(int i=0; i<cameraCount && faceFrontCameraId == -1; ++i) {
                Camera.getCameraInfo(i, info);
                switch(info.facing) {
                    case Camera.CameraInfo.CAMERA_FACING_FRONT:
                        faceFrontCameraId = i;
                        break;

                    case Camera.CameraInfo.CAMERA_FACING_BACK:
                        faceBackCameraId = i;
                        break;
                }
            }
            //优先选择前置摄像头，其次后置摄像头
            if(faceFrontCameraId != -1) {
                cameraId = faceFrontCameraId;
            } else if(faceBackCameraId != -1) {
                cameraId = faceBackCameraId;
            } else {//无摄像头
                Log.e(TAG, "openCamera failed! ");
            }
        }
        //3.开启相机
        // Opening fails when the camera is in use or none was found; camera then stays null.
        try {
            // Camera.open signals failure with a RuntimeException, which is logged here so callers
            // see only a null camera.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "openCamera failed! ", e);
        }
    }


    /**
     * 1.更新预览尺寸
     * 2.强制页面重新渲染
     *
     * @param mWidth  预览宽
     * @param mHeight 预览高
     */
    private void updatePreviewSize(int mWidth, int mHeight) {
        // The preview size is stored first, so onMeasure and getPreviewResolution read the new
        // value.
        previewSize = new int[]{mWidth, mHeight};
        // setFixedSize makes the surface buffer use the preview's pixel size regardless of the
        // view's layout size.
        getHolder().setFixedSize(mWidth, mHeight);
        requestLayout();
        invalidate();
    }

    //配置相机参数，添加预览回调

    /** ◆◆ 配置相机
     *1.调整相机适配的预览尺寸、帧率、横竖屏、采集数据格式;
     *2.相机水平方向Rotation设为0把图片转正了，垂直方向需要旋转图像;
     *◆◆ 相机配置重点:
     *1.选取最优预览尺寸
     *2.选择最接近的帧率
     *3.横竖屏判断并设置Orientation、DisplayOrientation
     *4.闪光灯设为off
     *5.增加回调并将帧数据传给采集数据的回调
     *【PS】
     *1.设置完相机参数后务必要调用camera.setParameters(mParams)
     *2.在所有的配置完成以后切记使用camera.startPreview()，否则相机无法正常运行
     */
    private void initCamera() {
        //2.设置参数
        if (camera != null) {
            //1.停止预览（Preview）
            camera.stopPreview();
            // Everything from reading parameters to starting the preview sits in one try, so any
            // failure leaves the preview stopped.
            try {
                //2.1选择最优预览尺寸
                Camera.Parameters parameters = camera.getParameters();
                List<Camera.Size> cameraSizeSupportedPreview = parameters.getSupportedPreviewSizes();
                Camera.Size bestPreviewSize = findOptimalPreviewSize(previewSize[0],
                        previewSize[1],
                        cameraSizeSupportedPreview);
                // The requested size is replaced by the supported one that was chosen; with an
                // empty size list this is null, and the exception is caught below.
                previewSize = new int[]{bestPreviewSize.width, bestPreviewSize.height};
                Log.e(TAG, "initCamera mPreviewSize: " + previewSize[0] + "*" + previewSize[1]);
                //2.2选择最接近的帧率
                List<int[]> previewFpsRanges = parameters.getSupportedPreviewFpsRange();
                int[] chosenPreviewFpsRange = chooseClosestFpsRange(previewFps, previewFpsRanges);
                // The chosen range holds min and max at indices 0 and 1, in fps*1000 units.
                parameters.setPreviewFpsRange(chosenPreviewFpsRange[0], chosenPreviewFpsRange[1]);

                //2.3根据上述设置，设置其它配置
                parameters.setPreviewFormat(ImageFormat.NV21);//设置格式为 NV21
                parameters.setFlashMode("off");
                parameters.setPreviewSize(previewSize[0], previewSize[1]);
                //2.4 垂直方向显示，翻转90度
                if (this.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    // Display orientation only rotates what is shown on screen, not the frame
                    // bytes, so frame consumers use the rotation computed in the callback.
                    parameters.set("orientation", "landscape");
                    camera.setDisplayOrientation(0);
                } else {
                    parameters.set("orientation", "portrait");
                    camera.setDisplayOrientation(90);
                }
                // Parameters are applied before the callback is installed and before the preview
                // starts, so the first frame already uses them.
                camera.setParameters(parameters);

                //3.配置预览回调
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera purviewCamera) {
                        // Width and height are read from the camera's current parameters for each
                        // frame, so they describe the NV21 buffer in data.
                        int width = purviewCamera.getParameters().getPreviewSize().width;
                        int height = purviewCamera.getParameters().getPreviewSize().height;
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(cameraId, info);
                        int rotation = 0;
                        // With orientation 1 the hint is 270 for a front camera and 90 otherwise;
                        // 2 and any other value leave it at 0.
                        if (previewOrientation == 1) {//竖屏
                            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                rotation = 270;
                            } else {
                                rotation = 90;
                            }
                        } else if (previewOrientation == 2) {
                            // 不旋转
                        }
                        // Frames are dropped while no listener is set.
                        if (previewCallback != null) {
                            previewCallback.onFrame(data, width, height, rotation);
                        }
                    }
                });

                //4.开始预览（Preview）
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得摄像头id
     */
    public int getCameraId() {
        // Returns -1 when no camera has been chosen.
        return cameraId;
    }

    /** 获取最大变焦倍数*/
    public int getMaxZoom() {
        // Returns 0 while no camera is open.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            return parameters.getMaxZoom();
        }
        return 0;
    }

    /**
     * 获取预览编码尺寸
     */
    public int[] getPreviewResolution() {
        // A copy is returned, so callers cannot change the stored size.
        return new int[]{previewSize[0], previewSize[1]};
    }

    /** 获取变焦倍数*/
    public int getZoom() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            return parameters.getZoom();
        }
        return 0;
    }

    /**
     * 重置预览尺寸
     *
     * @param width  预设宽
     * @param height 预设高
     */
    public int[] resetPreviewSize(int width, int height) {
        // The old camera is released before the size changes, so the next open configures from the
        // new size.
        releaseCamera();
        previewSize = new int[]{width, height};
        openCamera();
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initCamera();
        // Returns the supported size chosen by initCamera; if no camera opened, the null call
        // above throws and is caught, initCamera does nothing, and the requested size comes back.
        return new int[]{previewSize[0], previewSize[1]};
    }

    public void releaseCamera() {
        // Flash is switched off while the camera is still open, before it is released.
        turnOffFlash();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void turnOffFlash() {
        if (camera != null) {
            Camera.Parameters mParams = camera.getParameters();
            mParams.setFlashMode("off");
            camera.setParameters(mParams);
        }
    }

    /**
     * 设置摄像头
     *
     * @param cameraId 摄像头ID
     */
    public void setCameraId(int cameraId) {
        // Released before the id changes because openCamera reads the id; a negative id makes
        // openCamera choose a camera again.
        releaseCamera();
        this.cameraId = cameraId;
        openCamera();
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            // If the surface cannot be attached, the camera is released, and initCamera then skips
            // all configuration.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        initCamera();
    }

    /** 测量时将view尺寸与预览尺寸保持一致*/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is measured at the preview's pixel size and ignores the parent's measure specs.
        if (-1 != previewSize[0] && -1 != previewSize[1]) {
            //和预览尺寸保持一致
            setMeasuredDimension(previewSize[0], previewSize[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Each measure pass also fixes the surface buffer to the current preview size.
        updatePreviewSize(previewSize[0], previewSize[1]);
        if (camera != null) {
            Camera.Parameters mParams = camera.getParameters();
            // The display orientation follows the current configuration: 0 in landscape, 90
            // otherwise.
            if (this.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                mParams.set("orientation", "landscape");
                camera.setDisplayOrientation(0);
            } else {
                mParams.set("orientation", "portrait");
                camera.setDisplayOrientation(90);
            }
        }
    }

    /**
     * Receives each preview frame together with the camera preview size and a rotation of 0, 90 or
     * 270 degrees.
     */
    public interface PreviewFrameListener {
        void onFrame(byte[] data, int width, int heigh, int rotation);
    }

    /**
     * Without a callback, setFocus never calls autoFocus.
     */
    public void setAutoFocusCallback(Camera.AutoFocusCallback autoFocusCallback) {
        this.autoFocusCallback = autoFocusCallback;
    }


    /** ◆◆◆ 设置焦点
     * 焦点配置重点:
     *1.判断是否支持对焦区域
     *2.根据触摸点计算对焦区域和测光区域
     *3.设置参数后自动对焦
     * @param point 触摸Point*/
    @SuppressLint("NewApi")
    public void setFocus(Point point) {
        // Without an open camera there is nothing to focus.
        if (camera == null) {
            return;
        }
        //1.获取相机参数
        Camera.Parameters mParams = camera.getParameters();

        //1.1不支持对焦区域，则直接自动对焦
        if (mParams.getMaxNumFocusAreas() <= 0) {
            // A camera without focus-area support gets a plain autofocus, without any tap area.
            if (autoFocusCallback != null) {
                camera.autoFocus(autoFocusCallback);
            }
            return;
        }
        //2.取消自动对焦
        camera.cancelAutoFocus();

        //3.List<Area> （List<Camera.Area>）
        List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
        // Metering uses a larger area than focus so exposure is judged from the region around the
        // tap.
        List<Camera.Area> meterAreas  = new ArrayList<Camera.Area>();

        //4.获取预览大小
        Camera.Size surfaceMatchSizeFocus =  mParams.getPreviewSize();
        //5.设置对焦区域
        float areaMultipleFocus = 1;//聚焦区域的扩展率
        // The same tap point is mapped twice: with multiplier 1 for focus and 1.5 for metering.
        Rect focusAreaRect = calculateFocusRect(point.x, point.y, areaMultipleFocus, surfaceMatchSizeFocus);
        //6.设置测光区域
        float areaMultipleMeter = 1.5f;//测光区域的扩展率
        Rect meterAreaRect = calculateFocusRect(point.x, point.y, areaMultipleMeter, surfaceMatchSizeFocus);
        //区域权重设置为1000

        //7.添加 【目标区域 + 测量区域】
        focusAreas.add(new Camera.Area(focusAreaRect, 1000));
        // Both areas use weight 1000, the top of the Camera.Area weight range.
        meterAreas.add(new Camera.Area(meterAreaRect, 1000));

        //8.设置【参数】
        mParams.setMeteringAreas(meterAreas);//测光区域
        // Auto focus mode is set so that the autoFocus call below scans on the given area.
        mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);//【对焦模式】-自动
        mParams.setFocusAreas(focusAreas);//【对焦区域】
        mParams.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);//【白平衡】-自动

        // setParameters can throw when the device rejects the areas; the exception is caught and
        // no autofocus is started.
        try {
            //9.设置参数
            camera.setParameters(mParams);
            //10.对焦
            if (autoFocusCallback != null) {
                camera.autoFocus(autoFocusCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置采集数据的回调
     * @param previewCallback 采集数据的回调
     */
    public void setPreviewCallback(PreviewFrameListener previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * 设置预览帧率
     * @param previewFps 帧率
     */
    public void setPreviewFps(int previewFps) {
        // The rate is stored before the reopen so that initCamera picks a range for it.
        this.previewFps = previewFps;
        releaseCamera();
        openCamera();
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        initCamera();
    }

    /**
     * 设置预览方向
     * @param previewOrientation 方向，1时回调帧数据带90/270度旋转，2时不旋转
     */
    public void setPreviewOrientation(int previewOrientation) {
        // Read by the frame callback on each frame, so a change applies from the next frame
        // without reopening.
        this.previewOrientation = previewOrientation;
    }


    /**
     * 设置缩放
     * @param value 缩放值
     */
    public void setZoom(int value) {
        // The value is passed on without checks, so callers keep it between 0 and getMaxZoom.
        if (camera != null) {
            Camera.Parameters mParams = camera.getParameters();
            mParams.setZoom(value);
            camera.setParameters(mParams);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The new holder is stored first because the open cycle below attaches it to the camera.
        surfaceHolder = holder;
        releaseCamera();
        openCamera();
        // Returning here leaves no preview until another open cycle succeeds.
        if(null == camera) {
            Log.e(TAG, "surfaceCreated openCamera failed!");
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int w, int h) {}
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Performs the same teardown as releaseCamera while the surface still exists.
        turnOffFlash();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared with the surface until surfaceCreated gives the new one.
        surfaceHolder = null;
    }
}
