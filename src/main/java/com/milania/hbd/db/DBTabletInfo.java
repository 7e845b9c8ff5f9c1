/*
 * Keeps the TableInfo table, holding each TableInfoResp's id, home, desk, QR code and timestamps.
 * addTableInfo replaces the whole table in one transaction, getAllTable reads every row back,
 * isExists checks for any row, and clearAll empties it. Each public method opens the database
 * through init() and closes it through clean() in finally, and exceptions are logged and
 * swallowed.
 */
package com.milania.hbd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milania.hbd.model.TableInfoResp;
import com.landatia.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DBTabletInfo {
    private final static String TABLE_NAME = "TableInfo";
    /**
     * Set by init() and cleared by clean(), so they are non-null only during a public call.
     */
    private DatabaseHelper databaseHelper = null;
    private SQLiteDatabase db = null;
    private Context context;

    public DBTabletInfo(Context context) {
        this.context = context;
    }

    /**
     * Returns true when at least one row exists. A query error is logged and gives false, and
     * finally still closes the cursor and database.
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
     * Deletes every row outside a transaction; errors only reach the log.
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
     * Reads every row in table order, mapping the integer "tid" column to the id. On error it
     * returns the rows read so far.
     */
    public List<TableInfoResp> getAllTable() {
        Cursor cursor = null;
        TableInfoResp result = null;
        List<TableInfoResp> list = new ArrayList<TableInfoResp>();
        try {
            init();
            List<String> values = new ArrayList<String>();
            StringBuffer sql = new StringBuffer();
            sql.append(" SELECT * FROM ");
            sql.append(TABLE_NAME);
            cursor = db.rawQuery(sql.toString(), values.toArray(new String[0]));
            while (cursor.moveToNext()) {
                result = new TableInfoResp();
                result.setId(cursor.getInt(cursor.getColumnIndex("tid")));
                result.setHome(cursor.getString(cursor.getColumnIndex("home")));
                result.setDesk(cursor.getString(cursor.getColumnIndex("desk")));
                result.setQrcode(cursor.getString(cursor.getColumnIndex("qrcode")));
                result.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                result.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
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
     * Replaces all rows with the given list. The delete and the inserts commit together only when
     * setTransactionSuccessful is reached.
     */
    public void addTableInfo(List<TableInfoResp> list) {
        try {
            init();
            db.beginTransaction();
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM ");
            sql.append(TABLE_NAME);
            db.execSQL(sql.toString(), new Object[0]);
            for (TableInfoResp result : list) {
                ContentValues values = new ContentValues();
                values.put("tid", result.getId());
                values.put("home", result.getHome());
                values.put("desk", result.getDesk());
                values.put("qrcode", result.getQrcode());
                values.put("create_time", result.getCreate_time());
                values.put("update_time", result.getUpdate_time());
                // A failed insert returns -1 rather than throwing, so the rest of the batch still
                // commits without that row.
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(getClass(), e.getMessage());
            // Ending without success rolls back the delete too, so the previous rows survive.
            // inTransaction() is then false, so finally skips a second end.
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
     * Obtains the helper and a writable database only when the fields are null.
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
     * Closes and nulls both database and helper so the next public call opens them again.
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
