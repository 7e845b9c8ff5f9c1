/*
 * Raises a new-order notification when the polled order counts grow. startBeep passes each fresh
 * MetaResponnse to sendBeep, which compares its summed pay-over, reserve, takeout and to-shop
 * counts with the stored ones. On the first non-zero poll or on any increase, sendBeep posts
 * notification 0 through playSound. The incoming counts are then stored either way. The change
 * methods lower the stored counts, so a later poll with unchanged server counts reads as an
 * increase. closeMediaPlayer cancels the notification and drops both the stored counts and the
 * shared instance.
 */
package com.milania.hbd.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.milania.hbd.OrdersActivity;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.model.MetaResponnse;
import com.milania.hdb.R;

public class BeepCommon {
	private DbConfig mDBConfig;

	private static BeepCommon mBeepCommon;
	private NotificationManager notificationManager;
	private MediaPlayer mediaPlayer;
	private Context mContext;
	/**
	 * Summed count shown in the notification text. It is set only when a beep is triggered.
	 */
	private int orderTotal;
	public MetaResponnse mMetaResponnse;

	private BeepCommon(Context context) {
		mContext = context.getApplicationContext();
		mDBConfig = new DbConfig(mContext);
	}

	/**
	 * Lowers the stored takeout count by num, but only while that count is above zero. With stored
	 * 3 and num 1, a next poll reporting 3 sums higher than the stored total and beeps.
	 */
	public void changeTakeoutNumt(int num) {
		if (mMetaResponnse != null && mMetaResponnse.getTakeoutNum() > 0)
			mMetaResponnse.setTakeoutNum(mMetaResponnse.getTakeoutNum() - num);
	}

	public void changetoshopNum(int num) {
		if (mMetaResponnse != null && mMetaResponnse.getToshopNum() > 0)
			mMetaResponnse.setToshopNum(mMetaResponnse.getToshopNum() - num);
	}

	public void changeReserveNum(int num) {
		if (mMetaResponnse != null && mMetaResponnse.getReserveNum() > 0)
			mMetaResponnse.setReserveNum(mMetaResponnse.getReserveNum() - num);
	}

	public void changePayoverNum(int num) {
		if (mMetaResponnse != null && mMetaResponnse.getPayoverNum() > 0)
			mMetaResponnse.setPayoverNum(mMetaResponnse.getPayoverNum() - num);
	}

	/**
	 * Creates the instance lazily, so the context is used only on the first call. closeMediaPlayer
	 * resets the field to null, and the next call then builds a new instance.
	 */
	public static BeepCommon getInstance(Context context) {
		if (mBeepCommon == null)
			mBeepCommon = new BeepCommon(context);
		return mBeepCommon;
	}

	public void closeMediaPlayer() {
		if (notificationManager != null)
			notificationManager.cancel(0);
		if (mediaPlayer != null) {
			mediaPlayer.stop(); // 停止播放
			mediaPlayer.release(); // 释放资源
			mediaPlayer = null;
		}
		if (mMetaResponnse != null)
			mMetaResponnse = null;
		mBeepCommon = null;
	}

	/**
	 * 订单总数增加时发出提示
	 **/
	private void sendBeep(MetaResponnse mMetaResponnse) {
		// A null or all-zero response only replaces the stored counts, with no sound. The next
		// non-zero poll then beeps, either through the null branch or because its sum exceeds
		// zero.
		if (mMetaResponnse == null
				|| mMetaResponnse.getPayoverNum() + mMetaResponnse.getReserveNum() + mMetaResponnse.getTakeoutNum()
						+ mMetaResponnse.getToshopNum() == 0) {
			this.mMetaResponnse = mMetaResponnse;
			return;
		}
		if (this.mMetaResponnse == null) {
			this.mMetaResponnse = mMetaResponnse;
			orderTotal = this.mMetaResponnse.getPayoverNum() + this.mMetaResponnse.getReserveNum()
					+ this.mMetaResponnse.getTakeoutNum() + this.mMetaResponnse.getToshopNum();
			playSound(R.raw.beep);
			return;
		} else {
			// currentTotal is the stored, previous sum and lastTotal is the incoming one. With
			// stored 4 and incoming 6 the notice shows 6, while a drop to 2 plays nothing.
			int currentTotal = this.mMetaResponnse.getPayoverNum() + this.mMetaResponnse.getReserveNum()
					+ this.mMetaResponnse.getTakeoutNum() + this.mMetaResponnse.getToshopNum();
			int lastTotal = mMetaResponnse.getPayoverNum() + mMetaResponnse.getReserveNum()
					+ mMetaResponnse.getTakeoutNum() + mMetaResponnse.getToshopNum();
			if (lastTotal > currentTotal) {// 单数变大
				this.mMetaResponnse = mMetaResponnse;
				orderTotal = lastTotal;
				playSound(R.raw.beep);
			}
		}

	}

	/**
	 * Posts notification id 0, which replaces any earlier notice. The beep-notice setting is read
	 * from DbConfig on every call.
	 */
	public void playSound(int songID) {
		long time = System.currentTimeMillis();
		// 通过NotificationManager的notify方法来实现消息推送
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// 消息提示内容
		mContext.getString(R.string.notice_title);
		String noticeMessage = String.format(mContext.getString(R.string.notice_message), orderTotal);

		// 构造一个Notification消息
		Notification notice = new Notification(R.drawable.ic_launcher1, noticeMessage, time);

		Intent intent = new Intent(mContext, OrdersActivity.class);
		// CLEAR_TOP together with SINGLE_TOP reuses a running OrdersActivity instead of stacking a
		// new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (mDBConfig.isBeepNotice()) {
			notice.sound = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.beep);
		} else {
			// 通知时默认振动
			notice.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// FLAG_UPDATE_CURRENT updates an existing PendingIntent with request code 0 rather than
		// creating another.
		notice.contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notice.flags |= Notification.FLAG_AUTO_CANCEL;

		// 通过notify方法发出消息，参数是消息的ID
		notificationManager.notify(0, notice);
	}

	/**
	 * The incoming response is stored even when it holds fewer orders, so the next comparison
	 * starts from the latest poll.
	 */
	public void startBeep(MetaResponnse mMetaResponnse) {
		sendBeep(mMetaResponnse);
		this.mMetaResponnse = mMetaResponnse;
	}
}
