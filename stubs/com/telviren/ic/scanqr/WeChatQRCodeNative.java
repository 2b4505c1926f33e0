/*
 * Stand-in for the native QR detector behind WeChatQRCodeDetector (libwechatqrcode.so with its
 * Caffe models), which cannot run here. init accepts the four model files when they exist;
 * detectRGB decodes the RGBA image through ZXing (com.google.zxing:core) and answers each code with
 * the box around its finder patterns.
 */
package com.telviren.ic.scanqr;

import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class WeChatQRCodeNative {

    public static void loadLibrary() {
    }

    public static int init(String detectPrototxt, String detectModel, String srPrototxt, String srModel) {
        for (String path : new String[]{detectPrototxt, detectModel, srPrototxt, srModel}) {
            if (!new File(path).isFile()) return -1;
        }
        return 0;
    }

    public static WeChatQRCodeDetector.Result[] detectRGB(byte[] rgba, int width, int height) {
        if (rgba == null || width <= 0 || height <= 0 || rgba.length < width * height * 4) {
            return new WeChatQRCodeDetector.Result[0];
        }
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = 0xff000000 | (rgba[4 * i] & 0xff) << 16 | (rgba[4 * i + 1] & 0xff) << 8 | (rgba[4 * i + 2] & 0xff);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            com.google.zxing.Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb))), hints);
            float left = width, top = height, right = 0, bottom = 0;
            for (ResultPoint point : result.getResultPoints()) {
                left = Math.min(left, point.getX());
                top = Math.min(top, point.getY());
                right = Math.max(right, point.getX());
                bottom = Math.max(bottom, point.getY());
            }
            Rect rect = new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
            return new WeChatQRCodeDetector.Result[]{new WeChatQRCodeDetector.Result(result.getText(), rect)};
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return new WeChatQRCodeDetector.Result[0];
        }
    }
}
