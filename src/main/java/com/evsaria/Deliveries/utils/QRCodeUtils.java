/*
 * Turns text into a QR code bitmap with ZXing. The writer returns a 400 by 400 bit matrix, and
 * each set bit becomes a black pixel and each clear bit a white one in an ARGB bitmap. The
 * pay-code helper appends an order code to GlobalData.GET_WX_PAY_CODE and encodes the resulting
 * string.
 */
package com.evsaria.Deliveries.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCodeUtils {
	private static final int QR_SIZE = 400;

	/** 把字符串生成二维码图片，失败返回null */
	public static Bitmap CreateQRCodeByString(String content) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index: pixel (x, y) is stored at y * width + x, which is the
					// layout createBitmap expects.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 不需要通知商家时，本地生成该订单的微信支付二维码 */
	public static Bitmap generateNoNoticeWXPayCode(String orderCode) {
		// The order code is appended to the query string exactly as given.
		return CreateQRCodeByString(GlobalData.GET_WX_PAY_CODE + "?ordercode=" + orderCode);
	}
}
