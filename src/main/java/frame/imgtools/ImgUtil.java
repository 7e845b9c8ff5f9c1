/*
 * Image helpers around one cache directory. downImg fetches a URL into the cache under the MD5 of
 * the URL, and getFileURL does the same and returns the local path. fileNameToBitmap and
 * decodeFile read files back, scaled down by powers of two, and toRoundBitmap crops a bitmap to a
 * circle. The download methods block on network I/O, so on Android they must run off the main
 * thread.
 */
package frame.imgtools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.milania.hbd.app.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 图片工具: 下载到本地缓存目录(MainApplication.IMGCACHE, 文件名为地址的 MD5)、按尺寸解码、裁成圆形。
 */
public class ImgUtil {

	/**
	 * 字符串的 MD5(小写十六进制), 用作缓存文件名
	 */
	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Masking with 0xff turns each byte into 0–255, so each prints as exactly two hex
			// digits and the name is always 32 characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Null on any failure, as well as for null input.
			return null;
		}
	}

	private static File cacheFile(String name) {
		File dir = new File(MainApplication.IMGCACHE);
		// Runs on every call; mkdirs just returns false when the directory already exists.
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * 下载图片到缓存目录(先写临时文件, 完成后改名), 已存在则不再下载
	 */
	public static void downImg(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		File file = cacheFile(md5(url));
		// An existing file is taken as a complete earlier download, which the temp-file rename
		// below ensures.
		if (file.exists()) {
			return;
		}
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 reply writes nothing; the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// Only a fully written file gets the cache name; if the rename fails, the temp file is
			// removed and nothing is cached.
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written temp file is removed on any error.
			tmp.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 取图片的本地路径, 没有缓存则先下载; 下载失败返回 null
	 */
	public static String getFileURL(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		downImg(url);
		File file = cacheFile(md5(url));
		// Null when the download failed or the reply was not 200.
		return file.exists() ? file.getAbsolutePath() : null;
	}

	/**
	 * 解码图片, 按 2 的幂缩小到宽高都不小于 requiredSize 的最小尺寸
	 */
	public static Bitmap decodeFile(File f, int requiredSize) {
		if (f == null || !f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int scale = 1;
		int w = o.outWidth;
		int h = o.outHeight;
		// Halves both sides while each half still reaches requiredSize. A 1000×800 file with
		// requiredSize 200 goes to 500×400, then 250×200, and stops at scale 4 since 125 < 200. A
		// requiredSize of 0 or less, or unreadable bounds of -1, keep scale 1.
		while (requiredSize > 0 && w / 2 >= requiredSize && h / 2 >= requiredSize) {
			w /= 2;
			h /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}

	/**
	 * 读取缓存目录中的图片, 按 2 的幂缩小到宽不超过 maxWidth、高不超过 maxHeight(-1 不限); 没有则为 null
	 */
	public static Bitmap fileNameToBitmap(String fileName, int maxWidth, int maxHeight) {
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}
		// fileName is a name inside the cache directory, such as the MD5 name that downImg writes.
		File f = cacheFile(fileName);
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int scale = 1;
		// Doubles the sample size until both limits hold. A 1000×800 image with maxWidth 300 and
		// maxHeight -1 goes to 500, then 250, giving scale 4 and a 250×200 bitmap.
		while ((maxWidth > 0 && o.outWidth / scale > maxWidth)
				|| (maxHeight > 0 && o.outHeight / scale > maxHeight)) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
	}

	/**
	 * 裁成圆形: 取居中的正方形, 画在圆形遮罩内
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The output starts fully transparent, so only the circle drawn next is opaque.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source square is centred: a 300×200 bitmap gives size 200, left 50 and top 0.
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
