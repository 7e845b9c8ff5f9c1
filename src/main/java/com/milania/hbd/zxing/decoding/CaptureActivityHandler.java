/*
 * A main-thread Handler runs scanning as a loop of messages. The constructor starts a decode
 * thread and the preview, then restartPreviewAndDecode asks the camera for one frame, which
 * reaches the decode thread's handler as DECODE. The decode thread answers on this handler with
 * DECODE_SUCCEEDED or DECODE_FAILED. A failure asks for the next frame; a success hands the result
 * to ZxingActivity and pauses the loop until restartPreviewAndDecode runs again. The state field,
 * changed only on the main thread, also gates the autofocus loop, and quitSynchronously ends both
 * loops and the thread.
 */
package com.milania.hbd.zxing.decoding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.milania.hbd.zxing.activity.ZxingActivity;
import com.milania.hbd.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码界面的消息循环：开启预览后不断取预览帧交给解码线程，解码成功交给ZxingActivity.handleDecode，
 * 失败则再取下一帧；同时定时自动对焦。
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Message codes shared by both handlers: AUTO_FOCUS, DECODE_SUCCEEDED and DECODE_FAILED arrive
     * here, while DECODE and QUIT go to the decode thread.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;

    /**
     * PREVIEW while frames are being decoded, SUCCESS after a result until scanning restarts, and
     * DONE after quitSynchronously.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ZxingActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * The context must be a ZxingActivity, and CameraManager must be initialised with its camera
     * open.
     */
    public CaptureActivityHandler(Context activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = (ZxingActivity) activity;
        decodeThread = new DecodeThread(decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets the guard in restartPreviewAndDecode pass on this first call;
        // preview starts first because frame and focus requests are ignored while not previewing.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 对焦完成一次后，只要还在预览就继续对焦
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW stops the autofocus loop, and no new frame is asked for until
                // restartPreviewAndDecode.
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                // 没有识别到，继续取下一帧
                state = State.PREVIEW;
                // getHandler may block until the decode thread has created its handler.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览并结束解码线程
     */
    public void quitSynchronously() {
        // DONE keeps any AUTO_FOCUS still queued from re-arming focus.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits at most 500 ms for the looper to quit; an interrupt just ends the wait early.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Replies already posted are dropped so none reaches the activity after quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    /**
     * 识别成功后重新开始取帧解码（例如二维码有误、用户取消后继续扫码）
     */
    public void restartPreviewAndDecode() {
        // Does nothing while already decoding, so repeated calls don't add duplicate frame or
        // focus requests.
        if (state != State.PREVIEW) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * 解码线程：收到DECODE消息时解码一帧，把结果发回CaptureActivityHandler
     */
    private final class DecodeThread extends Thread {

        /**
         * The hints limit the reader to the chosen formats and an optional character set.
         */
        private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        private final MultiFormatReader reader = new MultiFormatReader();
        private Handler handler;
        private final Object lock = new Object();

        DecodeThread(Vector<BarcodeFormat> decodeFormats, String characterSet) {
            // With no formats given, the reader looks for these seven.
            if (decodeFormats == null || decodeFormats.isEmpty()) {
                decodeFormats = new Vector<BarcodeFormat>();
                decodeFormats.add(BarcodeFormat.QR_CODE);
                decodeFormats.add(BarcodeFormat.CODE_128);
                decodeFormats.add(BarcodeFormat.CODE_39);
                decodeFormats.add(BarcodeFormat.EAN_13);
                decodeFormats.add(BarcodeFormat.EAN_8);
                decodeFormats.add(BarcodeFormat.UPC_A);
                decodeFormats.add(BarcodeFormat.ITF);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            reader.setHints(hints);
        }

        /**
         * Blocks the caller until run has created the handler; the loop re-checks after each wake,
         * and an interrupt leaves it waiting.
         */
        Handler getHandler() {
            synchronized (lock) {
                while (handler == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        // keep waiting
                    }
                }
                return handler;
            }
        }

        @Override
        public void run() {
            // The handler created below binds to this thread's looper, so DECODE work runs off the
            // main thread.
            Looper.prepare();
            synchronized (lock) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == DECODE) {
                            decode((byte[]) message.obj, message.arg1, message.arg2);
                        } else if (message.what == QUIT) {
                            Looper.myLooper().quit();
                        }
                    }
                };
                // Wakes any caller parked in getHandler.
                lock.notifyAll();
            }
            Looper.loop();
        }

        /**
         * Each frame gets exactly one reply: success with the result, or failure when the frame
         * held no code or no scan box exists.
         */
        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
            if (source != null) {
                try {
                    rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException re) {
                    // 本帧没有可识别的码
                } finally {
                    // reset clears what decodeWithState keeps between calls before the next frame
                    // is decoded.
                    reader.reset();
                }
            }
            if (rawResult != null) {
                Message.obtain(CaptureActivityHandler.this, DECODE_SUCCEEDED, rawResult).sendToTarget();
            } else {
                Message.obtain(CaptureActivityHandler.this, DECODE_FAILED).sendToTarget();
            }
        }
    }
}
