/*
 * Shows a month calendar as three grids in a ViewFlipper (current, next and previous month) and
 * returns the chosen day to the caller. findView wires the buttons, the four slide animations and
 * the gesture detector, and initialize then sets the starting month and builds the grids. Arrow
 * clicks, horizontal flings and taps on a day of a neighbouring month all slide the flipper and
 * shift mMonthViewCurrentMonth/Year and mCalStartDate. When a slide animation ends, CreateGirdView
 * rebuilds all three grids around the new month. The confirm button puts the selected day, as
 * yyyy-MM-dd, into the result Intent under "time".
 */
package com.milania.hbd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milania.hbd.adapter.CalendarGridViewAdapter;
import com.milania.hbd.widget.CalendarGridView;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.NumberHelper;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：calendar日期展示
 */
public class DateActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
	
	GestureDetector mGesture = null;// 创建手势对象

	/**
	 * Flings that drift more than this many pixels vertically are not treated as month swipes.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;

	/**
	 * Minimum horizontal travel, in pixels, for a fling to change the month.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;

	/**
	 * Minimum horizontal fling speed, in pixels per second, for a month change.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * One id shared by the flipper and each grid.
	 */
	private static final int CAL_LAYOUT_ID = 55;

	// 切换月份的容器.
	private ViewFlipper mViewFlipper;

	private GridView mFirstGridView;
	private GridView mCurrentGridView;
	private GridView mLastGridView;

	private CalendarGridViewAdapter mFirstGridAdapter;
	private CalendarGridViewAdapter mCurrentGridAdapter;
	private CalendarGridViewAdapter mLastGridAdapter;

	private Animation mSlideLeftIn;
	private Animation mSlideLeftOut;
	private Animation mSlideRightIn;
	private Animation mSlideRightOut;

	// Next and Pre month image.
	private ImageView mPreMonthImg;
	private ImageView mNextMonthImg;

	private String mStartDate;
	/**
	 * Date the centre grid is built from. setPrevViewItem and setNextViewItem move it, and
	 * getCalendarStartDate resets it.
	 */
	private Calendar mCalStartDate = Calendar.getInstance();
	/**
	 * Last tapped day. It starts at the current time and is pushed to every adapter for
	 * highlighting.
	 */
	private Calendar mCalSelected = Calendar.getInstance();
	private Calendar mCalToday = Calendar.getInstance();

	// Month text view.
	private TextView mDayMessage;

	/**
	 * Zero-based month (0 = January) and year of the centre grid, kept in step with mCalStartDate.
	 */
	private int mMonthViewCurrentMonth = 0;
	private int mMonthViewCurrentYear = 0;
	private int mFirstDayOfWeek = Calendar.MONDAY;// 视图左面是从周几开始---周一
	/**
	 * The yyyy-MM-dd text that the confirm button returns.
	 */
	private String mSelectedDate;
	private RelativeLayout mCalendarMainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState, String savedString) {
		setContentView(R.layout.calendar);
	}

	@Override
	protected void findView() {
		mDayMessage = (TextView) findViewById(R.id.day_message);
		mCalendarMainLayout = (RelativeLayout) findViewById(R.id.calendar_main);

		mPreMonthImg = (ImageView) findViewById(R.id.left_img);
		mNextMonthImg = (ImageView) findViewById(R.id.right_img);

		findViewById(R.id.btn_yes).setOnClickListener(this);
		findViewById(R.id.btn_date_back).setOnClickListener(this);
		mPreMonthImg.setOnClickListener(onPreMonthClickListener);
		mNextMonthImg.setOnClickListener(onNextMonthClickListener);

		mSlideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		mSlideLeftOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_left_out);
		mSlideRightIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_in);
		mSlideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		// All four animations share one listener, so every slide ends with a rebuild that
		// re-centres the flipper.
		mSlideLeftIn.setAnimationListener(animationListener);
		mSlideLeftOut.setAnimationListener(animationListener);
		mSlideRightIn.setAnimationListener(animationListener);
		mSlideRightOut.setAnimationListener(animationListener);
		mGesture = new GestureDetector(DateActivity.this,
				new GestureListener());
	}

	@Override
	protected void initialize() {
		// Runs before the grids are built because it sets mMonthViewCurrentMonth/Year and the
		// header text.
		updateStartDateForMonth();
		generateContetView(mCalendarMainLayout);
		// Seeds the result with the initial selection, so confirming without a tap still returns a
		// date.
		mSelectedDate = TimeUtil.getFormattingDate("yyyy-MM-dd",
				mCalSelected.getTime());
	}

	private void generateContetView(RelativeLayout mainLayout) {

		mViewFlipper = new ViewFlipper(this);
		mViewFlipper.setId(CAL_LAYOUT_ID);

		// getCalendarStartDate overwrites mCalStartDate with the selected time, or with now when
		// that time is zero, so the grids follow the selected day's month.
		mCalStartDate = getCalendarStartDate();
		CreateGirdView();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		mainLayout.addView(mViewFlipper, params);
	}

	// 创建视图
	private void CreateGirdView() {

		Calendar tpCalFirst = Calendar.getInstance();
		Calendar tpCalCurrent = Calendar.getInstance();
		Calendar tpCalLast = Calendar.getInstance();

		// Works on copies, so shifting the first and last copies by one month leaves mCalStartDate
		// as it is.
		tpCalFirst.setTime(mCalStartDate.getTime());
		tpCalCurrent.setTime(mCalStartDate.getTime());
		tpCalLast.setTime(mCalStartDate.getTime());

		mFirstGridView = new CalendarGridView(this);// 新建日历
		tpCalFirst.add(Calendar.MONTH, -1);
		//根据日期生成适配器
		mFirstGridAdapter = new CalendarGridViewAdapter(this, tpCalFirst);
		//用来给gridview填充数据
		mFirstGridView.setAdapter(mFirstGridAdapter);// 创建一GridView,把刚创建的GridViewAdapt设置到刚新建的Gridview
		mFirstGridView.setId(CAL_LAYOUT_ID);

		mCurrentGridView = new CalendarGridView(this);
		mCurrentGridAdapter = new CalendarGridViewAdapter(this, tpCalCurrent);
		mCurrentGridView.setAdapter(mCurrentGridAdapter);
		mCurrentGridView.setId(CAL_LAYOUT_ID);

		mLastGridView = new CalendarGridView(this);
		tpCalLast.add(Calendar.MONTH, 1);
		mLastGridAdapter = new CalendarGridViewAdapter(this, tpCalLast);
		mLastGridView.setAdapter(mLastGridAdapter);
		mLastGridView.setId(CAL_LAYOUT_ID);

		mCurrentGridView.setOnTouchListener(DateActivity.this);
		mFirstGridView.setOnTouchListener(DateActivity.this);
		mLastGridView.setOnTouchListener(DateActivity.this);
		
		
		// Clearing first keeps the flipper at exactly three children each time this runs after an
		// animation.
		if (mViewFlipper.getChildCount() != 0) {
			mViewFlipper.removeAllViews();
		}

		// Order matters: index 0 is the current month, so showNext lands on index 1 (next month)
		// and showPrevious wraps to index 2 (previous month).
		mViewFlipper.addView(mCurrentGridView);
		mViewFlipper.addView(mLastGridView);
		mViewFlipper.addView(mFirstGridView);

		String tpDateMsg = mCalStartDate.get(Calendar.YEAR) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(mCalStartDate.get(Calendar.MONTH) + 1);
		mDayMessage.setText(tpDateMsg);
		
		// Re-applies the highlight to the freshly built adapters.
		changeSelectedDate();
	}

	/**
	 * Steps back one month and moves mCalStartDate to the 1st of it. For example, month 0 becomes
	 * -1, which wraps to 11 with the year reduced by one. Setting day 1 keeps a 31st from
	 * overflowing into the next month when the target month is shorter.
	 */
	private void setPrevViewItem() {
		mMonthViewCurrentMonth--;// 当前选择月--
		
		//如果当前月份小于 1月 则变为 前一年的12月
		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}
		//设置日历  为 前一个月的 1日
		mCalStartDate.set(Calendar.DAY_OF_MONTH, 1);
		mCalStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);// 新建的月视图的月=当前选择月
		mCalStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);// 新建的月视图的年=当前选择年
	}

	/**
	 * Mirror of setPrevViewItem: month 11 becomes 12, which wraps to 0 with the year increased by
	 * one.
	 */
	private void setNextViewItem() {
		mMonthViewCurrentMonth++;
		if (mMonthViewCurrentMonth == 12) {
			mMonthViewCurrentMonth = 0;
			mMonthViewCurrentYear++;
		}
		//设置日历  为 下个月的 1日
		mCalStartDate.set(Calendar.DAY_OF_MONTH, 1);
		mCalStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		mCalStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}
	
	/**
	 * 将起始日期设为本月1日所在周的周一
	 */
	private void updateStartDateForMonth() {
		
		mCalStartDate.set(Calendar.DATE, 1);// 设置calendar的日为1,月仍为当前月.
		
		mMonthViewCurrentMonth = mCalStartDate.get(Calendar.MONTH);// 获取当前日历的月份
		mMonthViewCurrentYear = mCalStartDate.get(Calendar.YEAR);// 获取当前日历的年份
		
		String tpDateMsg = mCalStartDate.get(Calendar.YEAR) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(mCalStartDate.get(Calendar.MONTH) + 1);
		mDayMessage.setText(tpDateMsg);

		// 星期一是2，星期日是1
		int iDay = mCalStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		// Calendar.SUNDAY is 1, so a Sunday gives 1 - 2 = -1, which becomes 6 and steps back six
		// days to Monday. A Wednesday (4) gives 2 and steps back two days.
		if (iDay < 0) {
			iDay = 6;
		}
		
		mCalStartDate.add(Calendar.DAY_OF_WEEK, -iDay);// 回退到该周的周一
	}

	private Calendar getCalendarStartDate() {
		mCalToday.setTimeInMillis(System.currentTimeMillis());
		mCalToday.setFirstDayOfWeek(mFirstDayOfWeek);

		// A zero selected time means nothing has been selected, so the current time is used.
		if (mCalSelected.getTimeInMillis() == 0) {
			mCalStartDate.setTimeInMillis(System.currentTimeMillis());
			mCalStartDate.setFirstDayOfWeek(mFirstDayOfWeek);
		} else {
			mCalStartDate.setTimeInMillis(mCalSelected.getTimeInMillis());
			mCalStartDate.setFirstDayOfWeek(mFirstDayOfWeek);
		}

		return mCalStartDate;
	}

	/**
	 * All three adapters get the same mCalSelected, so the highlight is correct whichever grid
	 * slides in.
	 */
	private void changeSelectedDate() {

		mFirstGridAdapter.setSelectedDate(mCalSelected);
		mFirstGridAdapter.notifyDataSetChanged();

		mLastGridAdapter.setSelectedDate(mCalSelected);
		mLastGridAdapter.notifyDataSetChanged();

		mCurrentGridAdapter.setSelectedDate(mCalSelected);
		mCurrentGridAdapter.notifyDataSetChanged();

	}

	/**
	 * Resets to the current date, then redoes the initialize sequence, rebuilding the flipper from
	 * scratch.
	 */
	private View.OnClickListener onTodayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCalStartDate = Calendar.getInstance();
			updateStartDateForMonth();
			generateContetView(mCalendarMainLayout);
		}
	};

	private View.OnClickListener onPreMonthClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Right-slide animations go with showPrevious, and the month fields are updated before
			// the animation-end rebuild reads them.
			mViewFlipper.setInAnimation(mSlideRightIn);
			mViewFlipper.setOutAnimation(mSlideRightOut);
			mViewFlipper.showPrevious();
			setPrevViewItem();
		}
	};
	private View.OnClickListener onNextMonthClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mViewFlipper.setInAnimation(mSlideLeftIn);
			mViewFlipper.setOutAnimation(mSlideLeftOut);
			mViewFlipper.showNext();
			setNextViewItem();// +1
		}
	};

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Rebuilds the grids from the mCalStartDate that setPrevViewItem or setNextViewItem
			// already moved.
			CreateGirdView();
		}
	};

	@SuppressLint("SimpleDateFormat")
	private int compareDate(Date dst, Date src) {
		SimpleDateFormat tpFormat = new SimpleDateFormat("yyyyMM");
		String s_dst = tpFormat.format(dst);
		String s_src = tpFormat.format(src);

		int iDiff = Integer.parseInt(s_dst) - Integer.parseInt(s_src);

		if (iDiff > 0) {
			return 1;
		} else if (iDiff < 0) {
			return -1;
		}
		return 0;
	}

	/**
	 * @description 处理左右滑动切换月份和单击选择日期的手势监听
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Any exception inside the try makes the fling return false.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					mViewFlipper.setInAnimation(mSlideLeftIn);
					mViewFlipper.setOutAnimation(mSlideLeftOut);
					mViewFlipper.showNext();
					setNextViewItem();// +1

					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					mViewFlipper.setInAnimation(mSlideRightIn);
					mViewFlipper.setOutAnimation(mSlideRightOut);
					mViewFlipper.showPrevious();// -1
					setPrevViewItem();
					return true;
				}
			} catch (Exception e) {
			}
			return false;
		}// end onFling

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LinearLayout tpLayout = null;

			// Only the centre grid is hit-tested, and a cell's Date tag marks a selectable day.
			int iSelectedPosition = mCurrentGridView.pointToPosition(
					(int) e.getX(), (int) e.getY());
			// 单元格视图的id为位置加5000
			tpLayout = (LinearLayout) mCurrentGridView
					.findViewById(iSelectedPosition + 5000);

			if (tpLayout != null && tpLayout.getTag() != null) {
				Date selectedDate = (Date) tpLayout.getTag();

				mCalSelected.setTime(selectedDate);
				mSelectedDate = TimeUtil.getFormattingDate("yyyy-MM-dd",
						selectedDate);

				// A tapped day from the following or preceding month slides the flipper to that
				// month. Only a day in the shown month just refreshes the highlight.
				int iDiff = compareDate(selectedDate, mCalStartDate.getTime());
				if (iDiff == 1) {
					mViewFlipper.setInAnimation(mSlideLeftIn);
					mViewFlipper.setOutAnimation(mSlideLeftOut);
					mViewFlipper.showNext();
					setNextViewItem();// +1
				} else if (iDiff == -1) {
					mViewFlipper.setInAnimation(mSlideRightIn);
					mViewFlipper.setOutAnimation(mSlideRightOut);
					mViewFlipper.showPrevious();// -1
					setPrevViewItem();
				} else {

					changeSelectedDate();
				}
			}
			Log.i("TEST", "onSingleTapUp -  pos=" + iSelectedPosition);
			// Returning false leaves the tap unconsumed.
			return false;
		}
	}// end class

	/**
	 * 将日历格子的触摸事件交给手势检测处理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every grid routes touches here, so the swipe and tap logic lives in GestureListener.
		return mGesture.onTouchEvent(event);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_date_back:// 返回
			finish();
			break;
		case R.id.btn_yes:// 确定
			// The guard only fires when mSelectedDate is null or empty, which initialize normally
			// rules out.
			if (mSelectedDate == null||mSelectedDate.equalsIgnoreCase("")) {
				Utils.showToast(this, getString(R.string.date_noselected));
			} else {
				Intent intent = new Intent();
				// The caller reads the chosen day from the "time" extra when it gets RESULT_OK.
				intent.putExtra("time", mSelectedDate);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}
