/*
 * Helpers for images and files: scaling bitmaps into Drawables, decoding a file with power-of-two
 * downsampling, downloading over HTTP into a temporary file that is renamed only once complete,
 * and drawing a Code 128 barcode into a bitmap. The methods share no state; each call stands
 * alone.
 */
package com.lansatro.mobile.utils.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件与图片工具
 */
public class FileUtil {

	/**
	 * 把图片缩放为 w×h
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		// The last argument turns on filtering, which smooths the scaled result; the aspect ratio
		// is not kept when w:h differs from the source.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * 把图片缩放为 w×h 并转为 Drawable；图片为 null 时返回 null
	 */
	@SuppressWarnings("deprecation")
	public static Drawable resizeBmpToDrawable(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(resizeImage(bitmap, w, h));
	}

	/**
	 * 读取图片文件为 Drawable，按 w×h 缩小采样（不小于 w×h）；无法解码时返回 null
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getDrawableFromPath(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into outWidth and outHeight, without decoding
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (w > 0 && h > 0) {
			// Doubles the factor while halving once more still leaves both sides at least w×h.
			// E.g. 4000×3000 with 1000×750: factor 2 gives 2000×1500, 4 gives 1000×750, 8 would
			// give 500 wide, so 4 is used.
			while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h) {
				sampleSize *= 2;
			}
		}
		// Fresh Options, so inJustDecodeBounds is false and the second pass returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 下载文件到 dir/fileName，成功返回 true。失败时不留下不完整的文件。
	 */
	public static boolean downloadFile(String url, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		// Data goes to fileName.tmp first, so an interrupted download never replaces the target.
		File temp = new File(folder, fileName + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting waits up to 10 s and each read up to 30 s; a timeout lands in the catch
			// and returns false.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed before renaming so all bytes are written; setting it to null keeps finally
			// from closing it again.
			out.close();
			out = null;
			// Any earlier file is removed first, as renameTo may not overwrite an existing target.
			if (file.exists()) {
				file.delete();
			}
			// After a successful rename temp no longer exists, so finally's delete finds nothing;
			// if the rename fails, temp is removed there.
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs on every exit, removing a partial temp file left by an error.
			if (temp.exists()) {
				temp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 生成一维条形码（Code 128）图片，宽度不足时取条码所需的最小宽度
	 */
	public static Bitmap CreateOneDCode(String content, int width, int height) throws WriterException {
		// width and height are size hints; the matrix may come back larger when the content needs
		// more modules.
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major layout: pixel (x, y) lands at y*w + x, black for a set module and
				// white otherwise.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
