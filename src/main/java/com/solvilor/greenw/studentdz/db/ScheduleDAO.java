/*
 * Stores app entries (name, PNG icon, package, class, version, uninstall flag) in a "schedule"
 * SQLite table, with each entry placed by a screen number and a slot within that screen. A second
 * "scheduletagdate" table maps year, month and day to schedule IDs. Each data method opens its own
 * database through the shared DBOpenHelper instead of keeping a connection between calls. Screen
 * counts come from the row count and the page size given to the constructor, and drag results
 * write screen and slot back per package name. Icons are compressed to PNG on save and decoded
 * back to bitmaps on read.
 */
package com.solvilor.greenw.studentdz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvilor.greenw.studentdz.drap.util.Configure;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日程列表数据存取
 * 
 */
public class ScheduleDAO {
	private DBOpenHelper dbOpenHelper = null;
	public String data = null;

	/**
	 * Number of slots per screen; it is a float so the divisions in the screen methods are not
	 * truncated before Math.ceil.
	 */
	private float app_size;
	private String maddr;
	private String mtimetype;
	public String headarray;

	public void setHeadarray(String headarray) {
		this.headarray = headarray;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	// 表格名称
	private String tableName = "schedule";
	String dataName = "this";
	// 存放表中所有APP的数据
	ArrayList<ScheduleVO> allList = new ArrayList<ScheduleVO>();

	/*
	 * 构造函数
	 */
	public ScheduleDAO(Context context,float appPageSize) {
		this.app_size=appPageSize;
		// Every method reaches the database file schedule.db through this helper.
		dbOpenHelper = new DBOpenHelper(context,"schedule.db");
	}
	
	/**
	 * 初始化表
	 */
	public void deleteTable(){
		// Drops both tables where they exist, then creates them again empty, with the columns
		// that the other methods use.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "drop table if exists "+this.tableName;
		String deleteTagDateSql = "drop table if exists scheduletagdate";
		// A SQLException from any statement skips the statements after it and is caught here
		// without being rethrown.
		try{
			//如果有日程分类表，删除。
			db.execSQL(sql);
			//如果有标签日期表，删除。
			db.execSQL(deleteTagDateSql);
			//创建日程表
			db.execSQL(DBOpenHelper.CREATE_SCHEDULE);
			db.execSQL(DBOpenHelper.CREATE_TAG_DATE);
		}catch (SQLException e) {
		}
		
	}
	
	/**
	 * 获取表中数据总量
	 * 
	 * @return
	 */
	public int getCount() {
		int count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Counts by fetching every row with a full query rather than by using COUNT(*).
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		if (null != cursor) {
			count = cursor.getCount();
			cursor.close();
			db.close();
		}
		return count;
	}
	
	/**
	 * 无参返回屏数
	 * 
	 * @return
	 */
	public int screenNumber() {
		int screenCountNum = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		if (null != cursor) {
			int count = cursor.getCount();
			// Example: 13 rows with a page size of 12 give ceil(1.083) = 2; an empty table gives
			// 0.
			screenCountNum = (int) Math.ceil(count / app_size);
			cursor.close();
			db.close();
		}
		return screenCountNum;
	}
	
	/**
	 * 一键添加用，返回添加后需要的屏数
	 * 
	 * @return
	 */
	public int addScreenNumber() {
		int count = 0;
		int PageCount = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		if (null != cursor) {
			count = cursor.getCount();
			cursor.close();
			db.close();
		}
		PageCount = (int) Math.ceil(count / app_size);
		// 当余数为0的时候加1 否则不加
		if (count % app_size == 0f) {
			PageCount++;
		}
		return PageCount;
	}
	
	/**
	 * 获取程序在第几个位置
	 * 
	 * @return
	 */
	public int locationApp() {
		int newCount = 0;
		int YuShu = 0;
		int location = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		if (null != cursor) {
			int count = cursor.getCount();
			// 控制屏数
			newCount = count;
			cursor.close();
			db.close();
		}
		YuShu = (int) (newCount % app_size);
		// The position is 1-based within the last screen. With a page size of 12, 14 rows leave a
		// remainder of 2, so the next item goes to slot 3; 12 or 0 rows leave a remainder of 0 and
		// give slot 1, the start of a new screen.
		location = YuShu == 0 ? 1 : YuShu + 1 ;
		return location;
	}
	
	/*
	 * 根据屏数排序
	 */
	public ArrayList<ScheduleVO> swichData(int currScreen) {
		ArrayList<ScheduleVO> al = new ArrayList<ScheduleVO>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Rows of one screen only, in slot order.
		String sql = "select * from " + tableName + " where currScreen = "
				+ currScreen + " order by creenSeriaNumber asc";
		// 表格中获取
		Cursor cursor = db.rawQuery(sql, null);
		if (null != cursor) {
			while (cursor.moveToNext()) {
				int ccurrScreen = cursor.getInt(cursor
						.getColumnIndex("currScreen"));
				int cCreenSeriaNumber = cursor.getInt(cursor
						.getColumnIndex("creenSeriaNumber"));
				String cAppName = cursor.getString(cursor
						.getColumnIndex("appName"));
				// 取出相应的图片
				byte image[] = cursor.getBlob(cursor.getColumnIndex("iCon"));
				// Each stored PNG blob is decoded back into a Bitmap for the value object.
				Bitmap photo = BitmapFactory.decodeByteArray(image, 0,
						image.length);
				String cPackageName = cursor.getString(cursor
						.getColumnIndex("PackageName"));
				String cClassName = cursor.getString(cursor
						.getColumnIndex("className"));
				int cUninstallFlag = cursor.getInt(cursor
						.getColumnIndex("uninstallFlag"));

				String cVersionName = cursor.getString(cursor
						.getColumnIndex("versionName"));
				int cVersionCode = cursor.getInt(cursor
						.getColumnIndex("versionCode"));
				// appGroup and appRole are filled with 1 here, whatever save stored for them.
				ScheduleVO schedulevo = new ScheduleVO(ccurrScreen,
						cCreenSeriaNumber, cAppName, photo, cPackageName,
						cClassName, 1, 1, cUninstallFlag, cVersionName,
						cVersionCode);
				al.add(schedulevo);
			}
			cursor.close();
			db.close();
		}
		// An empty result is returned as null rather than as an empty list, so callers must check
		// for null.
		if (al != null && al.size() > 0) {

		} else {
			al = null;
		}

		return al;
	}
	
	/*
	 * 根据图标排序
	 */
	public ArrayList<ScheduleVO> swichData1() {
		ArrayList<ScheduleVO> al = new ArrayList<ScheduleVO>();
		SQLiteDatabase db = null;
		// Reads every row on all screens, ordered only by slot number, so entries from different
		// screens that share a slot number sit next to each other.
		String sql = "select * from " + tableName + " order by creenSeriaNumber asc";
		Cursor cursor =  null;
		try {
			db = dbOpenHelper.getWritableDatabase();
			// 表格中获取
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int ccurrScreen = cursor.getInt(cursor
						.getColumnIndex("currScreen"));
				int cCreenSeriaNumber = cursor.getInt(cursor
						.getColumnIndex("creenSeriaNumber"));
				String cAppName = cursor.getString(cursor
						.getColumnIndex("appName"));
				// 图片数据读出但不解码
				cursor.getBlob(cursor.getColumnIndex("iCon"));
				String cPackageName = cursor.getString(cursor
						.getColumnIndex("PackageName"));
				String cClassName = cursor.getString(cursor
						.getColumnIndex("className"));
				int cUninstallFlag = cursor.getInt(cursor
						.getColumnIndex("uninstallFlag"));

				String cVersionName = cursor.getString(cursor
						.getColumnIndex("versionName"));
				int cVersionCode = cursor.getInt(cursor
						.getColumnIndex("versionCode"));
				// The icon stays null in these objects; swichData is the method that returns
				// decoded bitmaps.
				ScheduleVO schedulevo = new ScheduleVO(ccurrScreen,
						cCreenSeriaNumber, cAppName, null, cPackageName,
						cClassName, 1, 1, cUninstallFlag, cVersionName,
						cVersionCode);
				al.add(schedulevo);
			}
		
		} catch(Exception e ){
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			db.close();	
		}

		// With no rows the result is an empty list, not null as in swichData.
		return al;
	}
	
