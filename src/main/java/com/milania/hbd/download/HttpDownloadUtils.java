/*
 * Downloads a URL into a file under the SD card path on a five-thread pool shared by every
 * instance, and reports progress to one listener. sendDownloadRequest queues a DownloadRequst
 * task. Its run checks the network, the card and free space, sends a GET request and copies the
 * body to the file in 1024-byte chunks, posting a status code at each stage through sendMessage.
 * mHandler receives these codes and calls the matching listener method; sizes travel as strings in
 * msg.obj and are parsed back to int. Negative codes mean a check failed before connecting;
 * positive codes are download stages.
 */
package com.milania.hbd.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.landatia.library.utils.NetworkUtils;
import com.landatia.library.utils.SDCardUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDownloadUtils {
	public static final int FAILD_HTTP_NETWORK_NOT_EXISTS =-1;//网络连接失败
	public static final int FAILD_SDCARD_NOT_EXISTS = -2;//SDCard不存在
	public static final int FAILD_SDCARD_NOT_VOLUME = -3;//SDCard空间不足
	
	public static final int DOWNLOAD_COMPELETE = 1;//下载成功
	public static final int FAILD_DOWNLOAD_ERROR = 2;//下载失败
	public static final int DOWNLOAD_INIT_OK = 3;//初始化下载成功
	public static final int DOWNLOAD_UNDERWAY = 4;//下载中
		
	private static final String TAG = "HttpDownloadUtils";
	private static HttpDownloadUtils mFileDownloadUtils=null;
	/**
	 * At most five downloads run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private HttpDwonloadListener listener; 
	
	private Context mContext;
	/**
	 * Filled from Content-Length by each running task; getContentLength gives -1 when the server
	 * sends no length.
	 */
	private long fileSize;//文件大小
	
	private HttpDownloadUtils(Context context){
		this.mContext = context.getApplicationContext();
	}
	/**
	 * Every call builds a new instance; all instances share one five-thread pool, and the static
	 * field keeps only the latest.
	 */
	public static HttpDownloadUtils getInstance(Context context){
		mFileDownloadUtils= new HttpDownloadUtils(context);
		return mFileDownloadUtils;
		
	}
	
	/**
	 * 发送请求
	 * @param url 
	 * @param filePath
	 * @param fileName
	 */
	public void sendDownloadRequest(String url,String filePath,String fileName){
		// The Thread subclass is only used as a Runnable here, so run executes on a pool thread.
		executorService.submit(new DownloadRequst(url, filePath, fileName));
	}
	/**
	 * 发送下载事件
	 * @param what
	 * @param obj
	 */
	private void sendMessage(int what,Object obj){
		// Posting through the handler moves every listener call off the worker thread onto the
		// handler's looper thread.
		if(mHandler!=null){
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * 下载器请求线程
	 */
	private class DownloadRequst extends Thread {
		private final String url;//下载地址
		private final String saveFilePath;//文件保存路径
		private final String fileName;//下载文件保存名称
		DownloadRequst(String url,String saveFilePath,String fileName){
			this.url = url;
			this.saveFilePath = saveFilePath;
			this.fileName = fileName;
		}
		@Override
		public void run() {
			InputStream is=null;
			BufferedOutputStream bos=null;
			HttpURLConnection urlConn=null;
			try {
				if (NetworkUtils.checkNet(mContext) == -1) {//网络检测
					sendMessage(FAILD_HTTP_NETWORK_NOT_EXISTS, null);
					return;
				}
				if (!SDCardUtil.isSDCardAvaiable(mContext)) {//SDCARD检测
					sendMessage(FAILD_SDCARD_NOT_EXISTS, null);
					return;
				}
				// The threshold of 10 is in whatever unit SDCardUtil.getSDFreeSize returns.
				if (SDCardUtil.getSDFreeSize() < 10) {//可用空间检测
					//可用空间不足
					sendMessage(FAILD_SDCARD_NOT_VOLUME, null);
					return;
				}
					
				// The parts are joined without a separator, so saveFilePath supplies its own, e.g.
				// card path + "/dl/".
				String savePath= SDCardUtil.getSDCardPath(mContext)+saveFilePath;//保存目录
				File dirFile = new File(savePath);
				if (!dirFile.exists()){
					dirFile.mkdirs();
				}
				File file = null;
				// This lookup joins by concatenation, while the File at the next step joins parent
				// and child with a separator.
				file = new File(savePath+fileName);
				if(file.exists()){//存在就删除
					file.delete();
				}
				file = new File(savePath,fileName);
				Log.d(TAG," download request url :"+url);
				Log.d(TAG," file download save path:"+savePath);
				Log.d(TAG," Download Save fileName = " + fileName);
				urlConn = (HttpURLConnection)new URL(url).openConnection();
				urlConn.setRequestMethod("GET");
				urlConn.setDoInput(true);
				urlConn.setDoOutput(false);
				urlConn.setConnectTimeout(60000);
				urlConn.setDefaultUseCaches(false);
				fileSize = urlConn.getContentLength();
				// Sent before any body bytes are read, so the listener knows the total (or -1)
				// before the first progress call.
				sendMessage(DOWNLOAD_INIT_OK, String.valueOf(fileSize));//初始化状态
				is = urlConn.getInputStream();
				bos = new BufferedOutputStream(new FileOutputStream(file));
	
				int len = 0;
				long compeleteSize = 0;
				byte[] buff = new byte[1024];
				Log.d(TAG, "Start download ");
				// One DOWNLOAD_UNDERWAY per read; a 3000-byte body read in full chunks posts 1024,
				// 2048, then 3000.
				while((len = is.read(buff))!=-1){
					bos.write(buff, 0, len);
					compeleteSize+=len;
					// The value is the running total, not the bytes of this chunk.
					sendMessage(DOWNLOAD_UNDERWAY, String.valueOf(compeleteSize));//下载中状态
				}
					
			} catch (Exception e) {
				// Any failure sends FAILD_DOWNLOAD_ERROR and returns; finally still runs, and a
				// close failure there sends a second error.
				e.printStackTrace();
				Log.e(TAG,"Method.downloadTast error:"+e.toString());
				sendMessage(FAILD_DOWNLOAD_ERROR, null);//下载失败状态
				return;
			}finally{
				if(urlConn!=null){
					urlConn.disconnect();
				}
				try {	
					if(is!=null){
						is.close();
					}
					// Closing the buffered stream writes out its last bytes, so a failure here is
					// reported as a download error.
					if (bos!=null) {
						bos.flush();
						bos.close();
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG,"Method.downloadTast error:"+e.toString());
					sendMessage(FAILD_DOWNLOAD_ERROR, null);
					return;
				}
			}
			
			
			Log.d(TAG, "Download Scuccess");
			// Reached only when neither the transfer nor the closing failed.
			sendMessage(DOWNLOAD_COMPELETE, null);
			return;
			
		}
		
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
				case DOWNLOAD_COMPELETE://下载完成
					if(listener!=null){
						listener.onComplete();
					}
					break;
				case DOWNLOAD_INIT_OK://初始化下载完成
					if(listener!=null){
						// Sizes beyond int range, such as 3000000000 bytes, fail to parse and
						// reach the listener as -1.
						listener.onInit(parseInt(msg.obj.toString(), -1));
					}
					break;
				case DOWNLOAD_UNDERWAY://正在下载
					if(listener!=null){
						listener.onDownload(parseInt(msg.obj.toString(), -1));
					}
					break;
				case FAILD_HTTP_NETWORK_NOT_EXISTS://网络连接失败
				case FAILD_SDCARD_NOT_EXISTS://SDCard不存在
				case FAILD_SDCARD_NOT_VOLUME://SDCard空间不足
				// Every failure code goes to onError unchanged, so the listener tells them apart
				// by value.
				case FAILD_DOWNLOAD_ERROR://下载失败
					if(listener!=null){
						listener.onError(what);
					}
					break;
				default:break;
			}
		}
	};
	/**
	 * 下载进度监听器
	 * @param listener
	 */
	public void setListener(HttpDwonloadListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Any parse failure, including non-digit text, yields defaultValue instead of throwing.
	 */
	private static int parseInt(String paramString, int defaultValue){
		try{
			return Integer.parseInt(paramString);
		}catch(Exception e){
			return defaultValue;
		}
	}
	
}
