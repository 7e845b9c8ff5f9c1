/*
 * A process-wide camera holder: init creates the single instance once, and get returns it, or null
 * until init has run. openDriver opens and configures the camera, which caches the screen and
 * preview sizes. startPreview must follow, because requestPreviewFrame and requestAutoFocus do
 * nothing unless the previewing flag is set. The decode path asks for one frame at a time, and
 * buildLuminanceSource turns each frame into a ZXing source cropped to the scan box that
 * getFramingRect computes and ViewfinderView draws. closeDriver stops and releases the camera and
 * drops the cached rectangles.
 */
package com.milania.hbd.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开/关闭、预览、自动对焦、取一帧预览数据、闪光灯，以及屏幕中间的扫码框。
 * 界面为竖屏，相机预览为横向，取到的帧由解码线程旋转90度后再解码。
 */
public final class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    /**
     * The shared instance; later init calls keep the first one and its context.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private boolean openFailed;
    private Point screenResolution;
    private Point previewResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;

    /**
     * Only the first call has effect; the application context is kept when there is one, so the
     * singleton does not hold on to a screen.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * 打开相机并把预览输出到holder；失败时抛出异常，并记下打开失败（多为缺少相机权限）。
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // A second call while a camera is held changes nothing, so the holder given then is not
        // used.
        if (camera == null) {
            try {
                // Camera.open throws a RuntimeException when the camera is busy or access is
                // refused; both that and a null return end in the same failure path below.
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                // ViewfinderView reads this flag through isOpenFailed and calls its back-out
                // callback instead of waiting for the camera.
                openFailed = true;
                throw new IOException("camera open failed");
            }
            openFailed = false;
            try {
                camera.setPreviewDisplay(holder);
                configure();
            } catch (IOException | RuntimeException e) {
                // A camera that opened but could not be bound or configured is released here, so
                // the next openDriver starts from scratch.
                camera.release();
                camera = null;
                openFailed = true;
                throw e;
            }
        }
    }

    /**
     * Needs an open camera; it reads the screen size, picks a preview size, sets rotation, and
     * clears both cached rectangles so they are rebuilt for the new sizes.
     */
    private void configure() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenResolution = new Point(dm.widthPixels, dm.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        // 预览是横向的：按屏幕的长边/短边找最接近的预览尺寸
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            // The score is the summed distance of the width from the long side and the height from
            // the short side; the first size with the smallest score wins. On a 1080×1920 screen,
            // 1920×1080 scores 0 and 1280×720 scores 640 + 360 = 1000.
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            previewResolution = new Point(best.width, best.height);
        } else {
            // With no size list, the camera's current preview size is kept; if even that is
            // missing, the screen's own long×short size is assumed.
            Camera.Size size = parameters.getPreviewSize();
            previewResolution = size != null ? new Point(size.width, size.height)
                    : new Point(longSide, shortSide);
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // 个别设备不接受该预览尺寸时保持默认参数
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                previewResolution = new Point(size.width, size.height);
            }
        }
        // Only in portrait is the preview turned 90 degrees to show upright; buildLuminanceSource
        // turns portrait frames the same way before decoding.
        if (dm.heightPixels > dm.widthPixels) {
            camera.setDisplayOrientation(90);
        }
        framingRect = null;
        framingRectInPreview = null;
    }

    public void closeDriver() {
        if (camera != null) {
            // Preview is stopped before release so the one-shot frame callback is cleared first.
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    /**
     * 相机上次打开是否失败
     */
    public boolean isOpenFailed() {
        return openFailed;
    }

    public void startPreview() {
        // The flag makes repeated calls harmless and gates frame and focus requests.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback keeps a frame already asked for from being delivered
            // after preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取一帧预览数据，发给handler：what为message，arg1/arg2为预览宽高，obj为YUV数据
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // The callback fires once, so each further frame needs another call;
            // CaptureActivityHandler makes one after every failed decode.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    if (handler != null) {
                        // arg1 and arg2 are the landscape preview width and height, which decode
                        // passes on unchanged to buildLuminanceSource.
                        handler.obtainMessage(message, previewResolution.x, previewResolution.y, data)
                                .sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * 自动对焦，完成后隔一段时间发消息给handler以便再次对焦
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera c) {
                        if (handler != null) {
                            // obj is the Boolean focus result. The 1500 ms delay spaces out focus
                            // runs, because CaptureActivityHandler answers this message with
                            // another request while it is previewing.
                            handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTO_FOCUS_INTERVAL_MS);
                        }
                    }
                });
            } catch (RuntimeException ignored) {
                // 不支持自动对焦的相机
            }
        }
    }

    /**
     * 屏幕上的扫码框：居中的正方形，边长为屏幕短边的5/8；相机未打开时为null
     */
    public Rect getFramingRect() {
        if (camera == null || screenResolution == null) {
            return null;
        }
        if (framingRect == null) {
            // For a 1080×1920 screen: side = 1080 × 5 / 8 = 675, left = (1080 − 675) / 2 = 202,
            // top = (1920 − 675) / 2 = 622, giving (202, 622, 877, 1297).
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 扫码框在（已转成与屏幕同向的）预览帧中的位置
     */
    public Rect getFramingRectInPreview() {
        // Cached until configure or closeDriver clears it. Each edge is scaled from screen pixels
        // to preview pixels after the preview's sides are swapped for portrait.
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null) {
                return null;
            }
            int imageWidth = getPreviewWidthForScreen();
            int imageHeight = getPreviewHeightForScreen();
            Rect rect = new Rect(frame);
            // Integer division rounds down. With a 1280×720 preview the image is 720×1280 in
            // portrait, so the box above becomes left 202×720/1080 = 134, right 584, top
            // 622×1280/1920 = 414, bottom 864.
            rect.left = rect.left * imageWidth / screenResolution.x;
            rect.right = rect.right * imageWidth / screenResolution.x;
            rect.top = rect.top * imageHeight / screenResolution.y;
            rect.bottom = rect.bottom * imageHeight / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    private boolean isPortrait() {
        return screenResolution.y > screenResolution.x;
    }

    /**
     * In portrait the landscape preview is seen turned, so its height spans the screen's width.
     */
    private int getPreviewWidthForScreen() {
        return isPortrait() ? previewResolution.y : previewResolution.x;
    }

    private int getPreviewHeightForScreen() {
        return isPortrait() ? previewResolution.x : previewResolution.y;
    }

    /**
     * 把一帧预览数据（横向，width×height）转成与屏幕同向，并截取扫码框部分作为解码源
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Null when the camera is closed, which decode treats as a failed frame.
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        if (isPortrait()) {
            // Only the first width×height bytes, the luminance plane, are copied, turned 90
            // degrees clockwise: source pixel (x, y) goes to row x, column height − 1 − y. For
            // width 4 and height 2, pixel (0, 0) lands at index 1, the right end of the new top
            // row.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        // Clamping keeps the crop within the bounds of the frame that is actually passed in.
        int right = Math.min(rect.right, width);
        int bottom = Math.min(rect.bottom, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                right - rect.left, bottom - rect.top, false);
    }

    public void openLight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeLight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * The mode is set only when the camera lists it as supported; with no camera, or when a
     * parameter call throws, nothing changes.
     */
    private void setTorch(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException ignored) {
            // 没有闪光灯
        }
    }
}
