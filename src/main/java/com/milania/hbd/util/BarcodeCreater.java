/*
 * Encodes text with zxing and copies the resulting BitMatrix, pixel by pixel, into a
 * black-and-white ARGB_8888 Bitmap. Empty content or an encoding failure returns null instead of
 * throwing.
 */
package com.milania.hbd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成条码/二维码图片(zxing)
 */
public class BarcodeCreater {

    /**
     * @param contents    内容
     * @param desiredWidth  宽(px)
     * @param desiredHeight 高(px)
     * @param displayCode 是否在条码下显示内容文字(只对一维码有意义, 此处不绘制文字)
     * @param barType     1 一维码(CODE_128), 2 二维码(QR_CODE)
     * @return 图片, 内容为空或编码失败时为 null
     */
    public static Bitmap creatBarcode(Context context, String contents, int desiredWidth, int desiredHeight,
                                      boolean displayCode, int barType) {
        if (contents == null || contents.length() == 0) {
            return null;
        }
        // Any barType other than 1, not just 2, gives a QR code.
        BarcodeFormat format = barType == 1 ? BarcodeFormat.CODE_128 : BarcodeFormat.QR_CODE;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The margin is one module, giving a narrow quiet zone; UTF-8 lets Chinese text be
        // encoded.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The matrix can be larger than the requested size when the code needs more modules,
            // so the bitmap uses the matrix's own width and height.
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, desiredWidth, desiredHeight, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // The array is row-major: pixel (x, y) sits at y * width + x, which matches the
                // stride passed to setPixels.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
