/*
 * Caches selected products, keyed by an integer id, on top of DBProductInfo. updateBuyNum writes
 * the selection and reloads the whole map, and clearBuyNum empties both the database and the map.
 * getBuyNum reloads only when the cache is empty. A single instance is shared through getInstance.
 */
package com.milania.hbd.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.milania.hbd.db.DBProductInfo;
import com.milania.hbd.model.ProductInfoResp;
import com.landatia.library.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ProductSelectCommon {
	private static ProductSelectCommon mProductSelectCommon;
	@SuppressLint("UseSparseArrays")
	private Map<Integer, ProductInfoResp> mBuyNumMap = new HashMap<Integer, ProductInfoResp>();
	private Context mContext;
	private DBProductInfo mDBProductInfo;

	private ProductSelectCommon(Context context) {
		mContext = context;
		init();
	}

	public static ProductSelectCommon getInstance(Context context) {
		if (mProductSelectCommon == null)
			mProductSelectCommon = new ProductSelectCommon(context);
		return mProductSelectCommon;
	}

	/**
	 * 设置下次点菜选择的数据
	 * */
	public void updateBuyNum(ProductInfoResp info) {
		init();
		mDBProductInfo.updateSelect(info);
		// The cache is replaced by a fresh database read after every update.
		mBuyNumMap = mDBProductInfo.getSelectList();
	}

	/**
	 * 清除整个购物车选择数据
	 * 
	 * **/
	public void clearBuyNum() {
		init();
		mDBProductInfo.clearSelectAll();
		mBuyNumMap.clear();
	}

	private void init() {
		if (mDBProductInfo == null)
			mDBProductInfo = new DBProductInfo(mContext);
	}

	/**
	 * 获取所有选择数据
	 * 
	 * **/
	public Map<Integer, ProductInfoResp> getBuyNum() {
		init();
		// An empty cache is refilled on each call, so with no selections every call reads the
		// database.
		if (Utils.isMapEmpty(mBuyNumMap))
			mBuyNumMap = mDBProductInfo.getSelectList();
		return mBuyNumMap;
	}
}
