/*
 * Base for fragments that show a paged list with pull-down refresh and pull-up loading.
 * onCreateView inflates the subclass layout, registers the fragment as the list's refresh listener
 * in both directions and, when offline, shows the no-network view with a retry button. Every start
 * and every pull-down calls onRefreshCode with defaultPage, and every pull-up calls onMoerCode
 * with nextPage; the subclass issues the request, and the result returns through onResponse or
 * onFailure, told apart by reCode and moCode. onResponse converts the payload with
 * resultToPageList, keeps pageList as the list of items and pushes it to the adapter.
 */
package com.milania.hbd.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milania.hbd.util.NetWorkUtils;
import com.milania.hdb.R;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.FrameDialog;
import com.landatia.library.widget.pulltorefresh.ILoadingLayout;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于分页listView 的Fragment的基类
 * 
 * @param <T>
 *            javaBean对象
 */
public abstract class PageListfragment<T> extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, OnHttpListener {
	/** 存放列表信息的集合 **/
	public List<T> pageList = new ArrayList<T>();
	/** 下拉刷新的标识 **/
	public int reCode = 1000;
	/** 上拉加载的标识 **/
	public int moCode = 1001;
	/** 进度条 **/
	public Dialog dialog;
	/** 下拉刷新的可变量 **/
	public int defaultPage = 1;
	/** 上拉加载的可变量 **/
	public int nextPage = 2;
	/** 下拉刷新中的标识 **/
	public Boolean isRefresh = false;
	/** 上拉加载中的标识 **/
	public Boolean isMoer = false;
	/** 该fragment的视图 **/
	public View view;
	/** 字子类中应该初始化的listView对象 **/
	public PullToRefreshListView listView;
	/** 子类需要设置的adapter **/
	public BaseAbsAdapter<T> adapter;
    /**
     * No-network view found by NoNetId(); it is made visible only when the network is down at view
     * creation.
     */
    private LinearLayout net_work_layout;
	public PageListfragment() {
		super();
	}

	/**
	 * Lets a subclass supply the adapter early; onCreateView attaches whatever adapter holds at
	 * that point.
	 */
	public PageListfragment(BaseAbsAdapter<T> adapter) {
		super();
		this.adapter = adapter;
	}

	/**
	 * 该fragment的布局
	 */
	public abstract int layout();

	/**
	 * 这里的child id ：NULL的布局
	 */
	public abstract int nullTxViewID();

	/**
	 * 这里的child id ：listViewID的布局
	 */
	public abstract int listViewID();
	
	/**
	 * 这里的child id ：nonetwork的布局
	 */
	public abstract int NoNetId();

	/**
	 * 子类在对应的 onRefreshCode 方法中根据requestCode处理下拉刷新事物
	 * 
	 * @param reCode
	 *            刷新的标识码，使用方法应当判断刷新的标识码，使用对应的刷新处理事件
	 * @param defaultPage
	 *            刷新的可变量，一般需要刷新页面的可变量
	 */
	public abstract void onRefreshCode(int reCode, int defaultPage);

	/**
	 * 子类在对应的 onMoerCode 方法中根据requestCode处理上拉加载事物
	 * 
	 * @param moCode
	 *            刷新的标识码，使用方法应当判断刷新的标识码，使用对应的刷新处理事件
	 * @param nextPage
	 *            刷新的可变量，一般需要刷新页面的可变量
	 */
	public abstract void onMoerCode(int moCode, int nextPage);

	/**
	 * 该方法用于将服务器返回的数据转换成pageList的集合
	 * 
	 * @param objResult
	 *            服务器返回的数据对应的 javaBean
	 */
	public abstract List<T> resultToPageList(Object objResult);

