/*
 * Bitmap helpers that draw a QR code from text with ZXing, make a scaled thumbnail from a video
 * file, and write a bitmap to disk as JPEG. The three methods are independent; saveBitmap closes
 * its stream through IOStreamUtil.
 */
package com.elladex.ezviewer.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具类
 */
public class BitmapUtil {

	/**
	 * 生成二维码图片
	 *
	 * @param content 二维码内容
	 * @param size 边长(px)
	 */
	public static Bitmap createQRCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII content encode, and a margin of 1 keeps the quiet zone around the
		// code narrower than ZXing's default.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		// The size is read back from the matrix because the encoder can return a larger matrix
		// than requested when the content needs more modules than size pixels.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major layout: with width 200, pixel (3, 2) lands at index 2*200+3 = 403.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 取录像的缩略图并缩放到指定大小，取不到返回null
	 *
	 * @param kind MediaStore.Video.Thumbnails.MINI_KIND 等
	 */
	public static Bitmap createVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail center-crops to the target aspect ratio and scales;
		// OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the result remains.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 保存为jpg文件，目录不存在时创建
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		// If mkdirs fails, the FileOutputStream below throws and the catch handles it.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path; out is still null if the constructor threw, and
			// closeStreamSilently accepts null.
			IOStreamUtil.closeStreamSilently(out);
		}
	}
}
