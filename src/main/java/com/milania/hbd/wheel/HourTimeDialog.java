/*
 * A title-less dialog with hour and minute wheels, built with TimeDialog's shared helpers. Confirm
 * sends the choice as zero-padded text with TYPE_HOUR, and both buttons close the dialog.
 */
package com.milania.hbd.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * 时间选择对话框：时、分两个滚轮，确定后以HH:mm回传给SelectDataListener。
 */
public class HourTimeDialog extends Dialog {

    public static final int TYPE_HOUR = 1;
    private NumberPicker mHourPicker, mMinutePicker;
    private SelectDataListener mListener;

    public HourTimeDialog(Context context, int hour, int minute) {
        super(context);
        // requestWindowFeature must be called before setContentView, which comes later in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // The hour wheel covers 0-23 and the minute wheel 0-59.
        mHourPicker = TimeDialog.addWheel(context, wheels, 0, 23, hour, "时");
        mMinutePicker = TimeDialog.addWheel(context, wheels, 0, 59, minute, "分");
        setContentView(TimeDialog.buildContent(this, "选择时间", wheels, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Locale.US keeps the digits ASCII; hour 9 and minute 5 give "09:05".
                    mListener.returnData(String.format(Locale.US, "%02d:%02d",
                            mHourPicker.getValue(), mMinutePicker.getValue()), TYPE_HOUR);
                }
                // The dialog is dismissed even when no listener is set.
                dismiss();
            }
        }));
    }

    public void setSelectDataListener(SelectDataListener listener) {
        this.mListener = listener;
    }
}
