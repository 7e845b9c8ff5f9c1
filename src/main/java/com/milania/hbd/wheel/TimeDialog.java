/*
 * A title-less date dialog with year, month and day NumberPicker wheels, plus two package-level
 * helpers that HourTimeDialog reuses. The day wheel's upper bound is recomputed whenever the year
 * or month changes, so only real dates can be picked. Confirm sends the date as zero-padded text
 * with TYPE_DATE, then dismisses the dialog.
 */
package com.milania.hbd.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：年、月、日三个滚轮，确定后以yyyy-MM-dd回传给SelectDataListener。
 */
public class TimeDialog extends Dialog {

    public static final int TYPE_DATE = 0;
    private NumberPicker mYearPicker, mMonthPicker, mDayPicker;
    private SelectDataListener mListener;

    /**
     * @param month 从0开始（与Calendar.MONTH一致）
     */
    public TimeDialog(Context context, int year, int month, int day) {
        super(context);
        // This must come before the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // The year wheel spans ten years on either side of the initial year.
        mYearPicker = addWheel(context, wheels, year - 10, year + 10, year, "年");
        // The wheel shows months 1-12, so the 0-based month is shifted up here and shifted back in
        // updateMaxDay.
        mMonthPicker = addWheel(context, wheels, 1, 12, month + 1, "月");
        // The day wheel starts with a maximum of 31 and is narrowed by updateMaxDay below; a day
        // past the month's end drops to its last day.
        mDayPicker = addWheel(context, wheels, 1, 31, day, "日");
        // Only year and month changes affect the day count, so the day wheel gets no listener.
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMaxDay();
            }
        };
        mYearPicker.setOnValueChangedListener(fixDays);
        mMonthPicker.setOnValueChangedListener(fixDays);
        // Called once up front so the first month shown already has the right number of days, for
        // example 28 for February in a non-leap year.
        updateMaxDay();
        setContentView(buildContent(this, "选择日期", wheels, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.returnData(String.format(Locale.US, "%04d-%02d-%02d",
                            mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue()), TYPE_DATE);
                }
                dismiss();
            }
        }));
    }

    public void setSelectDataListener(SelectDataListener listener) {
        this.mListener = listener;
    }

    private void updateMaxDay() {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time fields so only the date set next is used.
        cal.clear();
        // Day 1 is always valid, so a lenient Calendar cannot roll into the next month; the month
        // is made 0-based again here.
        cal.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        // getActualMaximum gives 28 to 31, for example 29 for February in a leap year.
        mDayPicker.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 加一个滚轮和它后面的单位文字
     */
    static NumberPicker addWheel(Context context, LinearLayout parent, int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Blocking focus on descendants stops the picker's inner text field from taking focus and
        // bringing up the soft keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker);
        TextView unitTv = new TextView(context);
        unitTv.setText(unit);
        unitTv.setTextColor(Color.BLACK);
        // Padding is in pixels: 4 before the unit text and 12 after it, which separates it from
        // the next wheel.
        unitTv.setPadding(4, 0, 12, 0);
        parent.addView(unitTv);
        return picker;
    }

    /**
     * 标题、滚轮和“取消”“确定”按钮组成的对话框内容
     */
    static View buildContent(final Dialog dialog, String title, View wheels, View.OnClickListener onConfirm) {
        Context context = dialog.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextSize(17);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setPadding(0, 24, 0, 24);
        root.addView(titleTv);
        root.addView(wheels);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        // Confirm uses the caller's handler, which must dismiss the dialog itself; cancel always
        // dismisses without calling the listener.
        confirm.setOnClickListener(onConfirm);
        // Zero width with weight 1 gives each button half of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, lp);
        // The params are copied so that each button has its own LayoutParams object.
        buttons.addView(confirm, new LinearLayout.LayoutParams(lp));
        root.addView(buttons);
        return root;
    }
}
