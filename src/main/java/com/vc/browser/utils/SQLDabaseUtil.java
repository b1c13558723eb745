/*
 * Opens a single SQLite database shared across the whole process, whose file lives in the app's
 * files directory and is seeded by copying an asset of the same name. The database is cached in
 * the static field database, so the first successful getDatabase call decides which file every
 * later call gets, whatever name or version they pass. The deprecated overload re-copies the asset
 * based on a version stored through SharedUtil. The three-argument overload compares SQLite's own
 * user version and rebuilds the file on a mismatch.
 */
package com.vc.browser.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solvilor.greenw.studentdz.util.SharedUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SQLDabaseUtil {
	public static SQLiteDatabase database = null;
	private static String url = "";
	public static Context thisContext;

	@Deprecated
	public static SQLiteDatabase getDatabase(Context context, String dataName) {
		// Matches the directory that openFileOutput writes to in write(), so the copied asset and
		// the opened path are the same file.
		url = context.getFilesDir().getAbsolutePath() + "/";
		SQLiteDatabase database = null;
		if (SQLDabaseUtil.database != null) {
			database = SQLDabaseUtil.database;
		} else {
			File sqLiteFile = new File(url + dataName);
			// The asset is copied again when the file is missing or the web DB version stored
			// through SharedUtil is not 2; the version is then recorded as 2, so later launches
			// open the existing file.
			if (!sqLiteFile.exists()
					|| (SharedUtil
							.getWebDBVersion(context) != 2)){
				thisContext = context;
				// The copy's boolean result is not checked; openOrCreateDatabase then opens
				// whatever is at the path, and creates an empty database if nothing is there.
				writeSQLiteFileFromNative(thisContext, dataName);
				if (database == null) {
					database = SQLiteDatabase.openOrCreateDatabase(url
							+ dataName, null);
					SQLDabaseUtil.database = database;
				}
				
				SharedUtil.setWebDBVersion(2, thisContext);
			}else {
				if (database == null) {
					database = SQLiteDatabase.openOrCreateDatabase(url
							+ dataName, null);
					SQLDabaseUtil.database = database;
				}
			}
		}
		return database;
	}
	public static boolean writeSQLiteFileFromNative(Context context,String dataName) {
		InputStream raw;
		try {
			raw = context.getResources().getAssets().open(dataName);
		} catch (IOException e2) {
			e2.printStackTrace();
			return false;
		}
		return write(raw, context,dataName);
	}

	/**
	 * 写数据库文件
	 */
	private static boolean write(InputStream raw, Context context,String dataName) {
		FileOutputStream stream = null;
		try {
			// MODE_PRIVATE truncates any existing file, so a re-copy fully replaces the old
			// database rather than appending to it.
			stream = context.openFileOutput(dataName,
					context.MODE_PRIVATE);
			byte[] tempbytes = new byte[1024];
			int byteread = 0;
			// Copies in 1 KB chunks until read returns -1; a 2,500-byte asset takes three writes
			// of 1024, 1024 and 452 bytes.
			while ((byteread = raw.read(tempbytes)) != -1) {
				stream.write(tempbytes, 0, byteread);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// Both streams are closed on success and failure; an error while closing is only
				// printed and does not change the returned value.
				if (raw != null) {
					raw.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	
	
	public static SQLiteDatabase getDatabase(Context context, String dataName,int newVersion) {
		url = context.getFilesDir().getAbsolutePath() + "/";
		SQLiteDatabase database = null;
		// A cached database is returned as is, even if newVersion differs from the one it was
		// opened with.
		if (SQLDabaseUtil.database != null) {
			database = SQLDabaseUtil.database;
		} else {
			database = createDatabase(context,new File(url,dataName),newVersion);
			SQLDabaseUtil.database = database;
		}
		return database;
	}
	private static SQLiteDatabase createDatabase(Context context, File dbFile, int dbversion) {
		SQLiteDatabase database = null;
		if(!dbFile.exists()){
			writeSQLiteFileFromNative(context,dbFile.getName());
			database = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
			// Stamps SQLite's user_version so the next open can detect whether the file matches
			// the requested version.
			database.setVersion(dbversion);
		}else{
			database = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
			int oldversion = database.getVersion();
			// On a mismatch the file is deleted and the method recurses into the missing-file
			// branch: a file at version 1 opened with dbversion 3 is closed, deleted, copied again
			// from the asset and stamped 3.
			if(oldversion!=dbversion){
				database.close();
				dbFile.delete();
				database = createDatabase(context, dbFile, dbversion);
			}
		}
		return database;
	}
}
