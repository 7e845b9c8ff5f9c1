/*
 * Creates and versions the app's local SQLite database BUS.DB through Android's SQLiteOpenHelper,
 * and hands out one shared helper instance through getInstance. On first open, onCreate runs the
 * eight CREATE TABLE statements made by the private builder methods inside a single transaction.
 * When the stored schema version is lower than DB_VERSION, onUpgrade drops those same eight tables
 * and calls onCreate again, so all stored rows are lost. The builders only return SQL text and
 * never touch the database themselves.
 */
package com.milania.hbd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "BUS.DB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * and rebuilds every table.
	 */
	private static final int DB_VERSION = 2;// 数据库版本

	/**
	 * 数据库表名称
	 */
	public static final String DB_TB_CATERING = "CateringInfo";
	/**
	 * These name constants are shared by the builders and by onUpgrade, so renaming one changes
	 * both the create and the drop statement.
	 */
	public static final String DB_TB_FOOD_TAG = "FoodTag";
	public static final String DB_TB_FOOD_INFO = "FoodInfo";
	public static final String DB_TB_SPECIAL_FOOD = "SpecialFood";

	/**
	 * Lazily created shared instance; it keeps whichever Context was passed to the first
	 * getInstance call.
	 */
	private static DatabaseHelper db = null;

	/**
	 * 获取实例
	 */
	public static DatabaseHelper getInstance(Context context) {
		// Only the first call constructs the helper; later calls get the same object whatever
		// context they pass.
		if (db == null) {
			db = new DatabaseHelper(context, DB_NAME, null, DB_VERSION);
		}
		return db;
	}

	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All eight statements run in one transaction. If any execSQL throws,
		// setTransactionSuccessful is skipped and endTransaction rolls every statement back, so no
		// partial schema is left.
		db.beginTransaction();
		try {
			db.execSQL(createProductTag());
			db.execSQL(createProductInfo());
			db.execSQL(createTableInfo());
			db.execSQL(createFoodInfo());
			db.execSQL(createFoodTag());
			db.execSQL(createCateringInfoTable());
			db.execSQL(createAppVersionInfo());
			db.execSQL(createSpecialFood());
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			// This ends the transaction begun above; it commits only if setTransactionSuccessful
			// was reached.
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * 商家商品标签表
	 *
	 * @return 创建商品标签表的语句
	 */
	private String createProductTag() {
		StringBuffer sBuffer = new StringBuffer();
		// IF NOT EXISTS keeps this statement harmless if the table is already present, for example
		// when onCreate is re-run.
		sBuffer.append("CREATE TABLE IF NOT EXISTS ProductLabel ").append("(")
				.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(" name Text").append(" ) ");

		return sBuffer.toString();
	}

	/**
	 * 美食标签表
	 *
	 * @return 美食标签表
	 */
	private String createFoodTag() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE IF NOT EXISTS ").append(DB_TB_FOOD_TAG)
				.append("(").append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(" tag_id Text,").append(" tag_name Text,")
				.append(" is_special_tag Text").append(" ) ");

		return sBuffer.toString();
	}

	/**
	 * 特价美食选项表
	 */
	private String createSpecialFood() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE IF NOT EXISTS ").append(DB_TB_SPECIAL_FOOD).append("(")
				.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(" user_id Text,").append(" shop_id Text,")
				.append(" table_id Text,").append(" food_id Text,")
				.append(" special_tag_id Text,").append(" shorthand_code Text,").append(" food_name Text,")
				.append(" food_img Text,").append(" food_pinyin Text,")
				.append(" price Text,").append(" sell_number INTEGER,")
				.append(" tag_name Text,").append(" create_time Text, ")
				.append(" update_time Text, ").append(" buyNum INTEGER")
				.append(" ) ");

		return sBuffer.toString();
	}

	/**
	 * 美食信息表
	 */
	private String createFoodInfo() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE IF NOT EXISTS ").append(DB_TB_FOOD_INFO)
				.append("(").append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(" user_id Text,").append(" shop_id Text,")
				.append(" table_id Text,").append(" food_id Text,").append(" special_tag_id Text,")
				.append(" food_name Text,").append(" food_pinyin Text,")
				.append(" shorthand_code Text,")
				.append(" food_img Text,").append(" price Text,")
				.append(" sell_number INTEGER,").append(" tag_name Text,")
				.append(" create_time Text, ").append(" update_time Text, ")
				.append(" buyNum INTEGER").append(" ) ");

		return sBuffer.toString();
	}

	/**
	 * 商家商品信息表
	 *
	 * @return 创建表产品信息表
	 */
	private String createProductInfo() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE IF NOT EXISTS ProductInfo ")
				.append("(").append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(" user_id Text,").append(" shop_id Text,")
				.append(" table_id Text,").append(" pid INTEGER,")
				.append(" food_name Text,").append(" food_pinyin Text,")
				.append(" food_img Text,").append(" price Text,")
				.append(" sell_number INTEGER,").append(" tag_name Text,")
				.append(" create_time Text, ").append(" update_time Text, ")
				.append(" buyNum INTEGER").append(" ) ");
		return sBuffer.toString();
	}

	/**
	 * 用户选择美食信息表
	 */
	private String createCateringInfoTable() {
		StringBuffer sBuffer = new StringBuffer();
		// Unlike the food tables, this table declares Price as Float and food_id and USER_ID as
		// INTEGER, so values read back keep SQLite's numeric affinity.
		sBuffer.append("CREATE TABLE IF NOT EXISTS ").append(DB_TB_CATERING).append(" ").append("(")
				.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(" TOKEN INTEGER,")
				.append(" USER_ID INTEGER,")
				.append(" special_tag_id Text,")
				.append(" food_id INTEGER,")
				.append(" operate_type INTEGER,")
				.append(" table_id Text,")
				.append(" shop_id Text,")
				.append(" food_name Text,")
				.append(" tag_name Text,")
				.append(" Price Float,")
				.append(" inputMessage Text,")
				.append(" tag_message Text,")
				.append(" buyNumber INTEGER,")
				.append(" shorthand_code Text")
				.append(" ) ");
		return sBuffer.toString();
	}

	/**
	 * app版本更新信息（商家端）
	 */
	private String createAppVersionInfo() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE IF NOT EXISTS app_version ").append("(")
				.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(" name INTEGER,").append(" content Text,")
				.append(" version_name Text,").append(" version_code Text,")
				.append(" size Text,").append(" url Text,")
				.append(" date Text,").append(" isCancel Text, ")
				.append(" createDate Text ").append(" ) ");

		return sBuffer.toString();
	}

	/**
	 * 桌台表
	 *
	 * @return 创建桌台表的语句
	 */
	private String createTableInfo() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE IF NOT EXISTS TableInfo ").append("(")
				.append(" ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(" tid INTEGER,").append(" home Text,")
				.append(" desk Text,").append(" qrcode Text,")
				.append(" create_time Text, ").append(" update_time Text ")
				.append(" ) ");

		return sBuffer.toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when the stored version is lower than DB_VERSION. For
		// example, an install at version 1 opened with version 2 reaches this branch, drops all
		// eight tables and recreates them empty. A new table has to be added both here and in
		// onCreate.
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS ProductLabel");
			db.execSQL("DROP TABLE IF EXISTS ProductInfo");
			db.execSQL("DROP TABLE IF EXISTS TableInfo");
			db.execSQL("DROP TABLE IF EXISTS FoodInfo");
			db.execSQL("DROP TABLE IF EXISTS FoodTag");
			db.execSQL("DROP TABLE IF EXISTS CateringInfo");
			db.execSQL("DROP TABLE IF EXISTS app_version");
			db.execSQL("DROP TABLE IF EXISTS " + DB_TB_SPECIAL_FOOD);
			onCreate(db);
		}
	}

}
