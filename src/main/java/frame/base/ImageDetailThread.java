/*
 * Resolves an image URL to a local path off the calling thread and hands it to a Handler as a
 * message with what 888, obj the path and arg1 the list position. The stop flag inherited from
 * FrameThread is checked when run starts and skips the work entirely if already set.
 */
package frame.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.milania.hbd.app.MainApplication;

import frame.imgtools.ImgUtil;

import java.io.File;

public class ImageDetailThread extends FrameThread {

	private Handler handler;

	private String imgUrl;

	private int position;

	public ImageDetailThread(Handler handler, String urlString) {
		this.handler = handler;
		this.imgUrl = urlString;
	}

	public ImageDetailThread(Handler handler, String urlString, int position) {
		this.handler = handler;
		this.imgUrl = urlString;
		this.position = position;
	}

	static Boolean isExist(String url) {
		File cacheDir = new File(MainApplication.IMGCACHE);
		cacheDir.mkdirs(); // 直接创建所要目录, 不存在的父路径都会被创建

		File f = new File(cacheDir, ImgUtil.md5(url));

		if (url == null || url.equals("")) {
			return false;
		} else {
			if (f.exists()) {
				// A trial decode proves the cached file is a readable image; the bitmap is
				// recycled at once because only the yes/no answer is needed.
				Bitmap bm = ImgUtil.decodeFile(f, 20);
				if (bm == null) {
					return false;
				}
				bm.recycle();
				return true;
			}
			return false;
		}

	}

	@Override
	public void run() {
		try {
			if (isStop) {
				return;
			}
			String imgPath = ImgUtil.getFileURL(imgUrl);
			Message message = new Message();
			message.obj = imgPath;
			message.what = 888;
			message.arg1 = position;
			handler.sendMessage(message);
			return;
		} catch (Exception e) {
			Log.e("出错", "出错" + e.getMessage());
		}
	}

}