	/**
	 * Called with true at the start of every response and with false after a refresh that returned
	 * no items.
	 */
	protected abstract void findData(boolean showTx);

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, String childId) {
		view = inflater.inflate(this.layout(), container, false);
		listView = (PullToRefreshListView) view.findViewById(this.listViewID());
		net_work_layout=(LinearLayout) view.findViewById(this.NoNetId());
		// Checked once per view creation; the retry button hides the view and reloads the first
		// page only if the network is up when it is clicked, otherwise the click does nothing.
		if (!NetWorkUtils.isNetworkConnected(getActivity())){
			net_work_layout.setVisibility(View.VISIBLE);
			View img = view.findViewById(R.id.btn_refresh);
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (NetWorkUtils.isNetworkConnected(getActivity())) {
						net_work_layout.setVisibility(View.GONE);
						onRefreshCode(reCode, defaultPage);
					}
				}
			});
		}
		listView.setOnRefreshListener(this);
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		initRefreshListView();
		listView.setAdapter(adapter);
		isRefresh = true;
		return view;
	}

	private void initRefreshListView() {
		// The arguments false, true select the end (pull-up) loading layout, so only its labels
		// are replaced.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(false,
				true);
		startLabels.setPullLabel("上拉刷新");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开加载更多");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the first page on every start, including a return from another screen.
		onRefreshCode(reCode, defaultPage);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefreshCode(reCode, defaultPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onMoerCode(moCode, nextPage);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void initialize() {

	}

	@Override
	public void onResponse(Object responseInfo, int requestCode) {
		dismissMyProgressDialog();
		findData(true);
		// The request code picks the branch; a response with any other code only dismisses the
		// dialog and calls findData(true).
		if (requestCode == reCode) {
			// A refresh resets paging: the next pull-up asks for page 2, then each load-more
			// response advances it, e.g. 2 -> 3 -> 4.
			nextPage = 2;
			isRefresh = false;
			listView.onRefreshComplete();
			List<T> listPage = resultToPageList(responseInfo);
			/** 禁止直接使用 adapter.clear() 来清空adapter中的数据，以免与 pageList 中的数据冲突 **/
			pageList.clear();
			if (!Utils.isCollectionEmpty(listPage)) {
				// A refresh replaces the list; an empty or null result leaves it empty.
				pageList.addAll(listPage);
			} else {
				findData(false);
			}
			if (adapter != null) {
				adapter.update(pageList);
			}
		} else if (requestCode == moCode) {
			listView.onRefreshComplete();
			// Advanced before the result is checked, so a null page still moves nextPage forward.
			nextPage = nextPage + 1;
			isMoer = false;
			List<T> listPage = resultToPageList(responseInfo);
			// Only null shows the toast; an empty list is appended with no message.
			if (null != listPage) {
				pageList.addAll(listPage);
			} else {
				Utils.showToast(getActivity(), "没有更多数据");
			}
			if (adapter != null) {
				adapter.update(pageList);
			}
		}
	}

	@Override
	public void onFailure(String errorShow, int errorCode, int requestCode) {
		// Ends the pull animation for either direction and clears only the flag of the matching
		// request; nextPage is left unchanged, so the next pull-up asks for the same page.
		dismissMyProgressDialog();
		listView.onRefreshComplete();
		if (requestCode == reCode) {
			isRefresh = false;
		} else if (requestCode == moCode) {
			isMoer = false;
		}

		Utils.showToast(getActivity(), errorShow);
	}
	/**
	 * 显示进度条
	 */
	public void showMyProgressDialog() {
		showMyProgressDialog(true);
	}
	/**
	 * 显示进度条
	 */
	public void showMyProgressDialog(boolean isCancelable) {
		// The dialog is built once and reused, so isCancelable takes effect only on the call that
		// first creates it.
		dismissProgressDialog();
		if (dialog == null) {
			dialog = FrameDialog.getProgressDialog(getActivity(), isCancelable);
		}
		dialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissMyProgressDialog() {
		// Does nothing when no dialog was created or it is already hidden, so onResponse and
		// onFailure call it without checks.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
