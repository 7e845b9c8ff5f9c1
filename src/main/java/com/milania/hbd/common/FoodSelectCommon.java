/*
 * Caches the selected dishes of one table on top of the DBShopCartInfo cart table. Each write
 * updates the database first, then either reloads the cache for that table or edits or clears it.
 * getCommsBuyMap reloads whenever the cache is empty or belongs to another table, as tracked in
 * mCachedTableId. A single instance built on the application context is shared through
 * getInstance.
 */
package com.milania.hbd.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.milania.hbd.db.DBShopCartInfo;
import com.milania.hbd.model.CommodityResponse;
import com.landatia.library.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单订单选择数量
 * 
 * */
public class FoodSelectCommon {
	private static FoodSelectCommon mProductSelectCommon;
	/**
	 * Cache of selections keyed by commodity id. It is valid only for mCachedTableId.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<String, CommodityResponse> mCommBuyNumMap = new HashMap<String, CommodityResponse>();
	private String mCachedTableId;
	private Context mContext;
	private DBShopCartInfo mDBShopCart;

	private FoodSelectCommon(Context context) {
		mContext = context.getApplicationContext();
		init();
	}

	public static FoodSelectCommon getInstance(Context context) {
		if (mProductSelectCommon == null)
			mProductSelectCommon = new FoodSelectCommon(context);
		return mProductSelectCommon;
	}

	/**
	 * 设置下次点菜选择的数据
	 * */
	public void updateBuyNum(CommodityResponse info, String tableId) {
		init();
		mDBShopCart.updateSelect(info, tableId);
		// Rebuilt from the database after each change, so the cache matches the rows stored for
		// tableId.
		mCommBuyNumMap = mDBShopCart.getSelectedMap(tableId);
		mCachedTableId = tableId;
	}

	/**
	 * 桌子改变同步修改
	 * 
	 * ****/
	public void updateTableId(String oldKey, String newKey) {
		init();
		// Only the database rows move. The cache keeps its old table id, so the next
		// getCommsBuyMap call with the new id reloads.
		mDBShopCart.updateTableId(oldKey, newKey);
	}

	/**
	 * 批量修改价格
	 * 
	 * @param list
	 */
	public void batchUpdatePrice(List<CommodityResponse> list, String tableId) {
		init();
		mDBShopCart.batchUpdatePrice(list, tableId);
		mCommBuyNumMap = mDBShopCart.getSelectedMap(tableId);
		mCachedTableId = tableId;
	}

	public void removeCommResp(CommodityResponse mCommodityResponse, String tableId) {
		init();
		mDBShopCart.removeCommodity(mCommodityResponse, tableId);
		// Removes by commodity id even if the cache holds another table. A missing id changes
		// nothing.
		if (mCommBuyNumMap != null)
			mCommBuyNumMap.remove(mCommodityResponse.getId());
	}

	/**
	 * 清除整个购物车选择数据
	 * 
	 * **/
	public void clearBuyNum() {
		init();
		mDBShopCart.clearAll();
		if (mCommBuyNumMap != null) {
			mCommBuyNumMap.clear();
		}
	}

	/**
	 * 清空台位购物车
	 * 
	 * **/
	public void clearBuyNum(String t) {
		init();
		// Clears the whole cache, not just table t, so the next read for any table comes from the
		// database.
		mDBShopCart.clearTableId(t);
		if (mCommBuyNumMap != null)
			mCommBuyNumMap.clear();
	}

	private void init() {
		if (mDBShopCart == null)
			mDBShopCart = new DBShopCartInfo(mContext);
	}

	/**
	 * 获取所有选择数据 ，(Commo.getId)
	 * 
	 * **/
	public Map<String, CommodityResponse> getCommsBuyMap(String tableId) {
		init();
		// The cache is refilled from the database when empty or when it holds another table.
		if (Utils.isMapEmpty(mCommBuyNumMap)
				|| (tableId == null ? mCachedTableId != null : !tableId.equals(mCachedTableId))) {
			// An empty result reloads on every call, so a table with no selections always reads
			// the database.
			mCommBuyNumMap = mDBShopCart.getSelectedMap(tableId);
			mCachedTableId = tableId;
		}
		return mCommBuyNumMap;
	}

	/**
	 * Clears only the in-memory cache. The database keeps its rows, and the next getCommsBuyMap
	 * call reloads them.
	 */
	public void clearSelMap() {
		mCommBuyNumMap.clear();
	}

	/***
	 * 获取所有选择数据 ，
	 */
	public List<CommodityResponse> getCommsBuyList(String tableId) {
		// Reads the database directly and skips the cache. mDBShopCart is already set by the
		// constructor's init.
		return mDBShopCart.getSelectedList(tableId);
	}
}
