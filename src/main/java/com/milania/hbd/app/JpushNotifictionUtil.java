/*
 * Installs one JPush notification builder that fills a custom layout with the given status-bar and
 * layout icons, making it both the default style and style number 1.
 */
package com.milania.hbd.app;

import android.content.Context;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.milania.hdb.R;

public class JpushNotifictionUtil {

    /**
     * The icon, title and text view ids are fixed, so any layout passed as resourcePathLayout must
     * contain those three ids.
     */
    public static void customPushNotification(Context context, int layoutPosition, int resourcePathLayout, int drawableStatus /*状态栏小图标*/, int drawablePicture/*大图标*/ ){

        //自定义通知 布局 样式
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context, resourcePathLayout, R.id.custom_push_notification_icon, R.id.custom_push_notification_title, R.id.custom_push_notification_text);
        builder.statusBarDrawable = drawableStatus;
        builder.layoutIconDrawable= drawablePicture;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        //设置编号为 1 的通知栏样式
        JPushInterface.setPushNotificationBuilder(1,builder);

    }

}
