/*
 * Builds, once in the constructor, the 42 dates of a Monday-first month grid, and for each
 * position creates a cell whose day number is colored by month, weekend, today and selection.
 */
package com.milania.hbd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历月视图的格子：从该月1日所在周的周一起，共6周42天。
 * 每个格子是LinearLayout，id为位置加5000，tag为当天的Date（DateActivity按此取点中的日期）。
 */
public class CalendarGridViewAdapter extends BaseAdapter {

    /**
     * Six weeks of seven days cover any month, since one spans at most six Monday-first weeks.
     */
    private static final int DAYS = 42;
    private Context mContext;
    private List<Date> mDates = new ArrayList<Date>();
    private int mMonth;
    /**
     * Today is fixed when the adapter is created.
     */
    private Calendar mCalToday = Calendar.getInstance();
    private Calendar mCalSelected;

    public CalendarGridViewAdapter(Context context, Calendar cal) {
        this.mContext = context;
        Calendar start = Calendar.getInstance();
        // Copies the time so the caller's Calendar is not changed.
        start.setTime(cal.getTime());
        start.set(Calendar.DAY_OF_MONTH, 1);
        mMonth = start.get(Calendar.MONTH);
        // 星期一是2，星期日是1：回退到该周的周一
        int iDay = start.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
        // E.g. a 1st on Wednesday (4) gives 2, stepping back to Monday; a Sunday (1) gives -1,
        // which becomes 6.
        if (iDay < 0) {
            iDay = 6;
        }
        start.add(Calendar.DAY_OF_MONTH, -iDay);
        for (int i = 0; i < DAYS; i++) {
            // getTime() returns a new Date, so each entry is a separate snapshot.
            mDates.add(start.getTime());
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Read only in getView, so cells already built keep their look until rebuilt.
     */
    public void setSelectedDate(Calendar cal) {
        mCalSelected = cal;
    }

    @Override
    public int getCount() {
        return mDates.size();
    }

    @Override
    public Object getItem(int position) {
        return mDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Date date = mDates.get(position);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 10 dp in pixels.
        int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);

        LinearLayout cell = new LinearLayout(mContext);
        cell.setId(position + 5000);
        cell.setTag(date);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        TextView dayTv = new TextView(mContext);
        dayTv.setGravity(Gravity.CENTER);
        dayTv.setPadding(0, pad, 0, pad);
        dayTv.setTextSize(16);
        dayTv.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        cell.addView(dayTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Compares only the month, e.g. a March grid shows its leading February and trailing April
        // days in grey.
        if (cal.get(Calendar.MONTH) != mMonth) {
            // 非本月的日期
            dayTv.setTextColor(Color.LTGRAY);
        } else if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
            dayTv.setTextColor(Color.RED);
        } else {
            dayTv.setTextColor(Color.BLACK);
        }
        // Today's blue overrides the month and weekend colors.
        if (isSameDay(cal, mCalToday)) {
            dayTv.setTextColor(Color.rgb(0x1e, 0x88, 0xe5));
        }
        // The selected cell overrides all text colors with white on blue.
        if (mCalSelected != null && isSameDay(cal, mCalSelected)) {
            cell.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
            dayTv.setTextColor(Color.WHITE);
        } else {
            cell.setBackgroundColor(Color.WHITE);
        }
        return cell;
    }

    private boolean isSameDay(Calendar a, Calendar b) {
        // Year plus day of year identifies a calendar day whatever the time of day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
