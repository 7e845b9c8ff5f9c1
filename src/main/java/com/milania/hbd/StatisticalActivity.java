/*
 * Shows order statistics for five periods (today, yesterday, the day before, this week and this
 * month) as five pull-to-refresh lists in a ViewPager. Each page also has a button that shows the
 * period's money total. Tapping a tab header moves the pager, and onPageSelected then records
 * mCurrIndex, highlights that tab and reloads the page through onRefresh, which asks OrderBiz for
 * the first page with cursor 0. Reaching the last row requests the next page, using the last_id of
 * the highest-sorted loaded row as the cursor. Every request code packs the tab and the request
 * kind, so onResponse can route each reply to the right list, adapter and total; a date picked in
 * DateActivity replaces requestTime and reloads.
 */
package com.milania.hbd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.milania.hbd.adapter.PageAdapter;
import com.milania.hbd.adapter.StatisticlAdapter;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.common.SyncCommon;
import com.milania.hbd.model.StatisticsListResp;
import com.milania.hbd.model.StatisticsResponse;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.TimeUtil;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is itself the listener for tab clicks, pull-to-refresh and last-item events on all
 * five lists, pager changes and OrderBiz replies, so every handler works on the shared fields
 * below.
 */
public class StatisticalActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
		ViewPager.OnPageChangeListener,OnHttpListener {

	/**
	 * These are pager positions and must match the order in which findView adds pages to
	 * mPageViews (today, yesterday, before-yesterday, week, month). onRefresh and
	 * onLastItemVisible send index plus one as the period number, so SLIDE_TO_WEEK (3) is sent as
	 * 4.
	 */
	public static final int SLIDE_TO_TODAY = 0; // 今日
	public static final int SLIDE_TO_YESTERDAY = 1; // 昨日
	public static final int SLIDE_TO_BEFORE_YESTERDAY = 2; // 前日
	public static final int SLIDE_TO_WEEK = 3; // 本周
	public static final int SLIDE_TO_MONTH = 4; // 本月

	/** 中间点击btn */
	private Button mTodayTotalMoney;
	/**
	 * Like mTodayTotalMoney, each total button is found inside its own inflated page. Its text is
	 * formatStr filled with the money from the reply's count.
	 */
	private Button mYesterdayTotalMoney;
	private Button mBeforeTotalMoney;
	private Button mWeekTotalMoney;
	private Button mMonthTotalMoney;

	/**
	 * Starts at 0, the today page. onRefresh and onLastItemVisible choose their list from this
	 * field, not from the view that fired the event. onResponse uses the tab carried in the tag.
	 */
	private int mCurrIndex; // 当前页面

	/**
	 * Tab headers. After onPageSelected, only the header of the current page is selected.
	 */
	private RelativeLayout mTadayLayout;
	private RelativeLayout mYesterdayLayout;
	private RelativeLayout mWeekLayout;
	private RelativeLayout mMonthLayout;
	private RelativeLayout mBeforeLayout;

	/**
	 * One list per page. completeList stops the refreshing state on all five after any reply or
	 * failure, whichever list started it.
	 */
	private PullToRefreshListView mTadayListView;
	private PullToRefreshListView mYesterdayListView;
	private PullToRefreshListView mMonthListView;
	private PullToRefreshListView mBeforeListView;
	private PullToRefreshListView mWeekListView;

	/**
	 * Each adapter receives its whole data-source list through update after every change.
	 */
	private StatisticlAdapter mTadayAdapter;
	private StatisticlAdapter mYesterdayAdapter;
	private StatisticlAdapter mMonthAdapter;
	private StatisticlAdapter mBeforeAdapter;
	private StatisticlAdapter mWeekAdapter;

	private ViewPager mViewPager;
	private List<View> mPageViews;

	/**
	 * Request code for DateActivity, checked again in onActivityResult.
	 */
	private static final int REQUEST_CODE_DATE = 1;

	/**
	 * Request kinds must stay below TAB_CODE_FACTOR so that the kind survives the modulo in
	 * onResponse and onFailure. For example, a load-more on the month page sends 2 + 4*10 = 42,
	 * which decodes as tab 42/10 = 4 and kind 42%10 = 2.
	 */
	private static final int HTTP_REQUEST_CODE_REFRESH = 1;
	private static final int HTTP_REQUEST_CODE_MORE = 2;
	private static final int TAB_CODE_FACTOR = 10;

	/**
	 * Created in initialize. Every list request goes through it, and addRequestCode is set just
	 * before each call so that the reply carries the packed code.
	 */
	private OrderBiz mOrderBiz;
	/**
	 * Date string in the yyyy-MM-dd pattern, sent with every statistics request and handed to
	 * DateActivity as its time extra.
	 */
	private String requestTime; // 当前请求时间
	/**
	 * Set before a load-more request. It is cleared when that request's reply or failure arrives,
	 * or when the page has no rows, so repeated last-item events send at most one load-more at a
	 * time.
	 */
	private boolean isLoadMore =false; //主要是处理加载更多的连续请求问题

	/**
	 * Read in findView and used with String.format to fill in the money value on every total
	 * button.
	 */
	private String formatStr;
	
	// 数据源
	private List<StatisticsResponse> mTodayDataSource = new ArrayList<StatisticsResponse>();
	/**
	 * Each list holds the rows shown on its page. A refresh clears and refills it, and a load-more
	 * appends to it.
	 */
	private List<StatisticsResponse> mYesterdayDataSource = new ArrayList<StatisticsResponse>();
	private List<StatisticsResponse> mMonthDataSource = new ArrayList<StatisticsResponse>();
	private List<StatisticsResponse> mBeforeDataSource = new ArrayList<StatisticsResponse>();
	private List<StatisticsResponse> mWeekDataSource = new ArrayList<StatisticsResponse>();
	/**
	 * Set on the first 501 failure so that the re-login path in onFailure runs once; later 501
	 * failures only show their message.
	 */
	boolean isSkip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		// Only sets the layout; the views are looked up in findView.
		setContentView(R.layout.statistical);
	}

	@Override
	protected void findView() {	
		formatStr = getString(R.string.total_price1);
		findViewById(R.id.btn_date).setOnClickListener(this);
		mTadayLayout = (RelativeLayout) findViewById(R.id.today_rllayout);
		mTadayLayout.setOnClickListener(this);
		// Today starts highlighted to match the pager's first page.
		mTadayLayout.setSelected(true);
		mYesterdayLayout = (RelativeLayout) findViewById(R.id.yesterday_rllayout);
		mYesterdayLayout.setOnClickListener(this);
		mWeekLayout = (RelativeLayout) findViewById(R.id.week_rllayout);
		mWeekLayout.setOnClickListener(this);
		mMonthLayout = (RelativeLayout) findViewById(R.id.month_rllayout);
		mMonthLayout.setOnClickListener(this);
		mBeforeLayout = (RelativeLayout) findViewById(R.id.before_yesterday_rllayout);
		mBeforeLayout.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Page changes drive both highlighting and loading through onPageSelected.
		mViewPager.setOnPageChangeListener(this);
		
		mPageViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);

		// 今日
		View todayView = inflater.inflate(R.layout.statistical_refresh_list,
				null);
		// Every page inflates the same layout without a parent, so the button and list ids repeat;
		// they must be looked up on the page view, not on the activity.
		mTodayTotalMoney = (Button) todayView.findViewById(R.id.total_price_btn);
		mTadayListView = (PullToRefreshListView) todayView
				.findViewById(R.id.listView);
		mTadayListView.setOnLastItemVisibleListener(this);
		mTadayListView.setOnRefreshListener(this);
		mTadayAdapter = new StatisticlAdapter(this);
		mTadayListView.setAdapter(mTadayAdapter);
		mPageViews.add(todayView);
		// 昨日
		View yesterdayView = inflater.inflate(R.layout.statistical_refresh_list,
				null);
		mYesterdayTotalMoney = (Button) yesterdayView.findViewById(R.id.total_price_btn);
		mYesterdayListView = (PullToRefreshListView) yesterdayView
				.findViewById(R.id.listView);
		mYesterdayListView.setOnLastItemVisibleListener(this);
		mYesterdayListView.setOnRefreshListener(this);
		mYesterdayAdapter = new StatisticlAdapter(this);
		mYesterdayListView.setAdapter(mYesterdayAdapter);
		mPageViews.add(yesterdayView);
		// 前日
		View beforeView = inflater.inflate(R.layout.statistical_refresh_list,
				null);
		mBeforeTotalMoney = (Button) beforeView.findViewById(R.id.total_price_btn);
		mBeforeListView = (PullToRefreshListView) beforeView
				.findViewById(R.id.listView);
		mBeforeListView.setOnLastItemVisibleListener(this);
		mBeforeListView.setOnRefreshListener(this);
		mBeforeAdapter = new StatisticlAdapter(this);
		mBeforeListView.setAdapter(mBeforeAdapter);
		mPageViews.add(beforeView);
		// 本周
		View weekView = inflater.inflate(R.layout.statistical_refresh_list, null);
		mWeekTotalMoney = (Button) weekView.findViewById(R.id.total_price_btn);
		mWeekListView = (PullToRefreshListView) weekView.findViewById(R.id.listView);
		mWeekListView.setOnLastItemVisibleListener(this);
		mWeekListView.setOnRefreshListener(this);
		mWeekAdapter = new StatisticlAdapter(this);
		mWeekListView.setAdapter(mWeekAdapter);
		mPageViews.add(weekView);
		// 本月
		View monthView = inflater.inflate(R.layout.statistical_refresh_list, null);
		mMonthTotalMoney = (Button) monthView.findViewById(R.id.total_price_btn);
		mMonthListView = (PullToRefreshListView) monthView
				.findViewById(R.id.listView);
		mMonthListView.setOnLastItemVisibleListener(this);
		mMonthListView.setOnRefreshListener(this);
		mMonthAdapter = new StatisticlAdapter(this);
		mMonthListView.setAdapter(mMonthAdapter);
		mPageViews.add(monthView);

		// 用于填充viewpage
		PageAdapter pageAdapter = new PageAdapter(mPageViews);
		// Pages were added in SLIDE_TO_* order, so a pager position equals a tab index.
		mViewPager.setAdapter(pageAdapter);
		// Moves the pager to today. The initial load itself is started in initialize through
		// onPageSelected.
		onClick(mTadayLayout);
	}

	@Override
	protected void initialize() {

		// Without intent extras the activity closes before any request is set up.
		if (getIntent().getExtras() == null) {
			finish();
			return;
		}

		mOrderBiz = new OrderBiz(this);
		mOrderBiz.setHttpListener(this);
		requestTime = TimeUtil.getFormattingDate("yyyy-MM-dd", null);
		// Loads the current page explicitly. mOrderBiz must be created first, because onRefresh
		// calls it.
		onPageSelected(mCurrIndex);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_date://选择时间
		     // The picker gets the current requestTime and answers through onActivityResult under
		     // REQUEST_CODE_DATE.
		     Intent intent = new Intent(this,DateActivity.class);
		     intent.putExtra("time", requestTime);
		     startActivityForResult(intent,REQUEST_CODE_DATE);
			break;
		case R.id.today_rllayout:
			// Tab taps only move the pager; highlighting and loading follow in onPageSelected.
			mViewPager.setCurrentItem(SLIDE_TO_TODAY);
			break;
		case R.id.before_yesterday_rllayout:
			mViewPager.setCurrentItem(SLIDE_TO_BEFORE_YESTERDAY);
			break;
		case R.id.yesterday_rllayout:
			mViewPager.setCurrentItem(SLIDE_TO_YESTERDAY);
			break;
		case R.id.week_rllayout:
			mViewPager.setCurrentItem(SLIDE_TO_WEEK);
			break;
		case R.id.month_rllayout:
			mViewPager.setCurrentItem(SLIDE_TO_MONTH);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrIndex = position;
		// All highlights are cleared first so that exactly one tab ends up selected.
		mTadayLayout.setSelected(false);
		mBeforeLayout.setSelected(false);
		mYesterdayLayout.setSelected(false);
		mWeekLayout.setSelected(false);
		mMonthLayout.setSelected(false);

		// Every page switch reloads that page from its first item, which replaces any rows added
		// earlier by load-more.
		switch (mCurrIndex) {
		case SLIDE_TO_TODAY:
			mTadayLayout.setSelected(true);
			onRefresh(mTadayListView);
			break;
		case SLIDE_TO_YESTERDAY:
			mYesterdayLayout.setSelected(true);
			onRefresh(mYesterdayListView);
			break;
		case SLIDE_TO_BEFORE_YESTERDAY:
			mBeforeLayout.setSelected(true);
			onRefresh(mBeforeListView);
			break;
		case SLIDE_TO_WEEK:
			mWeekLayout.setSelected(true);
			onRefresh(mWeekListView);
			break;
		case SLIDE_TO_MONTH:
			mMonthLayout.setSelected(true);
			onRefresh(mMonthListView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(Object response, int requestCode) {
		// Unpacks the code built in onRefresh and onLastItemVisible: the tens digit is the tab and
		// the units digit is the kind. For example, 11 decodes as tab 1 (yesterday) and kind 1
		// (refresh).
		int tabIndex = requestCode / TAB_CODE_FACTOR;
		requestCode %= TAB_CODE_FACTOR;
		// Clearing the flag lets the next last-item event request another page.
		if(requestCode==HTTP_REQUEST_CODE_MORE){
			isLoadMore =false;
		}
		// 下拉刷新完成调用该方法
		completeList();
		switch (tabIndex) {
		case SLIDE_TO_TODAY:
			switch (requestCode) {
			case HTTP_REQUEST_CODE_REFRESH:
				// As on the other four tabs, a refresh replaces both the list and the total. A
				// reply of any other type only empties the list and leaves the total unchanged.
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					mTodayDataSource.clear();
					mTodayTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
					// An empty reload shows an empty list and a toast, with the period's total (0.00).
					if (Utils.isCollectionEmpty(bean.getList())) {
						mTadayAdapter.update(mTodayDataSource);
						Utils.showToast(this,
								R.string.statistical_empty_prompt);
						return;
					}
					mTodayDataSource.addAll(bean.getList());
					mTadayAdapter.update(mTodayDataSource);
				}else{
					mTodayDataSource.clear();
					mTadayAdapter.update(mTodayDataSource);
				}
				break;
			case HTTP_REQUEST_CODE_MORE:
				// Load-more appends the new rows and then refreshes the total. An empty page
				// returns early, so the list and the total stay as they were.
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					if (Utils.isCollectionEmpty(bean.getList())) {
						return;
					}
					mTodayDataSource.addAll(bean.getList());
					mTadayAdapter.update(mTodayDataSource);
					mTodayTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
				}
				break;
			default:
				break;

			}
			break;
		case SLIDE_TO_YESTERDAY:
			switch (requestCode) {
			case HTTP_REQUEST_CODE_REFRESH:
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					mYesterdayDataSource.clear();
					mYesterdayTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
					if (Utils.isCollectionEmpty(bean.getList())) {
						Utils.showToast(this,
								R.string.statistical_empty_prompt);
						mYesterdayAdapter.update(mYesterdayDataSource);
						return;
					}
					mYesterdayDataSource.addAll(bean.getList());
					mYesterdayAdapter.update(mYesterdayDataSource);
				}else{
					mYesterdayDataSource.clear();
					mYesterdayAdapter.update(mYesterdayDataSource);
				}
				break;
			case HTTP_REQUEST_CODE_MORE:
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					if (Utils.isCollectionEmpty(bean.getList())) {
						return;
					}
					mYesterdayDataSource.addAll(bean.getList());
					mYesterdayAdapter.update(mYesterdayDataSource);
					mYesterdayTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
				}
				break;
			default:
				break;
			}
			break;
		case SLIDE_TO_BEFORE_YESTERDAY:
			switch (requestCode) {
			case HTTP_REQUEST_CODE_REFRESH:
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					mBeforeDataSource.clear();
					mBeforeTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
					if (Utils.isCollectionEmpty(bean.getList())) {
						mBeforeAdapter.update(mBeforeDataSource);
						Utils.showToast(this,
								R.string.statistical_empty_prompt);
						return;
					}
					mBeforeDataSource.addAll(bean.getList());
					mBeforeAdapter.update(mBeforeDataSource);
				}else{
					mBeforeDataSource.clear();
					mBeforeAdapter.update(mBeforeDataSource);
				}
				break;
			case HTTP_REQUEST_CODE_MORE:
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					if (Utils.isCollectionEmpty(bean.getList())) {
						return;
					}
					mBeforeDataSource.addAll(bean.getList());
					mBeforeAdapter.update(mBeforeDataSource);
					mBeforeTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
				}
				break;
			default:
				break;
			}
			break;
		case SLIDE_TO_WEEK:
			switch (requestCode) {
			case HTTP_REQUEST_CODE_REFRESH:
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					mWeekDataSource.clear();
					mWeekTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
					if (Utils.isCollectionEmpty(bean.getList())) {
						mWeekAdapter.update(mWeekDataSource);
						Utils.showToast(this,
								R.string.statistical_empty_prompt);
						return;
					}
					mWeekDataSource.addAll(bean.getList());
					mWeekAdapter.update(mWeekDataSource);
				}else{
					mWeekDataSource.clear();
					mWeekAdapter.update(mWeekDataSource);
				}
				break;
			case HTTP_REQUEST_CODE_MORE:
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					if (Utils.isCollectionEmpty(bean.getList())) {
						return;
					}
					mWeekDataSource.addAll(bean.getList());
					mWeekAdapter.update(mWeekDataSource);
					mWeekTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
				}
				break;
			default:
				break;
			}
			break;
		case SLIDE_TO_MONTH:
			switch (requestCode) {
			case HTTP_REQUEST_CODE_REFRESH:
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					mMonthDataSource.clear();
					mMonthTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
					if (Utils.isCollectionEmpty(bean.getList())) {
						mMonthAdapter.update(mMonthDataSource);
						Utils.showToast(this,
								R.string.statistical_empty_prompt);
						return;
					}
					mMonthDataSource.addAll(bean.getList());
					mMonthAdapter.update(mMonthDataSource);
				}else{
					mMonthDataSource.clear();
					mMonthAdapter.update(mMonthDataSource);
				}
				break;
			case HTTP_REQUEST_CODE_MORE:
				if (response instanceof StatisticsListResp) {
					StatisticsListResp bean = (StatisticsListResp) response;
					if (Utils.isCollectionEmpty(bean.getList())) {
						return;
					}
					mMonthDataSource.addAll(bean.getList());
					mMonthAdapter.update(mMonthDataSource);
					mMonthTotalMoney.setText(String.format(formatStr, String.valueOf(bean.getCount().getMoney())));
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(String errorMsg, int errorCode, int requestCode) {
		// Releases the load-more guard the same way onResponse does, so a failed page can be
		// requested again.
		if(requestCode % TAB_CODE_FACTOR == HTTP_REQUEST_CODE_MORE){
			isLoadMore =false;
		}
		// 下拉刷新完成调用该方法
		completeList();
		// On the first 501 failure, shows the invalid-login prompt, calls requestExit, clears sync
		// data through SyncCommon and opens LoginActivity.
		if(errorCode==501&&!isSkip){ //这个处理的是首次
			isSkip = true;
			Utils.showToast(this, R.string.hint_login_invalid);
			requestExit();
			new SyncCommon(this).clearSyncAll();
			startIntent(LoginActivity.class);
		}else{
			// Any other failure, or a 501 after the first, shows the message passed in.
			Utils.showToast(this, errorMsg);
		}
		
	}

	/**
	 * Stops the refreshing state on every list, because the packed code is not used here to find
	 * the list that started it.
	 */
	private void completeList() {
		mBeforeListView.onRefreshComplete();
		mYesterdayListView.onRefreshComplete();
		mTadayListView.onRefreshComplete();
		mWeekListView.onRefreshComplete();
		mMonthListView.onRefreshComplete();
	}

	@Override
	public void onLastItemVisible() {

		if (isLoadMore){
			return;
		}
		isLoadMore = true;
		// The code is packed before the empty check below, and an empty page returns without
		// sending anything.
		mOrderBiz.addRequestCode(HTTP_REQUEST_CODE_MORE + mCurrIndex * TAB_CODE_FACTOR);
		List<StatisticsResponse> list = new ArrayList<StatisticsResponse>();
		switch (mCurrIndex) {
		case SLIDE_TO_TODAY:
			// With no rows there is no last_id to page from, so the guard is released and nothing
			// is sent.
			if (mTodayDataSource.size() == 0) {
				isLoadMore = false;
				return;
			}
			list.addAll(mTodayDataSource);
			// Sorting a copy leaves the displayed order untouched. The last row in
			// StatisticsResponse's natural order supplies the last_id cursor, and 1 is today's
			// period number.
			Collections.sort(list);
			mOrderBiz.getStatisticsList(requestTime, 1, list.get(list.size() - 1).getLast_id());
			break;
		case SLIDE_TO_YESTERDAY:
			if (mYesterdayDataSource.size() == 0) {
				isLoadMore = false;
				return;
			}
			list.addAll(mYesterdayDataSource);
			Collections.sort(list);
			mOrderBiz.getStatisticsList(requestTime, 2, list.get(list.size() - 1).getLast_id());
			break;
		case SLIDE_TO_BEFORE_YESTERDAY:
			if (mBeforeDataSource.size() == 0) {
				isLoadMore = false;
				return;
			}
			list.addAll(mBeforeDataSource);
			Collections.sort(list);
			mOrderBiz.getStatisticsList(requestTime, 3, list.get(list.size() - 1).getLast_id());
			break;
		case SLIDE_TO_WEEK:
			if (mWeekDataSource.size() == 0) {
				isLoadMore = false;
				return;
			}
			list.addAll(mWeekDataSource);
			Collections.sort(list);
			mOrderBiz.getStatisticsList(requestTime, 4, list.get(list.size() - 1).getLast_id());
			break;
		case SLIDE_TO_MONTH:
			if (mMonthDataSource.size() == 0) {
				isLoadMore = false;
				return;
			}
			list.addAll(mMonthDataSource);
			Collections.sort(list);
			mOrderBiz.getStatisticsList(requestTime, 5, list.get(list.size() - 1).getLast_id());
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// The label is set on the view that fired the event, but the request is chosen from
		// mCurrIndex.
		refreshView.getLoadingLayoutProxy().setRefreshingLabel(
				getString(R.string.loading_statistics));

		switch (mCurrIndex) {
		case SLIDE_TO_TODAY:
			mTadayListView.setVisibility(View.VISIBLE);
			mOrderBiz.addRequestCode(HTTP_REQUEST_CODE_REFRESH + mCurrIndex * TAB_CODE_FACTOR);
			// Cursor 0 asks for the first page; the period number is the tab index plus one.
			mOrderBiz.getStatisticsList(requestTime, 1, 0);
			break;
		case SLIDE_TO_YESTERDAY:
			mYesterdayListView.setVisibility(View.VISIBLE);
			mOrderBiz.addRequestCode(HTTP_REQUEST_CODE_REFRESH + mCurrIndex * TAB_CODE_FACTOR);
			mOrderBiz.getStatisticsList(requestTime, 2, 0);
			break;
		case SLIDE_TO_BEFORE_YESTERDAY:
			mBeforeListView.setVisibility(View.VISIBLE);
			mOrderBiz.addRequestCode(HTTP_REQUEST_CODE_REFRESH + mCurrIndex * TAB_CODE_FACTOR);
			mOrderBiz.getStatisticsList(requestTime, 3, 0);
			break;
		case SLIDE_TO_WEEK:
			mWeekListView.setVisibility(View.VISIBLE);
			mOrderBiz.addRequestCode(HTTP_REQUEST_CODE_REFRESH + mCurrIndex * TAB_CODE_FACTOR);
			mOrderBiz.getStatisticsList(requestTime, 4, 0);
			break;
		case SLIDE_TO_MONTH:
			mMonthListView.setVisibility(View.VISIBLE);
			mOrderBiz.addRequestCode(HTTP_REQUEST_CODE_REFRESH + mCurrIndex * TAB_CODE_FACTOR);
			mOrderBiz.getStatisticsList(requestTime, 5, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled pick leaves requestTime and the lists as they were.
		if(resultCode== RESULT_OK){
			if(requestCode==REQUEST_CODE_DATE){
				 // A missing or empty date is ignored. A new date replaces requestTime and reloads
				 // under 今天: moving the pager selects it, or onPageSelected(0) when it shows.
				 String time = data.getExtras().getString("time");
				 if(!Utils.isStringEmpty(time)){
					 requestTime = time;
					 if (mCurrIndex != SLIDE_TO_TODAY) mViewPager.setCurrentItem(SLIDE_TO_TODAY); else onPageSelected(0);
				 }
			 }
		}
		
	}

}
