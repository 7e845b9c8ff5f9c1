/*
 * Reads and writes the SpecialFood table in the app's SQLite database. It can replace the whole
 * table from a list, update prices and per-item buy counts, reset every buy count, and read rows
 * back as SpecialFoodResponse or CommodityResponse objects. Every public method calls init() to
 * get a writable database from DatabaseHelper and calls clean() in its finally block to close it,
 * so no connection stays open between calls. Errors are logged through LogUtil and swallowed, so
 * callers get false, an empty or partly filled collection, or no change rather than an exception.
 */
package com.milania.hbd.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.milania.hbd.model.CommodityResponse;
import com.milania.hbd.model.SpecialFoodResponse;
import com.landatia.library.utils.LogUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DBSpecialFood {
    /**
     * Table every query in this class targets.
     */
    private final static String TABLE_NAME = "SpecialFood";
    /**
     * Set by init() and reset to null by clean(), so between public calls both fields are null and
     * the next call opens them again.
     */
    private DatabaseHelper databaseHelper = null;
    private SQLiteDatabase db = null;
    private Context context;
    /**
     * Supplies the current user id, which is stored with each inserted row and can narrow price
     * updates to one user.
     */
    private DbConfig mDbConfig;

    public DBSpecialFood(Context context) {
        this.context = context;
        mDbConfig = new DbConfig(context);
    }

    /**
     * Returns true when the table holds at least one row. The return inside try still runs
     * finally, so the cursor and database are closed either way, and a query error gives false.
     */
    public boolean isExists() {
        Cursor cursor = null;
        try {
            init();
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT * FROM ");
            sql.append(TABLE_NAME);
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            clean();
        }
        return false;
    }

    /**
     * Writes each item's price to the rows whose food_id matches getFood_id(), running one UPDATE
     * per item.
     */
    public void batchUpdatePrice(List<SpecialFoodResponse> data) {
        try {
            init();
            StringBuffer buf = new StringBuffer();
            String userId = mDbConfig.getUserId();
            List<String> whereArgs = null;
            int len = data.size();
            SpecialFoodResponse result = null;
            ContentValues values = null;
            whereArgs = new ArrayList<String>();
            // Example: with user id "u1" and food id 5, the clause becomes "food_id = ? and
            // USER_ID = ?" with arguments ["5", "u1"].
            for (int i = 0; i < len; ++i) {
                result = data.get(i);
                whereArgs.add(String.valueOf(result.getFood_id()));
                buf.append("  food_id = ? ");
                // With an empty user id only food_id is matched, so matching rows of every user
                // are updated.
                if (!TextUtils.isEmpty(userId)) {
                    buf.append(" and USER_ID = ? ");
                    whereArgs.add(userId);
                }
                values = new ContentValues();
                // SQLite column names are case-insensitive, so "Price" reaches the same column
                // that addSpecialProductInfo fills as "price".
                values.put("Price", result.getPrice());
                db.update(TABLE_NAME,
                        values,
                        buf.toString(),
                        whereArgs.toArray(new String[whereArgs.size()]));
                // The buffer and argument list are reused, so they must be emptied here; otherwise
                // the next item's clause would be appended to this one and the placeholder count
                // would no longer match the arguments.
                whereArgs.clear();
                values = null;
                result = null;
                buf.delete(0, buf.length());
            }
        } catch (Exception e) {
            // An exception stops the loop, and updates already made stay applied because this
            // method begins no transaction.
            LogUtil.error(getClass(), e.getMessage());
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
            clean();
        }
    }

    /**
     * Saves the item's buy count, matching food_id against result.getId(). The update only takes
     * effect once setTransactionSuccessful has run.
     */
    public void updateSelect(SpecialFoodResponse result) {
        try {
            init();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("buyNum", result.getBuyNumber());
            db.update(TABLE_NAME,
                    values,
                    " food_id = ? ",
                    new String[]{String.valueOf(result.getId())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
            // Ending the transaction here without marking it successful rolls the update back.
            // inTransaction() then reports false, so finally does not end it a second time.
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
     * A null where clause updates every row, so afterwards getSelectCommsList returns an empty
     * map.
     */
    public void clearSelectAll() {
        try {
            init();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("buyNum", 0);
            db.update(TABLE_NAME,
                    values,
                    null,
                    null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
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
     * Returns the foods whose buy number is not zero, keyed by id.
     */
    public Map<String, SpecialFoodResponse> getSelectCommsList() {
        Cursor cursor = null;
        SpecialFoodResponse result = null;
        Map<String, SpecialFoodResponse> map = new HashMap<String, SpecialFoodResponse>();
        try {
            init();
            List<String> values = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT * FROM ");
            sql.append(TABLE_NAME);
            sql.append(" WHERE buyNum != 0 ");
            // The SQL has no placeholders, so the argument array is empty.
            cursor = db.rawQuery(sql.toString(), values.toArray(new String[0]));
            while (cursor.moveToNext()) {
                result = new SpecialFoodResponse();
                result.setId(cursor.getString(cursor.getColumnIndex("food_id")));
                result.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
                result.setFood_pinyin(cursor.getString(cursor.getColumnIndex("food_pinyin")));
                result.setFood_img(cursor.getString(cursor.getColumnIndex("food_img")));
                result.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                result.setSell_number(cursor.getInt(cursor.getColumnIndex("sell_number")));
                result.setTag_name(cursor.getString(cursor.getColumnIndex("tag_name")));
                result.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                result.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
                result.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNum")));
                result.setShorthand_code(cursor.getString(cursor.getColumnIndex("shorthand_code")));
                result.setSpecial_tag_id(cursor.getString(cursor.getColumnIndex("special_tag_id")));
                // Keyed by food_id. If two rows share an id, the one read later replaces the
                // earlier.
                map.put(result.getId(), result);
                result = null;
            }

        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            clean();
        }
        return map;
    }

    @SuppressLint("NewApi")
    public List<CommodityResponse> getProductBySpecialTagId(String special_id) {
        Cursor cursor = null;
        CommodityResponse result = null;
        List<CommodityResponse> list = new ArrayList<CommodityResponse>();
        try {
            init();
            List<String> values = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT * FROM ");
            sql.append(TABLE_NAME);

            // When Utils.isStringEmpty reports special_id as empty, the WHERE clause is left out
            // and every row is returned; otherwise the id is passed as a bound argument.
            if (!Utils.isStringEmpty(special_id)) {
                sql.append(" WHERE special_tag_id = ? ");
                values.add(special_id);
            }

            cursor = db.rawQuery(sql.toString(), values.toArray(new String[0]));
            // Logs the row count at error level before reading.
            Log.e("cursor", cursor.getCount() + "");

            while (cursor.moveToNext()) {
                // Fills the same columns as getSelectCommsList except food_pinyin, and keeps
                // duplicates because results go into a list, not a map.
                result = new CommodityResponse();
                result.setId(cursor.getString(cursor.getColumnIndex("food_id")));
                result.setFood_name(cursor.getString(cursor.getColumnIndex("food_name")));
                result.setFood_img(cursor.getString(cursor.getColumnIndex("food_img")));
                result.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
                result.setSell_number(cursor.getInt(cursor.getColumnIndex("sell_number")));
                result.setTag_name(cursor.getString(cursor.getColumnIndex("tag_name")));
                result.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                result.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
                result.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNum")));
                result.setShorthand_code(cursor.getString(cursor.getColumnIndex("shorthand_code")));
                result.setSpecial_tag_id(cursor.getString(cursor.getColumnIndex("special_tag_id")));

                list.add(result);
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            clean();
        }
        return list;
    }

    /**
     * Deletes every row, buy counts included, outside any transaction.
     */
    public void clearAll() {
        try {
            init();
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM ");
            sql.append(TABLE_NAME);
            db.execSQL(sql.toString(), new Object[0]);
        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
        } finally {
            clean();
        }
    }

    /**
     * Replaces the table's contents with the given list. Each row gets the current user id, and
     * its buy count starts at zero.
     */
    public void addSpecialProductInfo(List<SpecialFoodResponse> list) {

        try {
            init();
            Log.e("special", list.size() + "");
            // The delete and all inserts share one transaction, so if anything throws before
            // setTransactionSuccessful, the old rows are kept.
            db.beginTransaction();
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM ");
            sql.append(TABLE_NAME);

            db.execSQL(sql.toString(), new Object[0]);


            for (SpecialFoodResponse result : list) {
                ContentValues values = new ContentValues();
                values.put("user_id", mDbConfig.getUserId());
                values.put("food_id", result.getId());
                values.put("food_name", result.getFood_name());
                values.put("food_img", result.getFood_img());
                values.put("price", result.getPrice());
                values.put("sell_number", result.getSell_number());
                values.put("create_time", result.getCreate_time());
                values.put("food_pinyin", result.getFood_pinyin());
                values.put("update_time", result.getUpdate_time());
                values.put("shorthand_code", result.getShorthand_code());
                values.put("tag_name", result.getTag_name());
                values.put("special_tag_id", result.getSpecial_tag_id());
                // Starting at zero means a refresh drops any selections made before it.
                values.put("buyNum", 0);
                // db.insert returns the new row id, or -1 on failure without throwing. A failed
                // row therefore does not stop the batch from committing; the value is only logged.
                long i = db.insert(TABLE_NAME, null, values);
                Log.e("sep", result.toString());
                Log.e("sep", i + "" + "insertID");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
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
     * Reuses the helper and database while they are still set within the current call, and fetches
     * them again after clean() has cleared them.
     */
    private final void init() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getInstance(context);
        }

        if (db == null) {
            db = databaseHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the database and then the helper, and nulls both. Every public method calls this in
     * finally.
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
