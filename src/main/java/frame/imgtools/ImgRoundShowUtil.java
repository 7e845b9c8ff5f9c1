/*
 * Shows a circular-cropped image in an ImageView, loading it on a shared thread pool and caching
 * the rounded bitmap in a static map of soft references keyed by the md5 of its URL. Every public
 * setCover* overload fills in defaults and calls the private setCoverDown, which shows a cached
 * bitmap at once, or shows the default and queues a SetImgThread. That worker reads the local
 * file, downloads it when missing and allowed, coordinating through ImgShowUtil.imgDownMap, rounds
 * it and posts it to an ImgHandler. Worker and handler both compare the view's current tag with
 * the construction tag and drop work for a reused view.
 */
package frame.imgtools;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.milania.hbd.app.MainApplication;

import java.lang.ref.SoftReference;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 圆形图片异步加载工具类，加载后的图片以软引用缓存。
 */
public class ImgRoundShowUtil {

	/**
	 * Shared by every instance and keyed by imgName; entries whose bitmap the GC collected stay
	 * until recycle() and are treated as misses.
	 */
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> cacheBitmap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();// 缓存图片

	private String imgName;
	private Object imgViewTag;
	private String imgURL;
	/**
	 * Milliseconds the worker sleeps before touching the file; 0 from the two-argument
	 * constructor.
	 */
	private int time;
	/**
	 * Written by setCoverDown before queuing a load and read by ImgHandler when no bitmap arrives;
	 * the latest call on this instance decides that fallback.
	 */
	private int defalutId;
	private static ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * 
	 * @param imageURL
	 *            图片地址，本地以MD5加密后的文件名保存
	 * @param js
	 *            ImageView的标识，标识变动时不更新显示
	 */
	public ImgRoundShowUtil(String imageURL, Object js) {
		this.imgViewTag = js;
		this.imgURL = imageURL;
		this.imgName = ImgUtil.md5(imageURL);
		time = 0;
	}

	public ImgRoundShowUtil(String imageURL, Object js, int time) {
		this.imgViewTag = js;
		this.imgURL = imageURL;
		this.imgName = ImgUtil.md5(imageURL); // 用MD5加密后的Url文件名
		this.time = time;
	}

	/**
	 * 异步显示本地图片
	 * 
	 * @param view
	 *            展示图片的View
	 */
	public void setCover(ImageView view) {
		setCover(view, -1);
	}

	/**
	 * 异步显示本地图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 */
	public void setCover(ImageView view, int defalutId) {
		// isDown false: the worker only reads the local file and never downloads, so a missing
		// file ends in the default image.
		setCoverDown(view, defalutId, false, -1, -1);
	}

	/**
	 * 异步显示本地压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 */
	public void setCoverCompress(ImageView view, int width, int height) {
		setCoverCompress(view, -1, width, height);
	}

	/**
	 * 异步显示本地压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 */
	public void setCoverCompressWidth(ImageView view, int width) {
		setCoverCompress(view, -1, width, -1);
	}

	/**
	 * 异步显示本地压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 */
	public void setCoverCompressHeight(ImageView view, int height) {
		setCoverCompress(view, -1, -1, height);
	}

	/**
	 * 异步显示本地压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 */
	public void setCoverCompress(ImageView view, int defalutId, int width,
			int height) {
		setCoverDown(view, defalutId, false, width, height);
	}

	/**
	 * 异步显示本地压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 */
	public void setCoverCompressWidth(ImageView view, int defalutId, int width) {
		setCoverDown(view, defalutId, false, width, -1);
	}

	/**
	 * 异步显示本地压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 */
	public void setCoverCompressHeight(ImageView view, int defalutId, int height) {
		setCoverDown(view, defalutId, false, -1, height);
	}

	/**
	 * 异步显示图片
	 * 
	 * @param view
	 *            展示图片的View
	 */
	public void setCoverDown(ImageView view) {
		setCoverDown(view, -1);
	}

	/**
	 * 异步显示图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 */
	public void setCoverDown(ImageView view, int defalutId) {
		setCoverDown(view, defalutId, true, -1, -1);
	}

	/**
	 * 异步显示压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 */
	public void setCoverDownCompress(ImageView view, int zoomRate) {
		this.setCoverDownCompress(view, -1, zoomRate);
	}

