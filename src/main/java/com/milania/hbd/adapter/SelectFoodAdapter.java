/*
 * Binds the dish list for one table, showing each dish's code, price, full-width name and the
 * count ordered so far. The count is read from the per-table buy map that FoodSelectCommon keeps.
 * Minus buttons, add taps, typed counts and the remark dialog all write back through updateBuyNum
 * for tableId and then redraw the list. Most of these also call sendTotal so the product listener
 * can refresh totals. The remark choices come from a shop request made in the constructor and
 * arrive in onResponse, and showDialog builds the remark picker from them, with ChooseClaimAdapter
 * holding the ticked set. On mobile the add button asks the order listener for the remark screen,
 * while elsewhere it adds one directly.
 */
package com.milania.hbd.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hbd.app.MainApplication;
import com.milania.hbd.biz.ShopBiz;
import com.milania.hbd.common.FoodSelectCommon;
import com.milania.hbd.db.DbConfig;
import com.milania.hbd.listener.OnGenerateOrderListener;
import com.milania.hbd.listener.OnProductSelectListener;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.FoodRemark;
import com.milania.hdb.R;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SelectFoodAdapter extends BaseAbsAdapter<CommodityResponse> implements OnItemClickListener, OnHttpListener {

	/**
	 * Called after a typed count has been saved because its field lost focus.
	 */
	public interface OnFocusListener{
		public void onFocusChange();
		
	}
	
	
	private static final String TAG = "SelectFoodAdapter";
	/**
	 * Holds the buy-number field of the row that getView bound last. The minus button writes the
	 * new count into it, and the key handler takes its window token to hide the keyboard.
	 */
	private EditText  mTempBuyNumEt;
	private Dialog dialog;
	private ListView  mlist_view;
	private Button certain;
	private Button cancle;
	private EditText  claim_et;
	private ShopBiz mShopBiz;
	/**
	 * 备注的列表数据
	 */
	public  List<String > mRemarkList= new ArrayList<String>();
	private String tableId;
	private  OnProductSelectListener mListener;
	private  OnFocusListener mFocusListener;
	/**
	 * Holds the remark choices shown in the dialog and the set of remarks that are ticked;
	 * showDialog and onItemClick read and change that set.
	 */
	private ChooseClaimAdapter mAdapter;
	 private EditText et;
	 private OnGenerateOrderListener mGListener;
	 private boolean isLast;
	 /**
	  * Set to true after a focus-loss edit saves a count, and set to false at the start of each
	  * MyOnClickListener click.
	  */
	 private boolean isFromFoucus;
	 private List<String> list;
	 /**
	  * Remark text of the dish whose dialog is open, used to preselect the matching choices.
	  */
	 private  String tag_remark="";
	private FoodSelectCommon mFoodSelCommon;
	private DbConfig mDBconfig;
	
	public  SelectFoodAdapter(Context context,String tableId) {
		super(context);
		mFoodSelCommon = FoodSelectCommon.getInstance(context);
		this.tableId = tableId;
		mDBconfig = new DbConfig(mContext);
		String shopId = MainApplication.getShopId();
		mShopBiz = new ShopBiz(mContext);
		// The listener is registered before the remark request is sent, so the reply reaches
		// onResponse and fills mRemarkList.
		mShopBiz.setHttpListener(this);
		mShopBiz.getWaiterFoodRemark(shopId); 
		mAdapter = new ChooseClaimAdapter(mContext);
		et = new EditText(mContext);
	}

	@Override
	public void update(List<CommodityResponse> dataSource) {
		super.update(dataSource);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_item, null);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.idle_et = (EditText)convertView.findViewById(R.id.idle_et);
			holder.mBuyNumberBtn = (EditText) convertView
					.findViewById(R.id.etBuyNumber);
			holder.ibAdd = (ImageButton) convertView.findViewById(R.id.ibAdd);
			holder.ibReduce = (ImageButton) convertView
					.findViewById(R.id.ibReduce);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.add_rl = (RelativeLayout)convertView.findViewById(R.id.add_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CommodityResponse rsp = mDataSource.get(position);
		holder.mBuyNumberBtn.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		final String id = rsp.getId();

		holder.code.setText(rsp.getShorthand_code());
		holder.tvPrice.setText(String.format(
				mContext.getString(R.string.format_money),
				MoneyUtil.convertDecimal(String.valueOf(rsp.getPrice()))));

		// 超级简洁模式
		if(!TextUtils.isEmpty(rsp.getShorthand_code()) && mDBconfig.getShowShort()){
			String text = "[" + rsp.getShorthand_code() + "]"+ToSBCE(rsp.getFood_name());
			holder.tvName.setText(text);
		}else{
			holder.tvName.setText(ToSBCE(rsp.getFood_name()));
		}

		
		int buyNum = 0;

		// The count comes from this table's buy map rather than from the list item, so a dish that
		// has not been ordered shows 0.
		if (mFoodSelCommon.getCommsBuyMap(tableId).containsKey(id)) {
			buyNum = mFoodSelCommon.getCommsBuyMap(tableId).get(id).getBuyNumber();
		}
		
		  mTempBuyNumEt = holder.mBuyNumberBtn;
		holder.mBuyNumberBtn.setText(String.valueOf(buyNum));
		
		
		
		// 当列表的数量小于的时候的处理
		if(mDataSource.size()<=2 || mDataSource.size()>2 && mDataSource.size()-position>=1 && mDataSource.size()-position>=1){
			holder.mBuyNumberBtn.setOnKeyListener(new MyOnkeyListener(holder, rsp, id));
		}
		

		// When the field loses focus, FocusChange saves whatever was typed.
		holder.mBuyNumberBtn.setOnFocusChangeListener(new FocusChange(position,holder));

		// On mobile, both icons switch to their empty-state look while the count is 0.
		if (MainApplication.getInstance().isMobile) {
			holder.ibReduce
					.setBackgroundResource((buyNum == 0 ? R.drawable.least_ic
							: R.drawable.main_reduce_commodity_bg));
			holder.ibAdd
					.setBackgroundResource((buyNum == 0 ? R.drawable.main_add_commodity_ic_default
							: R.drawable.main_add_commodity_ic));
		} else {
			holder.ibReduce
					.setBackgroundResource(R.drawable.main_reduce_commodity_ic);
			holder.ibAdd.setBackgroundResource(R.drawable.main_add_commodity_ic);
		}

		// One listener serves both buttons and tells them apart by view id. It reads the buy map
		// again on every click, so it sees counts that changed after the row was bound.
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, CommodityResponse> map = mFoodSelCommon.getCommsBuyMap(tableId);
				switch (v.getId()) {
				case R.id.ibAdd:
					if (MainApplication.getInstance().isMobile) {
						int number = (map.containsKey(id) ? map.get(id).getBuyNumber()
								: 0);
						// On mobile, the add button only opens the remark screen (mode 1) for a
						// dish already in the map with a nonzero count; with a count of 0 it does
						// nothing.
						if (number == 0)
							break;
						CommodityResponse resp = map.get(id);
						if (mGListener != null) {
							mGListener.toRemarkActivity(position, resp,1);//从加入按钮点击弹出
						}
					}
					break;
				case R.id.ibReduce:
					// A minus click is ignored unless the dish is in the map with a nonzero count,
					// so this path never takes a count below 0.
					if (!(map.containsKey(id) && map.get(id).getBuyNumber() != 0)) {
						break;
					}
					int buyNumber = map.get(id).getBuyNumber(); // 此时的数量
					if (buyNumber > 0) {
						// For example, a count of 1 becomes 0, which sets isLast and writes 0
						// through updateBuyNum.
						int num = buyNumber - 1;
						if (num == 0)
							isLast = true;
						
						// The stored remark is copied onto the row item first, so the item passed
						// to updateBuyNum carries the remark already saved for this dish.
						String buyremark = map.get(id).getInputMessage();
						rsp.setInputMessage(buyremark);
						rsp.setBuyNumber(num); 
						mFoodSelCommon.updateBuyNum(rsp,tableId);
						mTempBuyNumEt.setText(String.valueOf(num));
						sendTotal();
						notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		};
		// The add button gets this listener only on mobile; on other devices it is given a
		// MyOnClickListener further down.
		if (MainApplication.getInstance().isMobile) {//移动版
			holder.ibAdd.setOnClickListener(listener);
		}
		
		
		holder.ibReduce.setOnClickListener(listener);

		
		if (MainApplication.getInstance().isMobile) {
			// A dish present in the buy map is drawn as selected, the whole row on mobile and the
			// add area on other devices.
			convertView.setBackgroundResource(
					(mFoodSelCommon.getCommsBuyMap(tableId).containsKey(id) ? R.drawable.dish_select
							: R.drawable.dish_default));
		} else {
			holder.add_rl.setBackgroundResource((mFoodSelCommon.getCommsBuyMap(tableId).containsKey(id) ? R.drawable.dish_select
					: R.drawable.dish_default));
			
			holder.ibAdd.setOnClickListener(new MyOnClickListener(holder, rsp, id));
		}

		// Tapping the add area adds one to the count, the same as MyOnClickListener's add.
		holder.add_rl.setOnClickListener(new MyOnClickListener(holder, rsp, id));
		return convertView;
	}


	/**
	 * 发送关于数量和总价的通知
	 */
	private void sendTotal() {
		if (mListener != null) {
			mListener.onProductSelected();
		}
	}

	private int parseCount(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// Text that is not a number, or that is beyond int range such as "12a" or
			// "99999999999", maps to Integer.MAX_VALUE so that the callers' above-9999 check
			// refuses it.
			return Integer.MAX_VALUE;
		}
	}


	/**
	 * Opens the remark picker for one dish. Confirm saves num as that dish's count together with
	 * the chosen remarks and any typed text, and Cancel only closes the dialog.
	 */
	protected void showDialog(final CommodityResponse rsp,String value,final int num,String i) {
		dismissDialog();
		// Clears ticks left over from the previous dish before preselecting this one's.
		mAdapter.getSelect().removeAll(mRemarkList);//移除以前的选中项
		tag_remark = "";
		tag_remark = rsp.getInputMessage();
		dialog = new Dialog(mContext, R.style.customDialog);
		dialog.setCancelable(false);
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.single_menu_remark, null);
		dialog.setContentView(dialogView);
		mlist_view =(ListView)dialogView.findViewById(R.id.list_view);
		claim_et = (EditText)dialogView.findViewById(R.id.claim_et);
		mlist_view.setOnItemClickListener(this);
		mAdapter.update(mRemarkList);
		mlist_view.setAdapter(mAdapter);

		//遍历mRemarkList和tag_remark 对比 获取已选择的字符串
		if(!TextUtils.isEmpty(tag_remark)){
			for(int j=0;j<mRemarkList.size();j++){
				// A choice is preselected when its text appears anywhere inside the saved remark;
				// for example, a saved "[A, B]note" ticks the choices A and B.
				if(tag_remark.contains(mRemarkList.get(j))){
					mAdapter.getSelect().add(mRemarkList.get(j));
				}
			}		 
		}
		mAdapter.update(mRemarkList);


		certain = (Button)dialogView.findViewById(R.id.certain);
		cancle = (Button)dialogView.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		certain.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mFoodSelCommon.getCommsBuyMap(tableId);
				sendTotal();
				//取出选中的购物项
				HashSet<String> hashSet = mAdapter.getSelect();
				// The saved remark is the set's toString followed by the typed text. For example,
				// choices A and B plus "note" give "[A, B]note", though the set order may vary.
				// The substring match above reads this form back.
				rsp.setInputMessage(hashSet.toString()+claim_et.getText().toString());
				
				rsp.setBuyNumber(num);
				mFoodSelCommon.updateBuyNum(rsp,tableId);
				notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	

	
    
	public List<CommodityResponse> getDataSource() {
		return mDataSource;
	}


	/**
	 * 设置listener
	 */
	public void setListener(OnProductSelectListener mlistener,OnFocusListener flinsetener) {
		mListener = mlistener;
		mFocusListener = flinsetener;
	}
	
	private class ViewHolder {
		private RelativeLayout add_rl;
		private TextView  tvPrice;
		private TextView  tvName;
		private EditText idle_et;
		private EditText mBuyNumberBtn;
		private ImageButton     ibAdd;
		private ImageButton     ibReduce;
		private TextView code;
	}
	
	 /**
	  * Adds one to the dish's count for this table, but stops once the row item's count has
	  * reached 99999.
	  */
	 class MyOnClickListener implements OnClickListener{
		 
		 private CommodityResponse resp;
		 private  ViewHolder mHolder ;
		 private String id ;
		  public MyOnClickListener(ViewHolder holder,CommodityResponse rsp,String id) {
			  this.mHolder = holder;
			  this.resp = rsp;
			  this.id = id;
		}

		@Override
		public void onClick(View view) {

			isFromFoucus = false;
			view.requestFocus();
			// The limit is checked on the row item, while the count that gets incremented comes
			// from the buy map.
			if (this.resp.getBuyNumber() >= 99999) {
				return;
			}
			Map<String, CommodityResponse> map = mFoodSelCommon.getCommsBuyMap(tableId);
			int buyNumber = 0;
			if (map.containsKey(id)) {
				buyNumber = map.get(id).getBuyNumber();
			}
			if (buyNumber != 0) {
				String buyremark = map.get(id).getInputMessage();
				this.resp.setInputMessage(buyremark);//把选择购物备注中提取的信息传递给resp
			}
			if (isFromFoucus) {
				this.resp.setBuyNumber(buyNumber);
				isFromFoucus = false;
			} else {
				// The pre-increment stores and shows the same new value, so a stored 3 becomes 4
				// in both places.
				this.resp.setBuyNumber(++buyNumber);
				mHolder.mBuyNumberBtn.setText(String.valueOf(buyNumber));
			}
			mFoodSelCommon.updateBuyNum(this.resp,tableId); 
			sendTotal();
			notifyDataSetChanged();
		}
		 
	 }
	 
	 /**
	  * Saves a typed count when Back, Enter, or a key event with code 0 reaches the field, then
	  * hides the keyboard and clears the field's focus.
	  */
	 class MyOnkeyListener implements  OnKeyListener {
		 
		 private  ViewHolder mHolder;
		 private  String id;
		 private CommodityResponse resp;
		 
		 public MyOnkeyListener( ViewHolder holder,CommodityResponse rsp,String id) {
			 this.mHolder = holder;
			 this.id = id;
			 this.resp = rsp;
		}
		 
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {


			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER
					|| (event != null && event.getKeyCode() == 0)) {
				String value = mHolder.mBuyNumberBtn.getText().toString().trim();
				// Empty text counts as 0; text that is not an int or is above 9999 is refused.
				int number = TextUtils.isEmpty(value)  ? 0 : parseCount(value);
				if (number > 9999) {
					Toast.makeText(mContext, "您输入的数量无效，请重新输入", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
					// Returning true consumes the key, so a refused value does not also trigger
					// the key's default action.
					return true;
				}
				Map<String, CommodityResponse> map = mFoodSelCommon.getCommsBuyMap(tableId);
				int num = (map.containsKey(id)?map.get(id).getBuyNumber():0);

				// An existing remark is carried over only when the dish already has a nonzero
				// count.
				if(num!=0){
					String buyremark = map.get(id).getInputMessage();	//获取map里面的备注信息
					resp.setInputMessage(buyremark);
				}
				resp.setBuyNumber(number); 
				mFoodSelCommon.updateBuyNum(resp,tableId);
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mTempBuyNumEt.getWindowToken(), 0);
				mHolder.mBuyNumberBtn.clearFocus();
				sendTotal();
				notifyDataSetChanged();
				return true;
			}
			// Any other key is left to the EditText's normal handling.
			return false;
		}

	 }
	 
	 /**
	  * Saves the typed count when a buy-number field loses focus, then tells mFocusListener.
	  */
	 class FocusChange implements OnFocusChangeListener{
		 
		 private int position;
		 private ViewHolder mHolder;
		 
		 public FocusChange(int position,ViewHolder holder) {
			super();
			this.position = position;
			this.mHolder = holder;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus && mDataSource != null && mDataSource.size() > 0) {
				String value = mHolder.mBuyNumberBtn.getText().toString().trim();
				// Skips rows whose position is past the end of the current list.
				if (position>mDataSource.size()-1) return;
				// Empty text or anything above 9999 is refused, and the row is redrawn from stored
				// data. Non-numeric text is refused too.
				if (TextUtils.isEmpty(value) || parseCount(value) > 9999) {
					Toast.makeText(mContext, "您输入的数量无效，请重新输入", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
					mHolder.mBuyNumberBtn.clearFocus();
					return;
				}
				int number = Integer.parseInt(value);
				// Nothing is written when the typed value equals the row item's count, for example
				// when "2" is left unchanged in a row that holds 2.
				if (mDataSource.get(position).getBuyNumber() == number) {
					mHolder.mBuyNumberBtn.clearFocus();
					return;
				}
				mDataSource.get(position).setBuyNumber(number);
				Map<String, CommodityResponse> map = mFoodSelCommon.getCommsBuyMap(tableId);
				int num = (map.containsKey(mDataSource.get(position).getId())?map.get(mDataSource.get(position).getId()).getBuyNumber():0);
				if(num!=0){
					String remar= map.get(mDataSource.get(position).getId()).getInputMessage();	//获取map里面的备注信息
					mDataSource.get(position).setInputMessage(remar);
				}
				mFoodSelCommon.updateBuyNum(mDataSource.get(position),tableId);
				mHolder.mBuyNumberBtn.clearFocus();
				notifyDataSetChanged();
				// Records that this count was saved through focus loss.
				isFromFoucus = true;
				if (mFocusListener != null) {
					mFocusListener.onFocusChange();
				}
			}
		}
	 }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String remark = (String) parent.getItemAtPosition(position);

		// The clicked remark string is handed to updateSelect, which changes the dialog's selected
		// set.
		mAdapter.updateSelect(remark);//更新选择项
	}

	@Override
	public void onResponse(Object response, int actionName) {
		// A FoodRemark with items replaces mRemarkList, while an empty one or any other response
		// clears it. The choice adapter is refreshed here only in the clearing cases, and
		// showDialog refreshes it when it opens.
		if(response instanceof FoodRemark){
			FoodRemark foodRemark = (FoodRemark)response;
			if(Utils.isCollectionEmpty(foodRemark.getList())){
				mRemarkList.clear();
				mAdapter.update(null);
				list = null;
				return;
			}
			list = ((FoodRemark)response).getList();
			mRemarkList.clear();
			mRemarkList.addAll(((FoodRemark)response).getList());
		}else{
			list = null;
			mRemarkList.clear();
			mAdapter.update(mRemarkList);
		}
	}

	/**
	 * Failures are ignored, so the last remark list stays in place.
	 */
	@Override
	public void onFailure(String error, int errorNo, int actionName) {
		
	}
	/**
	 * 半角转换为全角
	 */
    public String ToSBCE(String input) {  
        // 半角转全角：        
        char[] c = input.toCharArray();  
        // Turns half-width text into full-width. A space becomes U+3000, and each printable ASCII
        // char from '!' to '~' (33 to 126, with '\177' being 127) gets 65248 added, so 'A' (65)
        // becomes 'Ａ' (65313); all other chars are kept.
        for (int i = 0; i< c.length; i++) {  
            if (c[i] ==' ') {  
                c[i] = '\u3000';  
            } else if (c[i] <'\177' && c[i] > ' ') {  
                c[i] = (char) (c[i]+65248);  
  
            }  
        }  
        return new String(c);
        
    }
    /**
     * 半角转换为全角
     */
    public static String ToSBC(String input) {  
    	// 半角转全角：        
    	char[] c = input.toCharArray();  
    	for (int i = 0; i< c.length; i++) {  
    		if (c[i] ==' ') {  
    			c[i] = '\u3000';  
    		} else if (c[i] <'\177') {  
    			c[i] = (char) (c[i]+65248);  
    			
    		}  
    	}  
    	return new String(c); 
    }
	public void setGListener(OnGenerateOrderListener listener) {
        mGListener = listener;
	}
	
	/**
	 * Closes the dialog if it is showing and ignores any exception that dismiss throws.
	 */
	void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}

	}
}
