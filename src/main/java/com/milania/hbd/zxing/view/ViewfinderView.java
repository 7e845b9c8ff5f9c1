/*
 * A view that asks CameraManager for the scan box on each draw. It paints a mask around the box,
 * corner marks and a moving line, then schedules the next draw of the box region 20 ms later.
 * Until the camera is open it polls every 200 ms; once CameraManager reports a failed open, it
 * calls BackError instead.
 */
package com.milania.hbd.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.milania.hbd.zxing.camera.CameraManager;

/**
 * 扫码取景框：扫码框外为半透明遮罩，框的四角描边，框内一条扫描线上下移动。
 * 相机打开失败（多为缺少相机权限）时回调BackError.back()。
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = Color.rgb(0x1e, 0x88, 0xe5);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    /**
     * -1 lies above any box top, so the first draw starts the line at the top of the box.
     */
    private int slideTop = -1;
    private BackError backError;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp and 4 dp in pixels: at density 3, corners are 60 px long and 12 px thick.
        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    public void setBackError(BackError backError) {
        this.backError = backError;
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            // No redraw is scheduled in this branch, so with no callback set the view simply stays
            // blank.
            if (cameraManager != null && cameraManager.isOpenFailed()) {
                if (backError != null) {
                    backError.back();
                }
            } else {
                // 相机还没打开，稍后再画
                postInvalidateDelayed(200L);
            }
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 扫码框外的遮罩
        paint.setColor(MASK_COLOR);
        // Four bands cover everything outside the box: full-width strips above and below it, and
        // side strips only between its top and bottom, so no area of the translucent mask is
        // painted twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四个角
        paint.setColor(CORNER_COLOR);
        // Each corner is two rectangles, a horizontal and a vertical arm of cornerLength by
        // cornerWidth, both starting at the corner point.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线
        if (slideTop < frame.top || slideTop >= frame.bottom - cornerWidth) {
            slideTop = frame.top;
        } else {
            slideTop += cornerWidth;
        }
        // The line is inset by the corner width at both ends and is cornerWidth / 2 + 1 thick,
        // drawn in the corner colour still set on the paint.
        canvas.drawRect(frame.left + cornerWidth, slideTop, frame.right - cornerWidth, slideTop + cornerWidth / 2f + 1, paint);

        // Only the box is invalidated, since the mask outside it does not change between draws.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * 重新绘制取景框（重新开始扫码时调用）
     */
    public void drawViewfinder() {
        // onDraw schedules its own follow-up draws, so one invalidate is enough to start them
        // again.
        invalidate();
    }

    /**
     * 相机不可用时的回调
     */
    public interface BackError {
        void back();
    }
}