	/**
	 * 异步显示压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 */
	public void setCoverDownCompressWH(ImageView view, int width, int height) {
		this.setCoverDownCompress(view, -1, width, height);
	}

	/**
	 * 异步显示图片
	 * 
	 * @param view
	 *            展示图片的View
	 */
	public void setCoverDownCompressWidth(ImageView view, int width) {
		this.setCoverDownCompress(view, -1, width, -1);
	}

	/**
	 * 异步显示图片
	 * 
	 * @param view
	 *            展示图片的View
	 */
	public void setCoverDownCompressHeight(ImageView view, int height) {
		this.setCoverDownCompress(view, -1, -1, height);
	}

	/**
	 * 异步显示压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 */
	public void setCoverDownCompress(ImageView view, int defalutId, int width,
			int height) {
		setCoverDown(view, defalutId, true, width, height);
	}

	/**
	 * 异步显示压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 */
	public void setCoverDownCompress(ImageView view, int defalutId, int zoomRate) {
		// zoomRate is passed as both compressW and compressH; the Width and Height variants below
		// with a default id do the same.
		setCoverDown(view, defalutId, true, zoomRate, zoomRate);
	}

	/**
	 * 异步显示压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 */
	public void setCoverDownCompressWidth(ImageView view, int defalutId,
			int zoomRate) {
		setCoverDown(view, defalutId, true, zoomRate, zoomRate);
	}

	/**
	 * 异步显示压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 */
	public void setCoverDownCompressHeight(ImageView view, int defalutId,
			int zoomRate) {
		setCoverDown(view, defalutId, true, zoomRate, zoomRate);
	}

	/**
	 * 异步显示压缩图片
	 * 
	 * @param view
	 *            展示图片的View
	 * @param defalutId
	 *            默认图片ID
	 * @param isDown
	 *            是否联网下载
	 */
	private void setCoverDown(ImageView view, int defalutId, boolean isDown,
			int compressW, int compressH) {

		if (view == null) {
			return;
		}
		// 设置ImageView的Tag，注意如果TAG，存在变动，则不更新显示
		view.setTag(imgViewTag);
		// 先获取图片的软引用
		if (imgName != null && cacheBitmap.containsKey(imgName)) {
			SoftReference<Bitmap> ref = cacheBitmap.get(imgName);
			// 读取引用所包含的Bitmap
			Bitmap cached = ref.get();
			// A reference cleared by the GC falls through to a fresh load; the stale entry is
			// replaced when that load caches its result.
			if (cached != null) {
				view.setImageBitmap(cached);
				return;
			}
		}
		// The default shows while the worker runs; the handler later replaces it or, on failure,
		// shows it again.
		setDefault(view, defalutId);
		// 如果不存在，则查找图片路径，如果有，则发送消息更新图片
		if (imgName != null && !"".equals(imgName)) {
			this.defalutId = defalutId;
			ImgHandler handler = new ImgHandler(view, isDown, compressW,
					compressH);
			// The handler is created here, so its messages are handled on the Looper of the thread
			// calling setCover*.
			pool.execute(new SetImgThread(handler));
		}
	}

	private void setDefault(ImageView view, int defalutId) {
		// 显示圆形默认图片
		if (defalutId != -1) {
			Bitmap bitmap = null;
			// The cast needs defalutId to name a bitmap drawable; a recycled bitmap leaves bitmap
			// null, which clears the view.
			Bitmap bm = ((BitmapDrawable) MainApplication.getInstance()
					.getResources().getDrawable(defalutId)).getBitmap();
			if (bm != null && !bm.isRecycled()) {
				bitmap = ImgUtil.toRoundBitmap(bm);
			}
			view.setImageBitmap(bitmap);
			SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
			SoftReference<Bitmap> defref = new SoftReference<Bitmap>(bm);
		} else {
			view.setImageDrawable(null);
		}
	}

	/**
	 * 回收所有缓存图片并清空缓存
	 **/
	public static void recycle() {
		// Callers must ensure no view still shows these bitmaps, since a recycled bitmap can no
		// longer be drawn.
		for (String key : cacheBitmap.keySet()) {
			SoftReference<Bitmap> ref = cacheBitmap.get(key);
			Bitmap map = ref.get();
			// 图片尚未回收，则进行回收
			if (map != null && !map.isRecycled()) {
				map.recycle();
			}
		}
		cacheBitmap.clear();
	}

