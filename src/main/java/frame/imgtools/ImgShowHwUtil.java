/*
 * Loads an image into an ImageView off the calling thread like ImgRoundShowUtil, without rounding,
 * and also sets a RelativeLayout's height so it keeps the image's aspect ratio at width ww.
 * setCoverDownHwViewCompress is its one public display method: it always allows download, passes
 * no default image and uses zoomRate for both compress sizes. It keeps its own soft-reference
 * cache and pool but shares ImgShowUtil.imgDownMap, so a URL already downloading for another
 * loader is fetched once and every waiting handler gets what 88.
 */
package frame.imgtools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载工具类，按图片宽高比调整布局高度，加载后的图片以软引用缓存。
 */
public class ImgShowHwUtil {

	/**
	 * Separate from ImgRoundShowUtil's cache and holds the bitmaps unrounded, as loaded.
	 */
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> cacheBitmap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();// 缓存图片

	private String imgName;
	private Object imgViewTag;
	private String imgURL;
	/**
	 * Milliseconds to wait before loading; values of 0 or below skip the sleep.
	 */
	private int time;
	private int defalutId;

	private static ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * 
	 * @param imageURL
	 *            图片地址，本地以MD5加密后的文件名保存
	 * @param js
	 *            ImageView的标识，标识变动时不更新显示
	 */
	public ImgShowHwUtil(String imageURL, Object js) {
		this.imgViewTag = js;
		this.imgURL = imageURL;
		this.imgName = ImgUtil.md5(imageURL);
		time = 0;
	}

	public ImgShowHwUtil(String imageURL, Object js, int time) {
		this.imgViewTag = js;
		this.imgURL = imageURL;
		this.imgName = ImgUtil.md5(imageURL); // 用MD5加密后的Url文件名
		this.time = time;
	}

	public void setCoverDownHwViewCompress(RelativeLayout layout, int ww,
			ImageView view, int zoomRate) {
		setCoverDown(layout, ww, view, -1, true, zoomRate,
				zoomRate);
	}

	/**
	 * 异步显示图片
	 * 
	 * @param view展示图片的View
	 * @param defalutId默认图片ID
	 */
	private void setCoverDown(RelativeLayout relativeLayout, int ww,
			ImageView view, int defalutId, boolean isDown, int compressW,
			int compressH) {
		if (view == null) {
			return;
		}
		// 设置ImageView的Tag，注意如果TAG，存在变动，则不更新显示
		view.setTag(imgViewTag);
		// The layout is tagged too, but the staleness checks below compare only the ImageView's
		// tag.
		relativeLayout.setTag(imgViewTag);
		// 先获取图片的软引用
		if (cacheBitmap.containsKey(imgName)) {
			SoftReference<Bitmap> ref = cacheBitmap.get(imgName);
			// 读取引用所包含的Bitmap
			Bitmap cached = ref.get();
			if (cached != null) {
				// Layout height follows the image's aspect ratio: a 400x300 bitmap with ww 720
				// gives 300 * 720 / 400 = 540, in integer arithmetic.
				relativeLayout.getLayoutParams().height = cached.getHeight()
						* ww / cached.getWidth();
				view.setImageBitmap(cached);
				return;
			}
		}
		// With -1 from the public method the view is simply cleared while loading.
		setDefault(view, defalutId);
		// 如果不存在，则查找图片路径，如果有，则发送消息更新图片
		if (imgName != null && !"".equals(imgName)) {
			this.defalutId = defalutId;
			ImgHandler handler = new ImgHandler(relativeLayout, ww, view,
					isDown, compressW, compressH);
			pool.execute(new SetImgThread(handler));
		}
	}

	private void setDefault(ImageView view, int defalutId) {
		// 显示默认图片
		if (defalutId != -1) {
			view.setImageResource(defalutId);
		} else {
			view.setImageDrawable(null);
		}
	}

	/**
	 * 回收所有缓存图片并清空缓存
	 **/
	public static void recycle() {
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
				if (time > 0) {
					sleep(time);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Drops the load if the view has been rebound to another tag since setCoverDown.
			if ((imgViewTag == null && img.getTag() == null)
					|| (imgViewTag != null && imgViewTag.equals(img.getTag()))) {

				// 读取本地图片
				Bitmap bim = ImgUtil.fileNameToBitmap(imgName, compressW,
						compressH);
				// 如果需要下载，并且图片为空
				if (isDown && bim == null) {

					// 判断是否已在下载列表中
					synchronized (ImgShowUtil.imgDownMap) {
						// Join a download already in flight for this URL; its worker later sends
						// this handler what 88 to reload from disk.
						if (ImgShowUtil.imgDownMap.containsKey(imgURL)) {
							// 添加到图片队列
							Vector<Handler> v = ImgShowUtil.imgDownMap.get(imgURL);
							if (v != null) {
								v.add(handler);
							}
							return;
						} else {
							ImgShowUtil.imgDownMap.put(imgURL,
									new Vector<Handler>());
						}
					}
					// 下载图片
					if (bim == null) {
						ImgUtil.downImg(imgURL);
					}
					// 下载完成，移出下载列表并重新读取本地图片
					Vector<Handler> v;
					synchronized (ImgShowUtil.imgDownMap) {
						v = ImgShowUtil.imgDownMap.remove(imgURL);
					}
					// Null if the download failed; the handler then shows the default instead.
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
					// Cached as returned by fileNameToBitmap, with no further processing.
					SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bim);
					cacheBitmap.put(imgName, ref);
				}
				Message msg = new Message();
				msg.obj = bim;
				handler.sendMessage(msg);
			}

		}
	}

	public class ImgHandler extends Handler {

		ImageView img;

		RelativeLayout relativeLayout;

		Boolean isDown;

		int ww;

		int compressW;
		int compressH;

		public ImgHandler(RelativeLayout relativeLayout, int ww,
				ImageView img, boolean isDown, int compressW, int compressH) {
			this.img = img;
			this.relativeLayout = relativeLayout;
			this.isDown = isDown;
			this.ww = ww;
			this.compressH = compressH;
			this.compressW = compressW;
		}

		@Override
		public void handleMessage(Message msg) {

			// Tag未变动时才更新显示
			if ((imgViewTag == null && img.getTag() == null)
					|| (imgViewTag != null && imgViewTag.equals(img.getTag()))) {
				if (msg.what == 88) {
					SetImgThread img = new SetImgThread(ImgHandler.this);

					pool.execute(img);
					return;
				}
				if (msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					// Recomputes the same aspect-ratio height on the handler's thread before
					// showing the bitmap, so the layout and image change together.
					relativeLayout.getLayoutParams().height = ww
							* bitmap.getHeight() / bitmap.getWidth();
					img.setImageBitmap(bitmap);
				} else {
					setDefault(img, defalutId);
					return;
				}
			}
		}
	}
}
