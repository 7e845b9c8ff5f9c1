package frame.imgtools;

import android.os.Handler;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ImgShowHwUtil 与 ImgRoundShowUtil 共用的下载列表: 正在下载的图片地址 → 等待该图片的 Handler。
 * 同一地址只下载一次, 下载完成后通知队列中的 Handler 重新读取。
 */
public class ImgShowUtil {

	public static Map<String, Vector<Handler>> imgDownMap = new ConcurrentHashMap<String, Vector<Handler>>();
}
