/*
 * Wraps the food, tag, special-food and cart tables for menu sync. startSaveSync writes a
 * downloaded Commodities bundle into the first three tables. The getters read dishes by label or
 * by special tag, and read the tag list. clearSyncAll empties all four tables. Each instance opens
 * its own helpers in the constructor.
 */
package com.milania.hbd.common;

import android.content.Context;

import com.milania.hbd.db.DBFoodInfo;
import com.milania.hbd.db.DBFoodTag;
import com.milania.hbd.db.DBShopCartInfo;
import com.milania.hbd.db.DBSpecialFood;
import com.milania.hbd.model.Commodities;
import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.FoodTagResponse;
import com.milania.hdb.R;
import com.landatia.library.utils.Utils;

import java.util.List;

public class SyncCommon {
	private Context mContext;
	private DBFoodInfo mDBFoodInfo;
	private DBFoodTag mDBFoodTag;
	private DBShopCartInfo mDBScart;
	private DBSpecialFood mDBSpecialFood;

	public SyncCommon(Context context) {
		mContext = context;
		mDBFoodInfo = new DBFoodInfo(mContext);
		mDBFoodTag = new DBFoodTag(mContext);
		mDBScart = new DBShopCartInfo(mContext);
		mDBSpecialFood = new DBSpecialFood(mContext);
	}

	/**
	 * 获取所有分类，默认全部---(包含套餐)
	 * 
	 * @return FoodTagResponse
	 */
	public List<FoodTagResponse> getProductLables() {
		List<FoodTagResponse> labels = mDBFoodTag.getProductLables();
		// The "all" entry is added at the front, already selected, only when tags exist. An empty
		// or null list is returned as is.
		if (!Utils.isCollectionEmpty(labels)) {
			FoodTagResponse all = new FoodTagResponse();
			all.setTag_name(mContext.getString(R.string.all));
			all.setSelected(true);
			labels.add(0, all);
		}
		return labels;
	}

	public List<CommodityResponse> getProductInfos(String type) {
		return mDBFoodInfo.getProductByLabel(type);
	}

	public List<CommodityResponse> getProductBypecialTagId(String type) {
		return mDBSpecialFood.getProductBySpecialTagId(type);
	}

	/**
	 * True only when both dishes and tags are stored. Special dishes are not checked.
	 */
	public boolean isExistsSysc() {
		return mDBFoodInfo.isExists() && mDBFoodTag.isExists();
	}

	/**
	 * 保存同步数据，进行商品分类和商品插入更新数据
	 * 
	 * **/
	public void startSaveSync(Commodities commodities) {
		// A null bundle writes nothing. Otherwise dishes, tags and special items are written in
		// that order.
		if (commodities == null)
			return;
		// 商品
		mDBFoodInfo.addProductInfo(commodities.getFood_list());
		// 分类
		mDBFoodTag.addProductLabel(commodities.getTag_list());
		// 特价商品与套餐
		mDBSpecialFood.addSpecialProductInfo(commodities.getSpecial_list());
	}

	public void clearSyncAll() {
		// Empties the cart table as well as the synced menu data.
		mDBScart.clearAll();
		mDBFoodInfo.clearAll();
		mDBFoodTag.clearAll();
		mDBSpecialFood.clearAll();
	}
}