	/**
	 * Submitted to the pool as a Runnable, so only run() is used; it copies the handler's view,
	 * download flag and sizes.
	 */
	class SetImgThread extends Thread {
		ImageView img;
		ImgHandler handler;
		Boolean isDown;
		int compressW;
		int compressH;

		public SetImgThread(ImgHandler handler) {
			this.img = handler.img;
			this.handler = handler;
			this.isDown = handler.isDown;
			this.compressW = handler.compressW;
			this.compressH = handler.compressH;
		}

		@Override
		public void run() {
			try {
				sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Skips the load when the view's tag changed since setCoverDown, e.g. a reused list
			// row now bound to another URL; a null tag matches only null.
			if ((imgViewTag == null && img.getTag() == null)
					|| (imgViewTag != null && imgViewTag.equals(img.getTag()))) {
				// 读取本地图片
				Bitmap bim = ImgUtil.fileNameToBitmap(imgName, compressW,
						compressH);
				// 如果需要下载，并且图片为null
				if (isDown && bim == null && imgURL != null
						&& !"".equals(imgURL)) {
					// 判断是否已在下载列表中
					synchronized (ImgShowUtil.imgDownMap) {
						// Another worker is already downloading this URL: queue this handler and
						// return without posting. When that download ends the handler gets what 88
						// and starts a new SetImgThread, which then finds the file on disk.
						if (ImgShowUtil.imgDownMap.containsKey(imgURL)) {
							// 添加到图片队列
							Vector<Handler> v = ImgShowUtil.imgDownMap.get(imgURL);
							if (v != null) {
								v.add(handler);
							}
							return;
						} else {
							// An empty queue marks the URL as in flight; the check and the insert
							// share one lock so two workers never both start the download.
							ImgShowUtil.imgDownMap.put(imgURL,
									new Vector<Handler>());
						}
					}
					// 下载图片
					ImgUtil.downImg(imgURL);
					// 下载完成，移出下载列表并重新读取本地图片
					Vector<Handler> v;
					synchronized (ImgShowUtil.imgDownMap) {
						// Removing under the lock closes the queue, so a worker arriving after
						// this point reads the file itself or starts its own download.
						v = ImgShowUtil.imgDownMap.remove(imgURL);
					}
					// Still null if the download failed, in which case the handler falls back to
					// the default image.
					bim = ImgUtil.fileNameToBitmap(imgName, compressW,
							compressH);
					// 如果图片队列不为空，则更新相应图片
					if (v != null) {
						for (Handler hl : v) {
							hl.obtainMessage(88).sendToTarget();
						}
					}
				}
				// 如果图片不为空
				if (bim != null) {
					// Only the rounded copy is cached and shown; the source bitmap is recycled
					// right after rounding.
					Bitmap round = ImgUtil.toRoundBitmap(bim);
					bim.recycle();
					SoftReference<Bitmap> ref = new SoftReference<Bitmap>(round);
					cacheBitmap.put(imgName, ref);
					bim = round;
				}
				Message msg = new Message();
				msg.obj = bim;
				handler.sendMessage(msg);
			}
		}
	}

	class ImgHandler extends Handler {

		ImageView img;

		Boolean isDown;

		int compressW;
		int compressH;

		public ImgHandler(ImageView img, boolean isDown, int compressW,
				int compressH) {
			this.img = img;
			this.isDown = isDown;
			this.compressH = compressH;
			this.compressW = compressW;
		}

		@Override
		public void handleMessage(Message msg) {

			// Tag未变动时才更新显示
			if ((imgViewTag == null && img.getTag() == null)
					|| (imgViewTag != null && imgViewTag.equals(img.getTag()))) {
				// what 88 comes from the worker that finished downloading this URL; the file
				// should now be on disk, so the load is simply repeated.
				if (msg.what == 88) {
					SetImgThread img = new SetImgThread(ImgHandler.this);
					pool.execute(img);
					return;
				}
				if (msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					img.setImageBitmap(bitmap);

				} else {
					setDefault(img, defalutId);
					return;
				}
			}
		}
	}
}
