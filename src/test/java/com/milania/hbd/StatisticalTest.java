/*
 * Checks the statistics screen's pager of periods; each page has a total button and a
 * pull-to-refresh list, reached through the activity's private mPageViews list. Every test starts
 * with a login using SessionJobsTest's account. The first test compares today's total with the
 * week page and expects yesterday to be empty. The second test picks tomorrow in DateActivity and
 * hands that result back to the screen by hand, so that every period moves forward one day and
 * yesterday's page then shows what today's showed.
 */
package com.milania.hbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milania.hdb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Business statistics by period, and by a date picked in DateActivity. */
@RunWith(RobolectricTestRunner.class)
public class StatisticalTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        login(SessionJobsTest.MOBILE, SessionJobsTest.PWD);
    }

    private static StatisticalActivity openStats() throws Exception {
        final StatisticalActivity s = open(StatisticalActivity.class, new Intent().putExtra("from", "menu"));
        // The total gains "￥" only once the first load has filled it, so this wait marks the end
        // of that load.
        waitUntil(() -> total(s, 0).contains("￥"));
        return s;
    }

    /** The total button and the list of the pager's page `page`. */
    private static String total(StatisticalActivity s, int page) {
        return ((TextView) page(s, page).findViewById(R.id.total_price_btn)).getText().toString();
    }

    private static View page(StatisticalActivity s, int page) {
        // Page indices used here are 0 for today, 1 for yesterday and 3 for the week, matching the
        // tabs these tests click.
        return ReflectionHelpers.<java.util.List<View>>getField(s, "mPageViews").get(page);
    }

    private static int rows(StatisticalActivity s, int page) {
        ListView l = ((com.landatia.library.widget.pulltorefresh.PullToRefreshListView) page(s, page).findViewById(R.id.listView)).getRefreshableView();
        // The adapter count includes header and footer views, so both are subtracted to leave only
        // data rows.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void todayAndTheOtherPeriods() throws Exception {
        StatisticalActivity s = openStats();
        String today = total(s, 0);
        assertTrue(today, !today.endsWith("￥0.00") && rows(s, 0) > 0);
        click(s, R.id.week_rllayout);
        // The week page's total must equal the total today showed.
        waitUntil(() -> today.equals(total(s, 3)));
        assertEquals("暂无统计数据", toastOf(() -> click(s, R.id.yesterday_rllayout)));
        assertEquals(0, rows(s, 1));
    }

    /** A picked date moves every period: picked tomorrow, "yesterday" is today. It shows under 今天, whichever tab showed. */
    @Test
    public void pickedDateMovesThePeriods() throws Exception {
        StatisticalActivity s = openStats();
        String today = total(s, 0);
        click(s, R.id.week_rllayout);
        waitUntil(() -> today.equals(total(s, 3)));
        click(s, R.id.btn_date);
        // peekNextStartedActivity keeps the intent so that receiveResult can answer it later,
        // while next() takes the same start to build DateActivity.
        Intent toDate = shadowOf(s).peekNextStartedActivity();
        DateActivity d = next(s, DateActivity.class);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), ((TextView) d.findViewById(R.id.day_message)).getText().toString());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        tap(d, tomorrow);
        click(d, R.id.btn_yes);
        Intent picked = shadowOf(d).getResultIntent();
        assertEquals(tomorrow, picked.getStringExtra("time"));

        // receiveResult delivers the picked date as if DateActivity had returned it; the toast
        // shows that the moved "today" has no data.
        assertEquals("暂无统计数据", toastOf(() -> shadowOf(s).receiveResult(toDate, android.app.Activity.RESULT_OK, picked)));
        assertEquals(0, rows(s, 0));
        // The screen returns to page 0 even though the week tab was showing before the pick.
        assertEquals(0, ReflectionHelpers.<android.support.v4.view.ViewPager>getField(s, "mViewPager").getCurrentItem());
        assertTrue(total(s, 0).endsWith("￥0.00"));
        click(s, R.id.yesterday_rllayout);
        waitUntil(() -> today.equals(total(s, 1)));
    }

    /** Taps the calendar cell of `day` (yyyy-MM-dd) in the month shown. */
    private static void tap(DateActivity d, String day) {
        GridView grid = (GridView) ((ViewFlipper) d.findViewById(55)).getCurrentView();
        View cell = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            // Calendar cells carry their Date as a tag; the cell whose formatted date equals `day`
            // is kept.
            if (tag instanceof Date && new SimpleDateFormat("yyyy-MM-dd").format((Date) tag).equals(day)) cell = grid.getChildAt(i);
        }
        assertNotNull(cell);
        // The cell's centre, e.g. (40 + 80) / 2 = 60 for left 40 and right 80, is sent as a down
        // then an up event 50 ms apart straight to onTouch, which reads as one tap.
        float x = (cell.getLeft() + cell.getRight()) / 2f, y = (cell.getTop() + cell.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        d.onTouch(grid, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        d.onTouch(grid, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
