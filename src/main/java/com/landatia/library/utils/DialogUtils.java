/*
 * Builds common dialogs. One is a confirm box titled "提示" with "确定" and "取消" buttons, shown at
 * once. Another is a focusable popup window that closes on outside touches. The last is a progress
 * dialog the user cannot dismiss, returned for the caller to show.
 */
package com.landatia.library.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 常用对话框与弹出窗
 */
public class DialogUtils {

    /** 带"确定"/"取消"的确认框 **/
    public static void showDialog(Context context, int messageId, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        // Resolves the string resource, then delegates to the text version.
        showDialog(context, context.getString(messageId), okListener, cancelListener);
    }

    public static void showDialog(Context context, String message, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        // A null listener still shows its button; tapping it just closes the dialog.
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener)
                .show();
    }

    /** 点击外部可关闭的弹出窗 **/
    public static PopupWindow getPopupWhindow(Context context, View contentView, int width, int height) {
        // The last argument makes the window focusable, so it receives key events such as back.
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        // A background drawable is set so that outside touches and the back key can close the
        // window; being transparent, it does not change how contentView looks.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /** 不可取消、不可点外部关闭的进度框 **/
    public static ProgressDialog getCannotTouchDialog(Context context, int messageId) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageId));
        // Neither back nor an outside touch closes it, so the caller must dismiss it in code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
