/*
 * Keeps a shopping cart of ordered dishes in the SQLite table CateringInfo, one row per dish,
 * scoped by table id and by the user id from DbConfig. Each public method opens the writable
 * database through init, runs its query, insert, update or delete, and closes the connection
 * through clean in a finally block, so no connection outlives a call. Filters on table id and user
 * id are added only when those values are non-empty, so an empty table id widens a query to every
 * table. Errors are logged and swallowed, so callers get false, an empty collection, or no change.
 */
package com.milania.hbd.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.milania.hbd.model.CommodityResponse;
import com.landatia.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DBShopCartInfo {
    private static final String TABLE_NAME = "CateringInfo";
    /**
     * Set lazily in init and reset to null in clean, so it is null between calls.
     */
    private DatabaseHelper databaseHelper = null;
    private Context context;
    /**
     * Open only between init and clean within one call; clean sets it back to null so the next
     * init fetches a fresh writable connection.
     */
    private SQLiteDatabase db = null;
    /** 清空所有点餐记录标记 */
    public static final int CLEAR_ALL_CATER_FLAG = 0;
    /**
     * Asked for the user id and shop id on each call rather than caching them in this class.
     */
    private DbConfig mDbConfig;

    /**
     * Only stores the context and builds DbConfig; the database is not opened until a method calls
     * init.
     */
    public DBShopCartInfo(Context context) {
        this.context = context;
        mDbConfig = new DbConfig(context);
    }

    /**
     * 判断是否存储
     * 
     * @return 表中是否有记录
     */
    public boolean isExists() {
        // Any single row makes this true. Returning from inside the loop still runs the finally
        // block, which closes the cursor and the connection.
        boolean bl = false;
        Cursor cursor = null;
        try {
            init();
            StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_NAME);
            cursor = db.rawQuery(sql.toString(), null);
            while (cursor.moveToNext()) {
                bl = true;
                return bl;
            }
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            clean();
        }
        return bl;
    }

    /**
     * 移除已点的菜
     * 
     * @param product
     * @param tableId
     */
    public void removeCommodity(CommodityResponse product, String tableId) {
        try {
            // The WHERE text and its argument list grow in step: food_id is always used, then
            // table_id and USER_ID only when non-empty. For example, tableId "" and user id "u1"
            // give " food_id = ?   and USER_ID = ? " with arguments [id, "u1"], which deletes that
            // dish at every table for that user.
            StringBuffer where = new StringBuffer();
            where.append(" food_id = ?  ");
            init();
            List<String> values = new ArrayList<>();
            values.add(product.getId());
            if (!TextUtils.isEmpty(tableId)) {
                where.append(" and table_id = ? ");
                values.add(tableId);
            }
            String userId = mDbConfig.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                where.append(" and USER_ID = ? ");
                values.add(userId);
            }

            // toArray passes one argument per ? placeholder, in the order the conditions were
            // appended.
            db.delete(TABLE_NAME, where.toString(), values.toArray(new String[values.size()]));
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            // inTransaction is checked first because endTransaction throws when no transaction is
            // open, and none is begun in this method.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            clean();
        }
    }

    /**
     * 清空选择的数据
     */
    public void clearUserSelect(String user_id) {
        try {
            init();
            // Removes all rows of the given user at every table, with no table filter.
            db.delete(TABLE_NAME, " USER_ID = ? ", new String[] { user_id });
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            clean();
        }
    }

    /**
     * 更新选中的数据价格
     * 
     * @param products
     * @param tableId
     */
    public void batchUpdatePrice(List<CommodityResponse> products, String tableId) {
        try {
            init();
            StringBuffer sb = new StringBuffer();
            String userId = mDbConfig.getUserId();
            int len = products.size();
            List<String> values = new ArrayList<>();
            // Each dish gets its own UPDATE. sb is rebuilt and values cleared on each pass so one
            // dish's arguments never reach the next statement. Only the Price column changes. If
            // one update throws, the loop stops and dishes already updated keep their new price.
            for (int i = 0; i < len; i++) {
                sb = new StringBuffer();
                CommodityResponse commodityResponse = products.get(i);

                sb.append("  food_id = ? ");
                values.add(String.valueOf(commodityResponse.getId()));

                if (!TextUtils.isEmpty(tableId)) {
                    sb.append(" and table_id = ? ");
                    values.add(tableId);
                }
                if (!TextUtils.isEmpty(userId)) {
                    sb.append(" and USER_ID = ? ");
                    values.add(userId);
                }
                ContentValues cv = new ContentValues();
                cv.put("Price", commodityResponse.getPrice());
                db.update(TABLE_NAME, cv, sb.toString(), values.toArray(new String[values.size()]));
                values.clear();
            }
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            clean();
        }
    }

    /**
     * 更新选中的数据
     * 
     * @param product
     * @param tableId
     */
    public void updateSelect(CommodityResponse product, String tableId) {
        try {
            StringBuffer sb = new StringBuffer();
            String userId = mDbConfig.getUserId();
            String shopId = mDbConfig.getShopId();
            // These three columns are written on both insert and update. The other columns are set
            // only when the row is first inserted, so later calls never change the name, price,
            // shop or tag name of an existing row.
            ContentValues cv = new ContentValues();
            // 点餐数量
            cv.put("buyNumber", product.getBuyNumber());
            cv.put("inputMessage", product.getInputMessage());
            // 餐标签
            cv.put("tag_message", product.getTag_message());
            // isExists opens and closes its own connection, so init is called inside each branch
            // after it returns; a connection opened before this check would already be closed by
            // isExists.
            if (!isExists(product, tableId)) {
                init();
                cv.put("food_id", product.getId());
                cv.put("table_id", tableId);
                cv.put("shop_id", shopId);
                cv.put("USER_ID", userId);
                cv.put("special_tag_id", product.getSpecial_tag_id());
                cv.put("Price", product.getPrice());
                cv.put("shorthand_code", product.getShorthand_code());
                cv.put("food_name", product.getFood_name());
                // A null tag name is stored as an empty string and other names are trimmed; both
                // select methods order their results by this column.
                String tag_name = product.getTag_name() == null ? "" : product.getTag_name().trim();
                // 餐标签名称
                cv.put("tag_name", tag_name);
                db.insert(TABLE_NAME, null, cv);
            } else {
                init();

                List<String> values = new ArrayList<>();
                // Same filter as isExists, so the update touches exactly the rows whose presence
                // sent control into this branch.
                sb.append(" food_id = ? ");
                values.add(product.getId());
                if (!TextUtils.isEmpty(tableId)) {
                    sb.append(" and table_id = ? ");
                    values.add(tableId);
                }
                if (!TextUtils.isEmpty(userId)) {
                    sb.append(" and USER_ID = ? ");
                    values.add(userId);
                }
                db.update(TABLE_NAME, cv, sb.toString(), values.toArray(new String[values.size()]));
            }
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            clean();
        }
    }

    /**
     * 更新餐桌id
     * 
     * @param oldId
     * @param tableId
     */
    public void updateTableId(String oldId, String tableId) {
        try {
            ContentValues ct = new ContentValues();
            init();
            ct.put("table_id", tableId);
            // Rows are matched by table id alone, so the carts of every user at oldId move to
            // tableId.
            db.update(TABLE_NAME, ct, "table_id=?", new String[] { oldId });
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            clean();
        }
    }

    /**
     * 清空选中的数据
     */
    public void clearSelectAll() {
        try {
            init();
            // The update is committed only if setTransactionSuccessful is reached before
            // endTransaction runs in finally.
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("buyNumber", 0);
            // A null where clause updates every row for all users and tables. The rows stay in the
            // table with buyNumber 0, and the buyNumber != 0 filter in getSelectedMap and
            // getSelectedList then skips them.
            db.update(TABLE_NAME, cv, null, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
            // Ending the transaction here without marking it successful rolls the update back.
            // inTransaction is then false, so finally does not end it a second time.
            if (db != null) {
                db.endTransaction();
            }
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            clean();
        }
    }

    /**
     * 判断是否存在
     * 
     * @param product
     *                商品
     * @param tableId
     *                餐桌id，为空时不按餐桌过滤
     * @return 返回
     */
    public boolean isExists(CommodityResponse product, String tableId) {
        boolean bl = false;
        Cursor cursor = null;
        try {
            init();
            StringBuffer sql = new StringBuffer(" SELECT * FROM " + TABLE_NAME);
            // Narrows the table check to one dish, using the same optional table and user filters,
            // so an empty tableId finds the dish at any table.
            sql.append(" WHERE food_id = ?  ");

            List<String> values = new ArrayList<>();
            values.add(product.getId());
            if (!TextUtils.isEmpty(tableId)) {
                sql.append(" and table_id = ? ");
                values.add(tableId);
            }
            String userId = mDbConfig.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                sql.append(" and USER_ID = ? ");
                values.add(userId);
            }

            cursor = db.rawQuery(sql.toString(), values.toArray(new String[values.size()]));
            while (cursor.moveToNext()) {
                bl = true;
                return bl;
            }
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            clean();
        }
        return bl;
    }

    /**
     * 查找已经选中的点餐数据集
     * 
     * @return 返回map类型
     */
    public Map<String, CommodityResponse> getSelectedMap(String tableId) {
        Map<String, CommodityResponse> map = new HashMap<>();
        Cursor cursor = null;
        try {
            init();

            StringBuffer where = new StringBuffer();
            where.append(" buyNumber != 0  ");
            List<String> values = new ArrayList<>();

            if (!TextUtils.isEmpty(tableId)) {
                where.append(" and table_id = ? ");
                values.add(tableId);
            }
            String userId = mDbConfig.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                where.append(" and USER_ID = ? ");
                values.add(userId);
            }
            // Rows come back sorted by tag_name, but a HashMap does not keep that order.
            cursor = db.query(TABLE_NAME, null, where.toString(), values.toArray(new String[values.size()]), null, null, "tag_name");

            while (cursor.moveToNext()) {
                CommodityResponse product = new CommodityResponse();
                // 点餐id
                product.setId(cursor.getString(cursor.getColumnIndex("food_id")));
                // 点餐名称
                product.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
                // 餐桌id
                product.setTable_id(cursor.getInt(cursor.getColumnIndex("table_id")));
                // 餐所属店铺id
                product.setShop_id(cursor.getString(cursor.getColumnIndex("shop_id")));
                // 点餐数量
                product.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNumber")));
                product.setPrice(cursor.getFloat(cursor.getColumnIndex("Price")));
                // 点餐备注
                product.setInputMessage(cursor.getString(cursor.getColumnIndex("inputMessage")));
                // 餐标签
                product.setTag_message(cursor.getString(cursor.getColumnIndex("tag_message")));
                // 餐标签名称
                product.setTag_name(cursor.getString(cursor.getColumnIndex("tag_name")));
                product.setSpecial_tag_id(cursor.getString(cursor.getColumnIndex("special_tag_id")));
                // 餐简码
                product.setShorthand_code(cursor.getString(cursor.getColumnIndex("shorthand_code")));
                // Keyed by food_id. When the filter spans several tables (empty tableId), rows of
                // the same dish overwrite one another and the row read last wins.
                map.put(product.getId(), product);
            }
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            clean();
        }
        return map;
    }

    /**
     * 查找已经选中的点餐数据集
     * 
     * @return 返回集合类型
     */
    public List<CommodityResponse> getSelectedList(String tableId) {
        List<CommodityResponse> list = new ArrayList<CommodityResponse>();
        Cursor cursor = null;
        try {
            init();

            StringBuffer where = new StringBuffer();
            where.append(" buyNumber != 0   ");
            List<String> values = new ArrayList<>();

            if (!TextUtils.isEmpty(tableId)) {
                where.append(" and table_id = ? ");
                values.add(tableId);
            }
            String userId = mDbConfig.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                where.append(" and USER_ID = ? ");
                values.add(userId);
            }

            // Unlike the map version, the returned list keeps the tag_name order, and several rows
            // of one dish stay separate entries.
            cursor = db.query(TABLE_NAME, null, where.toString(), values.toArray(new String[values.size()]), null, null, "tag_name");

            while (cursor.moveToNext()) {
                CommodityResponse product = new CommodityResponse();
                // 点餐id
                product.setId(cursor.getString(cursor.getColumnIndex("food_id")));
                // 点餐名称
                product.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
                // 餐桌id
                product.setTable_id(cursor.getInt(cursor.getColumnIndex("table_id")));
                // 餐所属店铺id
                product.setShop_id(cursor.getString(cursor.getColumnIndex("shop_id")));
                // 点餐数量
                product.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNumber")));
                product.setPrice(cursor.getFloat(cursor.getColumnIndex("Price")));
                // 点餐备注
                product.setInputMessage(cursor.getString(cursor.getColumnIndex("inputMessage")));
                // 餐标签
                product.setTag_message(cursor.getString(cursor.getColumnIndex("tag_message")));
                // 餐标签名称
                product.setTag_name(cursor.getString(cursor.getColumnIndex("tag_name")));
                // special_tag_id and shorthand_code are not read here, so those fields stay as a
                // new CommodityResponse leaves them.
                list.add(product);
            }
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            clean();
        }
        return list;
    }

    public void clearAll() {
        try {
            init();
            // Deletes every row for all users and tables; no transaction is opened, so finally
            // only needs clean.
            db.execSQL("DELETE FROM " + TABLE_NAME, new Object[0]);
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            clean();
        }
    }

    public void clearTableId(String tableId) {
        try {
            init();
            // Removes the rows of one table for every user, because the user id filter is not
            // applied here.
            db.execSQL("DELETE FROM " + TABLE_NAME + " where table_id=?", new Object[] { tableId });
        } catch (Exception ex) {
            LogUtil.error(getClass(), ex.getMessage());
        } finally {
            clean();
        }
    }

    /**
     * 初始化数据库
     */
    private final void init() {
        // The helper comes from DatabaseHelper.getInstance and is fetched again only after clean
        // has reset it, so repeated init calls within one operation reuse the same connection.
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getInstance(context);
        }
        if (db == null) {
            db = databaseHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the connection and the helper and nulls both, which makes the next init reopen them.
     * Every public method calls this in finally, including isExists, which is why updateSelect
     * calls init again after that check.
     */
    private final void clean() {
        if (db != null) {
            db.close();
            db = null;
        }
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }
}
