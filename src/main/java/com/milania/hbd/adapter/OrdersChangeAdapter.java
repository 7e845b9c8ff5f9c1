/*
 * Shows the foods of an order being changed as a list, where each row lets the user raise or lower
 * the count, type a count, and open remark screens. Every count change is written into the row's
 * ToShopOrderFood. It then goes to UpdateFoodData, which hands the whole list to the registered
 * OnGetNewOrdersDataListener, and notifyDataSetChanged redraws the rows. Rows with the header or
 * footer status hide their food content, and consecutive foods with the same tag name share a
 * single tag line. On construction the adapter also asks ShopBiz for the shop's remark choices,
 * which arrive in onResponse and fill mRemarkList.
 */
package com.milania.hbd.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ShopBiz;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.listener.OnOrdersChangeListener;
import com.milania.hbd.model.FoodRemark;
import com.milania.hbd.model.ToShopOrderFood;
import com.milania.hbd.widget.CustomDialog;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 加菜或退菜
 */
public class OrdersChangeAdapter extends BaseAbsAdapter<ToShopOrderFood>implements OnHttpListener  {

	private ListView mlist_view;
	/**
	 * Remark choices for the shop. onResponse replaces them as a whole, and they stay empty until
	 * that request returns a FoodRemark.
	 */
	public List<String> mRemarkList = new ArrayList<String>();
	/**
	 * The HTTP listener is set before getWaiterFoodRemark is called, so the reply reaches
	 * onResponse. The ChooseClaimAdapter created here is the one onResponse updates.
	 */
	public OrdersChangeAdapter(Context context) {
		super(context);
		this.tableId = tableId;
		mFoodSelCommon = FoodSelectCommon.getInstance(mContext);
		String shopid = MainApplication.getShopId();
		mShopBiz = new ShopBiz(context);
		mShopBiz.setHttpListener(this);
		mShopBiz.getWaiterFoodRemark(shopid);
		mAdapter = new ChooseClaimAdapter(context);
	}

	private FoodSelectCommon mFoodSelCommon;
	private OnOrdersChangeListener mListener;
	private OnGetNewOrdersDataListener onGetNewOrdersDataListener;

	private String tableId;

	public  void  setMListView(View  mListView){
		this.mListView = mListView;
	}
	private View mListView;
	public void setMView(View mView){
		this.mView = mView;
	}
	private View mView;


	/**
	 * Defaults to true. When false, getView binds no remark click handlers and keeps the remark
	 * and tag-remark views hidden.
	 */
	private boolean isNeed = true;
	/**设置加单是不是可以修改
	 * @param isNeed
	 */
	public void setViewChange(boolean isNeed){
		this.isNeed = isNeed;
	}