	/*
	 * 根据拖动更新排序
	 */
	public void updataCreenScreen(int cuScreen,
			LinkedHashMap<String, Integer> alapp) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// One ContentValues is reused; each entry overwrites both of its keys before its update,
		// so no value carries over from one package to the next.
		ContentValues values = new ContentValues();
		Iterator<Map.Entry<String, Integer>> iter = alapp.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			String key = entry.getKey();
			int val = entry.getValue();
			// A slot beyond one screen's capacity moves to the next screen. Example: if
			// Configure.aRows * 4 is 12, slot 14 becomes slot 2 on cuScreen + 1. Every other entry
			// stays on cuScreen.
			int screen = cuScreen;
			if (val > Configure.aRows * 4) {
				val -= Configure.aRows * 4;
				screen++;
			}
			values.put("currScreen", screen);
			values.put("creenSeriaNumber", val);
			// Rows are matched by package name: a key with no row updates nothing, and every row
			// with that package name is moved.
			db.update(tableName, values, "PackageName=?",
					new String[] { key });
		}

		db.close();
	}

	/**
	 * 批量插入数据，遇到无图标的项即停止
	 *
	 */
	public void save(ArrayList<ScheduleVO> alScheduleVo) {
		for (int i = 0; i < alScheduleVo.size(); i++) {
			// 图标转为PNG字节后存入数据库
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			if (alScheduleVo.get(i).getiCon() != null) {
				// PNG is lossless, so the quality argument of 100 has no effect on the stored
				// bytes.
				alScheduleVo.get(i).getiCon().compress(Bitmap.CompressFormat.PNG, 100, os);
			} else {
				break;
			}

			// Each entry gets its own database open, transaction and close, so entries saved
			// before a later failure stay saved.
			SQLiteDatabase sdb = dbOpenHelper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("currScreen", alScheduleVo.get(i).getCurrScreen());
			value.put("creenSeriaNumber", alScheduleVo.get(i)
					.getCreenSeriaNumber());
			value.put("appName", alScheduleVo.get(i).getAppName());
			value.put("iCon", os.toByteArray());
			value.put("PackageName", alScheduleVo.get(i).getPackageName());
			value.put("className", alScheduleVo.get(i).getClassName());
			value.put("appGroup", alScheduleVo.get(i).getAppGroup());
			value.put("appRole", alScheduleVo.get(i).getAppRole());
			value.put("uninstallFlag", alScheduleVo.get(i)
					.getUninstallFlag());
			value.put("versionName", alScheduleVo.get(i).getVersionName());
			value.put("versionCode", alScheduleVo.get(i).getVersionCode());
			sdb.beginTransaction();
			try {
				sdb.insert(tableName, null, value);
				Cursor cursor = sdb
						.rawQuery(
								"select max(scheduleID) from "
										+ tableName, null);
				cursor.close();
				sdb.setTransactionSuccessful();
			} finally {
				sdb.endTransaction();
				sdb.close();
			}
		}

	}

	/**
	 * 单个插入数据
	 */
	public void save(ScheduleVO scheduleVO) {
		// 图标转为PNG字节后存入数据库
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The icon must be non-null; a null icon throws NullPointerException before anything is
		// written.
		scheduleVO.getiCon().compress(Bitmap.CompressFormat.PNG, 100, os);
		SQLiteDatabase sdb = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("currScreen", scheduleVO.getCurrScreen());
		values.put("creenSeriaNumber", scheduleVO.getCreenSeriaNumber());
		values.put("appName", scheduleVO.getAppName());
		values.put("iCon", os.toByteArray());
		values.put("PackageName", scheduleVO.getPackageName());
		values.put("className", scheduleVO.getClassName());
		values.put("appGroup", scheduleVO.getAppGroup());
		values.put("appRole", scheduleVO.getAppRole());
		values.put("uninstallFlag", scheduleVO.getUninstallFlag());
		values.put("versionName", scheduleVO.getVersionName());
		values.put("versionCode", scheduleVO.getVersionCode());
		sdb.beginTransaction();
		try {
			sdb.insert(tableName, null, values);
			Cursor cursor = sdb.rawQuery(
					"select max(scheduleID) from " + tableName, null);
			cursor.close();
			sdb.setTransactionSuccessful();
		} finally {
			sdb.endTransaction();
			sdb.close();
		}
	}

	/*
	 * 程序卸载时删除数据库中对应行
	 */
	public void deleteApp(String packageName) {
		// 用于返回数据库的对象
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Removes every row with this package name; when there is none, nothing changes.
			db.delete(tableName, "PackageName=?",
					new String[] { String.valueOf(packageName) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	// 改变卸载标记
	public void changeAppUninstallFlag(String packageName, int UninstallFlag) {
		// 用于返回数据库的对象
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("uninstallFlag", UninstallFlag);
			// Changes the flag on every row with this package name; isAppCanUse treats a value of
			// 1 as not usable.
			db.update(tableName, values, "PackageName=?",
					new String[] { String.valueOf(packageName) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * 检查程序设置是否可用
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean isAppCanUse(String packageName) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		Cursor c = null;
		try {
			c = db.query(tableName, null, "PackageName=?",
					new String[] { packageName }, null, null, null);
			// Only the first matching row is checked because of the break, and its flag is read as
			// a string and compared with "1". A package with no row, or any exception during the
			// query, gives true.
			while (c.moveToNext()) {
				String uninstallFlag = c.getString(c
						.getColumnIndex("uninstallFlag"));
				if (uninstallFlag.equals("1")) {
					return false;
				}

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			db.endTransaction();
			db.close();
		}
		return true;
	}
	
	//     批量保存日程标签日期
	public void saveTagDate(ArrayList<ScheduleDateTag> scheduleDateTagList) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ScheduleDateTag scheduleDateTag = new ScheduleDateTag();
		for(int i = 0;i<scheduleDateTagList.size();i++){
			scheduleDateTag = scheduleDateTagList.get(i);
			ContentValues values = new ContentValues();
			values.put("year", scheduleDateTag.getYear());
			values.put("month", scheduleDateTag.getMonth());
			values.put("day", scheduleDateTag.getDay());
			values.put("scheduleID", scheduleDateTag.getScheduleID());
			 // Rows are inserted one at a time without a transaction; a failed row makes insert
			 // return -1, and the loop goes on with the rows after it.
			 db.insert("scheduletagdate",
					null, values);
		}
		db.close();
	}

	
	//    根据标签，获取对应的SchedulID
	public String[] getScheduleByTagDate(int year, int month, int day) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("scheduletagdate",
				new String[] { "scheduleID" }, "year=? and month=? and day=?",
				new String[] { String.valueOf(year), String.valueOf(month),
						String.valueOf(day) }, null, null, null);
		// The array is sized from the number of matches, so no matches give a zero-length array,
		// never null. IDs come back as strings in query order.
		String scheduleIDs[] = new String[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			String scheduleID = cursor.getString(cursor
					.getColumnIndex("scheduleID"));
			scheduleIDs[i++] = scheduleID;
		}
		cursor.close();
		db.close();
		return scheduleIDs;
	}
	
	/**
	 * 关闭write db
	 * 
	 */
	public void destoryDB() {
		if (dbOpenHelper != null) {
			// Closes the helper's open database; the other methods already close theirs after each
			// call.
			dbOpenHelper.close();
		}

	}
	
	public String getMaddr() {
		return maddr;
	}

	public void setMaddr(String addr) {
		maddr = addr;
	}

	public String getMtimetype() {
		return mtimetype;
	}

	public void setMtimetype(String timetype) {
		mtimetype = timetype;
	}

	public ArrayList<ScheduleVO> getAllList() {
		return allList;
	}

	public void setAllList(ArrayList<ScheduleVO> allList) {
		this.allList = allList;
	}

	private String minterval;

	public String getMinterval() {
		return minterval;
	}

	public void setMinterval(String interval) {
		minterval = interval;
	}

	private String mtype;

	public String getMtype() {
		return mtype;
	}

	public void setMtype(String type) {
		mtype = type;
	}

}
