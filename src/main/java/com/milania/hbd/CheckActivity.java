/*
 * Shows order lists on swipeable pages with three tab labels, a floating quick-action button that
 * toggles an overlay, and a cash box opening request sent at start. initialize builds the two list
 * fragments and the pager adapter, then sends the cash box request through OrderBiz. Its reply
 * arrives in onResponse or onFailure and is shown as a toast. Tab taps and page swipes both end in
 * onPageSelected, which selects the tab label matching mCurrIndex.
 */
package com.milania.hbd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hbd.adapter.CheckedOrderClerkAdapter;
import com.milania.hbd.adapter.OrderToShopAdapter;
import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.OrderBiz;
import com.milania.hbd.fragment.OrderFrament;
import com.milania.hbd.fragment.OrderWaiterFrament;
import com.milania.hbd.fragment.PageListfragment;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

import java.util.ArrayList;

public class CheckActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnHttpListener {
	private RelativeLayout mQuickCatalog;// 点餐选择界面
	private RelativeLayout mQuickMimiss;// 隐藏选择界面

	private ViewPager mPages;
	private ArrayList<PageListfragment> fragments;
	private int mCurrIndex = 0;
	/**
	 * Page indexes for the tab labels. onClick and onPageSelected both use them to map between
	 * labels and pages.
	 */
	private static final int SLID_TO_ALL = 0;
	private static final int SLID_TO_USING = 1;
	private static final int SLID_TO_IDLE = 2;
	private TextView mTvUsing; // 在点击，待结账
	private TextView mTvAll;// 全部
	private TextView mTvIdle;// 待结账

	private ImageView mQuickTotal;// 快捷操作按钮

	private TextView pop_quick_total;// 统计
	private TextView pop_quick_call;// 叫号
	private TextView pop_quick_order;// 点餐

	private OrderBiz mOrederBiz;


	@Override
	protected void onCreate(Bundle savedInstanceState, String extrasKey) {
		setContentView(R.layout.checked);
	}

	@Override
	protected void findView() {
		mQuickCatalog = (RelativeLayout) findViewById(R.id.quick_catalog);// 快捷选择
		mQuickMimiss = (RelativeLayout) findViewById(R.id.quick_dimiss);// 隐藏快捷选择
		
		mQuickMimiss.setOnClickListener(this);

		findViewById(R.id.order_quick_bt).setOnClickListener(this);

		pop_quick_total = (TextView) findViewById(R.id.pop_quick_total);// 统计
		pop_quick_call = (TextView) findViewById(R.id.pop_quick_call);// 叫号
		pop_quick_order = (TextView) findViewById(R.id.pop_quick_order);// 点餐
		

		mQuickTotal = (ImageView) findViewById(R.id.quick_total);
		mQuickTotal.setOnClickListener(this);

		mTvUsing = (TextView) findViewById(R.id.tv_table_type_using);
		mTvUsing.setOnClickListener(this);

		mTvAll = (TextView) findViewById(R.id.tv_table_type_all);
		mTvAll.setOnClickListener(this);
		mTvIdle = (TextView) findViewById(R.id.tv_table_type_idle);
		mTvIdle.setOnClickListener(this);
		
		mPages = (ViewPager) findViewById(R.id.vp_tables);
	}

	@Override
	protected void initialize() {
		OrderWaiterFrament of = new OrderWaiterFrament(new CheckedOrderClerkAdapter(this),MainApplication.getUserId_2(),MainApplication.getShopId());
		fragments = new ArrayList<PageListfragment>();
		fragments.add(of);
		OrderFrament f = new OrderFrament(new OrderToShopAdapter(this), 3,MainApplication.getUserId_2(),MainApplication.getShopId());
		fragments.add(f);
		// The pager shows the fragments in list order, so the waiter list is page 0 and the shop
		// list is page 1.
		mPages.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));

		mPages.setOnPageChangeListener(this);
		// Called directly because setting the listener does not report the starting page. This
		// highlights the first tab at launch.
		onPageSelected(0);
		
		mOrederBiz = new OrderBiz(this);
		mOrederBiz.setHttpListener(this);
		// The listener is set before the request is sent, so the cash box reply reaches this
		// activity.
		mOrederBiz.unReceiverBroadcast();
		// 开钱箱
		mOrederBiz.openCashBox(MainApplication.getShopId(), MainApplication.getUserId_2(), "");
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int index) {
		mCurrIndex = index;
		// All three labels are cleared first, so only the one matching the index stays selected.
		mTvAll.setSelected(false);
		mTvIdle.setSelected(false);
		mTvUsing.setSelected(false);
		switch (mCurrIndex) {
		case SLID_TO_ALL:
			mTvAll.setSelected(true);
			break;
		case SLID_TO_USING:
			mTvUsing.setSelected(true);
			break;
		case SLID_TO_IDLE:
			mTvIdle.setSelected(true);
			break;

		default:
			break;
		}

	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<PageListfragment> list;

		/**
		 * The adapter keeps the activity's own fragment list rather than a copy, and getItem hands
		 * back these prebuilt instances by position.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<PageListfragment> fragments) {
			super(fm);
			list = fragments;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.order_quick_bt:
			// The quick button and the dismiss area both close the overlay and bring back the
			// floating button. Tapping the floating button reverses this.
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			break;
		case R.id.quick_dimiss:
			mQuickCatalog.setVisibility(View.GONE);
			mQuickTotal.setVisibility(View.VISIBLE);
			break;
		case R.id.quick_total:
			mQuickCatalog.setVisibility(View.VISIBLE);
			mQuickTotal.setVisibility(View.GONE);
			break;
		case R.id.tv_table_type_using:
			mCurrIndex = SLID_TO_USING;
			break;
		case R.id.tv_table_type_all:
			mCurrIndex = SLID_TO_ALL;
			break;
		case R.id.tv_table_type_idle:
			mCurrIndex = SLID_TO_IDLE;
			break;

		default:
			break;
		}

		// Runs after every click, including overlay clicks, which leave mCurrIndex unchanged.
		// onPageSelected is called directly because the pager's listener is not told when the page
		// stays the same.
		mPages.setCurrentItem(mCurrIndex);
		onPageSelected(mPages.getCurrentItem());	
	}

	@Override
	public void onResponse(Object object, int requestCode) {
		// The toast appears for any Boolean reply; other result types are ignored.
		if(object instanceof Boolean){
			ToastUtils.showLongTost(this, "钱箱已开启");
		}
	}

	@Override
	public void onFailure(String error, int requestCode, int statusCode) {
		// The error text from the request is shown as it is.
		ToastUtils.showLongTost(this, error);
	}
	
}