	private ViewHolder holder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every listener created below captures this position and this item, so each handler works
		// on the item that was at this position when the row was last bound.
		final ToShopOrderFood response = mDataSource.get(position);
		// Rows are recycled: child views are looked up once per inflated view and cached in a
		// ViewHolder through setTag. Every property is then reset below, because a reused view
		// still carries the previous row's state.
		if(convertView == null){
			 holder = new ViewHolder();
			 convertView = mInflater.inflate(R.layout.item_orders_change, null);
			 holder.mOrderDetailNameTv = (TextView) convertView.findViewById(R.id.orderDetailName_tv);
			 holder.totalPriceTv = (TextView) convertView.findViewById(R.id.totalPrice_tv);
			 holder.titleView = convertView.findViewById(R.id.title_ll);
			 holder.mContentView = convertView.findViewById(R.id.content_ll);
			 holder.mTitleTv = (TextView) convertView.findViewById(R.id.title_tv);
			 holder.mTvFoodTag = (TextView) convertView.findViewById(R.id.tv_food_tag);
			 holder.tv_claim_content = (TextView) convertView.findViewById(R.id.tv_claim_content);
			 holder.line_ll = (RelativeLayout) convertView.findViewById(R.id.line_ll);
			 holder.mIbReduce = (RelativeLayout) convertView.findViewById(R.id.ibReduce);
			 holder.mFoodRemark = (RelativeLayout) convertView.findViewById(R.id.food_remark);
			 holder.remark_rl = (RelativeLayout) convertView.findViewById(R.id.remark_rl);
			 holder.tv_tag_layout = (RelativeLayout) convertView.findViewById(R.id.tv_tag_layout);
			 holder.remark_ll = (LinearLayout) convertView.findViewById(R.id.remark_ll);
			 holder.tv_food_tag_remark = (TextView) convertView.findViewById(R.id.tv_food_tag_remark);
			 // mLayoutAdd finds the same content_ll view as mContentView, so tapping a row's
			 // content area is what opens the remark screen with type 1.
			 holder.mLayoutAdd = (LinearLayout) convertView.findViewById(R.id.content_ll);
			 holder.tv_tag_remark = (TextView) convertView.findViewById(R.id.tv_tag_remark);
			 holder.line_head = (ImageView)convertView.findViewById(R.id.line_head);
			 holder.mEtBuyNumber = (EditText) convertView.findViewById(R.id.etBuyNumber);
			holder.tagRemark =(TextView) convertView.findViewById(R.id.tag_remark);
			 convertView.setTag(holder);
		}else{
			 holder = (ViewHolder) convertView.getTag();
		}
		if(isNeed){
			holder.mLayoutAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToShopOrderFood response = mDataSource.get(position);
						if(mListener != null) {
							// The third argument tells the listener which control was tapped: 1
							// for the content area, 2 for the tag-remark button below.
							mListener.toRemarkActivity(position,response,1);
						}

				}
			});
			holder.tagRemark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToShopOrderFood response = mDataSource.get(position);
						if(mListener != null){
							mListener.toRemarkActivity(position,response,2);
						}
				}
			});

		}else{
			holder.remark_rl.setVisibility(View.GONE);
			holder.tagRemark.setVisibility(View.GONE);
			holder.tv_tag_layout.setVisibility(View.GONE);
		}
		//减菜
		holder.mIbReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The return dialog opens only while the count is above zero; confirming it takes
				// one off.
				if(response.getItem_number() > 0) {
					showReturnFoodDialog(response, holder.mIbReduce);
				}
			}
		});
		//点击加菜
		holder.mFoodRemark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts are capped at 9999, the same limit the typed-input checks use, so a tap
				// at 9999 does nothing.
				if (response.getItem_number() < 9999){
					response.setItem_number(response.getItem_number() +1);
					notifyDataSetChanged();
					UpdateFoodData();
				}

			}
		});

		// The tag text is the name plus its number in brackets, e.g. name A with tag number 2
		// shows A(2). An empty name clears the text, so a reused view shows no old tag.
		if (!TextUtils.isEmpty(response.getTag_name())){
			holder.mTvFoodTag.setText(response.getTag_name() +"("+response.getTag_number()+")");
		}else{
			holder.mTvFoodTag.setText("");
		}

		// The count field gets fresh FocusChange and MyOnkeyListener objects on every bind. Each
		// one therefore holds this row's current position and holder, not those of the row the
		// view showed before.
		holder.mEtBuyNumber.setText(String.valueOf(response.getItem_number()));
		//判断输入的内容是否合法
		holder.mEtBuyNumber.setOnFocusChangeListener(new FocusChange(position,holder));
		//监听回车键
		holder.mEtBuyNumber.setOnKeyListener(new MyOnkeyListener(holder,position));

		holder.mOrderDetailNameTv.setText(response.getFood_name());
		holder.totalPriceTv.setText(String.format(mContext.getString(R.string.format_money),
				MoneyUtil.convertDecimal(String.valueOf(response.getPrice()))));
		
		// At this step header rows show only the title bar and footer rows show neither title nor
		// content. Only rows with the default status show the line_head divider, and the title
		// text is set to the same fixed label on every row.
		holder.titleView.setVisibility(response.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER ? View.VISIBLE : View.GONE);
		holder.mTitleTv.setText("加单");
		holder.mContentView.setVisibility(response.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER || response.getStatus() == ToShopOrderFood.PUBLIS_STATUS_FOOTER ? View.GONE : View.VISIBLE);
		holder.line_head.setVisibility(response.getStatus() == ToShopOrderFood.PUBLIS_STATUS_DEFAULT?View.VISIBLE:View.GONE);
		holder.remark_ll.setVisibility(response.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER||response.getStatus() == ToShopOrderFood.PUBLIS_STATUS_FOOTER? View.GONE : View.VISIBLE);

		// From here the tag line (tag name, tag-remark button and tag message) appears only on the
		// first row of a run of rows sharing a tag name. For example, tags A, A, B show it on rows
		// 0 and 2 and hide it on row 1.
		if(position == 0){
			// A header at the top hides the remark area and all tag views. The prompt text is
			// written into the hidden tag message so a reused view keeps no old message.
			if (response.getStatus() == ToShopOrderFood.PUBLIS_STATUS_HEADER){
				holder.remark_ll.setVisibility(View.GONE);
				holder.mTvFoodTag.setVisibility(View.GONE);
				holder.tagRemark.setVisibility(View.GONE);
				holder.line_head .setVisibility(View.GONE);
				holder.tv_food_tag_remark.setVisibility(View.GONE);
				holder.tv_tag_remark.setVisibility(View.GONE);
				holder.tv_food_tag_remark.setText("请您输入备注信息");
			}else{
				// A non-header row at position 0 always starts a tag run, even with an empty tag
				// name. The tag message and its label appear only when the item has a tag message.
				holder.mTvFoodTag.setVisibility(View.VISIBLE);
				if(isNeed){
					holder.tagRemark.setVisibility(View.VISIBLE);
				}
				if(!TextUtils.isEmpty(response.getTag_message()) ){
					holder.tv_food_tag_remark.setVisibility(View.VISIBLE);
					holder.tv_tag_remark.setVisibility(View.VISIBLE);
					holder.tv_food_tag_remark.setText(response.getTag_message());
				}else{
					holder.tv_food_tag_remark.setVisibility(View.GONE);
					holder.tv_tag_remark.setVisibility(View.GONE);
				}
			}
		}else if(position > 0){
			// Every tag view is hidden first, so a row with an empty tag name ends up with no tag
			// line.
			holder.tv_food_tag_remark.setVisibility(View.GONE);
			holder.tv_tag_remark.setVisibility(View.GONE);
			holder.mTvFoodTag.setVisibility(View.GONE);
			holder.tagRemark.setVisibility(View.GONE);
			holder.tv_food_tag_remark.setText("请您输入备注信息");
			if(!TextUtils.isEmpty(response.getTag_name())){
				// The previous row has no tag name, so this row opens a new run.
				if(TextUtils.isEmpty(mDataSource.get(position - 1).getTag_name())){
					holder.mTvFoodTag.setVisibility(View.VISIBLE);
					if(isNeed){
						holder.tagRemark.setVisibility(View.VISIBLE);
					}
					if(!TextUtils.isEmpty(response.getTag_message()) ){
						holder.tv_food_tag_remark.setVisibility(View.VISIBLE);
						holder.tv_tag_remark.setVisibility(View.VISIBLE);
						holder.tv_food_tag_remark.setText(response.getTag_message());
					}else{
						holder.tv_food_tag_remark.setVisibility(View.GONE);
						holder.tv_tag_remark.setVisibility(View.GONE);
					}
				} else if(response.getTag_name().equals(mDataSource.get(position - 1).getTag_name())){
					holder.tv_food_tag_remark.setVisibility(View.GONE);
					holder.tv_tag_remark.setVisibility(View.GONE);
					holder.mTvFoodTag.setVisibility(View.GONE);
					holder.tagRemark.setVisibility(View.GONE);
					holder.line_head .setVisibility(View.GONE);
					holder.tv_food_tag_remark.setText("请您输入备注信息");
				}else{
					// A different non-empty tag name from the previous row, so a new run starts
					// here.
					holder.mTvFoodTag.setVisibility(View.VISIBLE);
					if(isNeed){
						holder.tagRemark.setVisibility(View.VISIBLE);
					}

					if(!TextUtils.isEmpty(response.getTag_message()) ){
						holder.tv_food_tag_remark.setVisibility(View.VISIBLE);
						holder.tv_tag_remark.setVisibility(View.VISIBLE);
						holder.tv_food_tag_remark.setText(response.getTag_message());
					}else{
						holder.tv_food_tag_remark.setVisibility(View.GONE);
						holder.tv_tag_remark.setVisibility(View.GONE);
					}
				}
			}
		}
		// A trailing full-width stop is dropped from the remark, e.g. ABC。 becomes ABC. An empty
		// remark shows the prompt text instead.
		if (!TextUtils.isEmpty(response.getMessage())){
			String claimContent = response.getMessage();
			if (claimContent.endsWith("。")){
				claimContent = claimContent.substring(0,claimContent.length()-1);
			}

			holder.tv_claim_content.setText(claimContent);
		}else{
			holder.tv_claim_content.setText("请您输入备注信息");
		}
		return convertView;
	}

	// 按确认类按键时提交输入的数量
	 class MyOnkeyListener implements View.OnKeyListener {

		private ViewHolder mHolder;
		private int position;
		public MyOnkeyListener(ViewHolder holder , int position) {
			this.mHolder = holder;
			this.position = position;
		}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Back, Enter, or an event reporting KEYCODE_UNKNOWN commits the typed count. Any
			// other key returns false and is left to the EditText's normal handling.
			if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER||
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)){//确认键

				String orderNumber = mHolder.mEtBuyNumber.getText().toString().trim();
				double number = 0;
				// An empty field commits the stored count unchanged rather than zero.
				if(TextUtils.isEmpty(orderNumber)){
					number =mDataSource.get(position).getItem_number();
				}else  {
					number = Double.valueOf(orderNumber);
				}
				// A count outside 0 to 9999 is not stored: clearFocus fires the focus-loss check,
				// which refuses it and puts the stored count back.
				if (number < 0 || number > 9999) {
					mHolder.mEtBuyNumber.clearFocus();
					return true;
				}
				mDataSource.get(position).setItem_number(number);
				// When the field has focus, clearFocus runs FocusChange on the same text, which
				// keeps only the whole part. So typing 2.5 and pressing Enter first stores 2.5 and
				// then 2.
				mHolder.mEtBuyNumber.clearFocus();
				notifyDataSetChanged();
				UpdateFoodData();
				InputMethodManager inputManager =
						(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(mHolder.mEtBuyNumber.getWindowToken(), 0);

				// Returning true marks the key as handled, so it is not passed on to other
				// handlers.
				return true;
			}
			return false;
		}
	}

	// 判断输入是否合法
	 class FocusChange implements View.OnFocusChangeListener {

		private int position;
		private ViewHolder mHolder;

		public FocusChange(int position , ViewHolder holder) {
			this.position = position;
			this.mHolder = holder;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Only focus loss is checked; gaining focus does nothing.
			if (!hasFocus) {
				if (mDataSource != null && mDataSource.size() > 0){
					String strNum;
					try {
						// The text is parsed as a float and truncated to an int, so 7.9 becomes 7
						// and -0.5 becomes 0. The string form is then checked for length and
						// range.
						strNum = "" + (int)Float.parseFloat(mHolder.mEtBuyNumber.getText().toString().trim());
					} catch (NumberFormatException e) {
						// 空或非数字的输入按无效处理
						strNum = "";
					}
					// Rejected cases are empty or unparseable text, more than four characters
					// (e.g. 12345), above 9999, or negative (e.g. -3). In each, a toast is shown
					// and the field goes back to the stored count.
					if (TextUtils.isEmpty(strNum) || strNum.length() > 4 || Integer.parseInt(strNum) > 9999||Integer.parseInt(strNum)<0){
						Toast.makeText(mContext, "您输入的数量无效，请重新输入", Toast.LENGTH_SHORT).show();
						mHolder.mEtBuyNumber.setText(String.valueOf(mDataSource.get(position).getItem_number()));
						mHolder.mEtBuyNumber.clearFocus();
						return;
					}
					int number = Integer.parseInt(strNum);
					// An unchanged count skips both the update callback and the redraw.
					if(mDataSource.get(position).getItem_number() == number) {
						mHolder.mEtBuyNumber.clearFocus();
						return;
					} else {
						mDataSource.get(position).setItem_number((double)number);
						mHolder.mEtBuyNumber.clearFocus();
						UpdateFoodData();
						notifyDataSetChanged();
					}
				}
			}
		}
	}





	/**
	 * setCancelable(false) means Back and outside taps do not close the dialog. Each confirmation
	 * handles a single unit, so returning several units takes several dialogs.
	 */
	private void showReturnFoodDialog(final ToShopOrderFood response,RelativeLayout mIbReduce) {

			final CustomDialog customDialog = new CustomDialog(mContext);
			customDialog.setCancelable(false);
			customDialog.setTitleTxText("请输入退菜原因");
			customDialog.setMessageTxText(response.getFood_name());
			customDialog.setETReasonShow();
			customDialog.show();
			customDialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {
				@Override
				public void onClick(View view) {
					// The count drops by exactly one per confirmation, and the typed reason is
					// stored on the item.
					response.setItem_number(response.getItem_number()-1);
					response.setReduce_reason(customDialog.getReason());
					notifyDataSetChanged();
					UpdateFoodData();
					InputMethodManager inputManager =
							(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(customDialog.getReasonET().getWindowToken(), 0);
				}
			});
			// The soft keyboard is requested for the reason field once the dialog is showing.
			InputMethodManager inputManager =
					(InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(customDialog.getReasonET(), 0);
	}

	/**
	 * Without a listener, taps on the content area and the tag-remark button do nothing.
	 */
	public void setListener(OnOrdersChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Without this listener, count changes still redraw the rows but are reported nowhere.
	 */
	public void SetOnGetNewOrdersDataListener(OnGetNewOrdersDataListener listener) {
		onGetNewOrdersDataListener = listener;
	}

	/**
	 * Passes the adapter's whole item list, not just the changed row, after every count change.
	 */
	private void UpdateFoodData(){
		if(onGetNewOrdersDataListener !=null){
			onGetNewOrdersDataListener.getGetNewOrdersData(mDataSource);
		}
	}

	/**
	 * 加菜或退菜的回调
	 */
	public interface OnGetNewOrdersDataListener {

		/**
		 * 加菜或退菜的回调
		 */
		void getGetNewOrdersData(List<ToShopOrderFood> response);
	}


	class ShowDialog implements View.OnClickListener {
		ViewHolder holder;
		int position;
		boolean whichOne;
		public ShowDialog(int position , ViewHolder holder, boolean whichOne){
			this.position = position;
			this.holder = holder;
			this.whichOne = whichOne;
		}
		@Override
		public void onClick(View v) {

			dialog = new Dialog(mContext, R.style.customDialog);
			dialog.setCancelable(false);
			LayoutInflater mInflater = LayoutInflater.from(OrdersChangeAdapter.this.mContext);
			View mView = mInflater.inflate(R.layout.single_menu_remark, null);//添加自定义布局文件
			dialog.setContentView(mView);
			mlist_view = (ListView) mView.findViewById(R.id.list_view);
			mlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String item = (String) parent.getItemAtPosition(position);
					mAdapter.updateSelect(item);
				}
			});
			mAdapter.update(mRemarkList);
			mlist_view.setAdapter(mAdapter);

			//已包含在备注中的服务器返回项，预先选中
				for (int i = 0; i < mRemarkList.size(); i++) {
					if(!TextUtils.isEmpty(tag_remark)){
						if (tag_remark.contains(mRemarkList.get(i))) {
							mAdapter.getSelect().add(mRemarkList.get(i));
						}
					}

				}
			mAdapter.update(mRemarkList);

			certain = (Button) mView.findViewById(R.id.certain);
			cancle = (Button) mView.findViewById(R.id.cancle);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			certain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashSet<String> select = mAdapter.getSelect();
					String  selectContent ="";
					for (String con : select) {
						selectContent +=  con +",";
					}
					if (selectContent.length() > 0) {
						selectContent = selectContent.substring(0,selectContent.length()-1);
					}
					if(!TextUtils.isEmpty(selectContent) && !selectContent.equals("")){
						if (whichOne) {
							holder.tv_claim_content.setText(selectContent);
							mDataSource.get(position).setMessage(holder.tv_claim_content.getText().toString());
						}else{
							if(mSelectPosition.contains(position)){
								mSelectPosition.remove(position);
							}
							mSelectPosition.add(position);
						}
						notifyDataSetChanged();
						dialog.dismiss();
					}else{
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
	}

	private String tag_remark = "";
	private Dialog dialog;
	private Button certain;
	private  Button cancle;
	private ChooseClaimAdapter mAdapter;
	private HashSet<Integer> mSelectPosition = new HashSet<Integer>();
	/**
	 * Cached child views for one row, filled once per inflated view in getView.
	 */
	private class ViewHolder {
		private TextView tagRemark;
		private TextView mOrderDetailNameTv;// 菜品名称
		private TextView totalPriceTv;// 菜品价格
		private View titleView;// 标题
		private View mContentView;// 中间内容
		private TextView mTitleTv;// 标题名称
		private TextView mTvFoodTag;//菜品标签
		private TextView tv_food_tag_remark;

		private EditText mBuyNumberBtn; // 加菜数量
		private ImageButton mDeleteBtn; // 删除
		private EditText mEtBuyNumber; // 数量
		private TextView tv_claim_content;
		private RelativeLayout line_ll;
		private RelativeLayout mIbReduce;
		private RelativeLayout mFoodRemark;
		private LinearLayout remark_ll;
		private LinearLayout mLayoutAdd;
		private TextView tv_tag_remark;
		private ImageButton ibAdd;
		private RelativeLayout remark_rl;
		private RelativeLayout tv_tag_layout;
		private ImageButton ibReduce;
		private ImageView line_head;
		private TextView tvClaim;
	}
	/**
	 * Created in the constructor and used there only, for the remark-choices request.
	 */
	private ShopBiz mShopBiz;

	@Override
	public void onResponse(Object result, int tag) {
		// A FoodRemark replaces mRemarkList with its list, and an empty list also clears the
		// choice adapter. Any other result type empties mRemarkList and passes the empty list to
		// the choice adapter.
		if(result instanceof FoodRemark){
			FoodRemark entity = (FoodRemark) result;
			if(Utils.isCollectionEmpty(entity.getList())){
				mRemarkList.clear();
				mAdapter.update(null);
			}else{
				mRemarkList.clear();
				mRemarkList.addAll(entity.getList());
			}
		}else{
			mRemarkList.clear();
			mAdapter.update(mRemarkList);
		}
	}

	/**
	 * A failed request leaves mRemarkList as it was, which is empty if no reply has arrived yet.
	 */
	@Override
	public void onFailure(String errMsg, int tag, int errorNo) {

	}
}
