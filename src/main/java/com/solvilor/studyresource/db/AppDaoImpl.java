/*
 * Stores App rows in DBHelper's item table and uses pkg as the match key for delete, update and
 * the install flag. Every method opens its own database through the shared helper, keeps it in the
 * db field and closes it in finally, so no connection outlives a call. Calls on one instance
 * should not overlap, because they share that field. Failures are printed and reported as false,
 * or as the rows read so far from findAppByType.
 */
package com.solvilor.studyresource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvilor.studyresource.model.App;

import java.util.ArrayList;
import java.util.List;

public class AppDaoImpl implements AppDao
{
	/**
	 * Overwritten by each method; it is only meaningful during a single call.
	 */
	private SQLiteDatabase db;
	private DBHelper helper;

	public AppDaoImpl(Context context)
	{
		helper=new DBHelper(context);
	}

	public boolean insertApp(App app)
	{
		// Insertion is skipped, returning false, when a row with the same pkg already exists.
		// isExsit opens and closes its own connection before this one opens.
		if(!isExsit(app.getPkg()))
		{
			try
			{
				db=helper.getWritableDatabase();
				ContentValues values=new ContentValues();
				values.put("name", app.getName());
				values.put("size", app.getSize());
				values.put("info", app.getInfo());
				values.put("url", app.getUrl());
				values.put("type", app.getType());
				values.put("pkg", app.getPkg());
				// The boolean is stored in the integer install column.
				values.put("install", app.isInstall());
				values.put("page", app.getPage());
				db.insert(DBHelper.TABLE_NAME, null, values);
				// Returns true once insert has been called without an exception.
				return true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return false;
			}
			finally
			{
				db.close();
			}
		}
		return false;
	}

	public boolean deleteApp(App app)
	{
		try
		{
			db=helper.getWritableDatabase();
			// Removes every row whose pkg matches; the +"" turns a null pkg into the text "null".
			db.delete(DBHelper.TABLE_NAME, "pkg=?", new String[] {app.getPkg()+""});
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			db.close();
		}
	}

	public boolean updateApp(App app)
	{
		try
		{
			db=helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", app.getName());
			values.put("size", app.getSize());
			values.put("info", app.getInfo());
			values.put("url", app.getUrl());
			values.put("type", app.getType());
			values.put("pkg", app.getPkg());
			values.put("install", app.isInstall());
			// Matches rows by pkg; writing pkg back leaves it unchanged.
			db.update(DBHelper.TABLE_NAME, values, "pkg=?", new String[] {app.getPkg()+""});
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			db.close();
		}
	}

	public List<App> findAppByType(int typeId)
	{
		List<App> smList=new ArrayList<App>();
		Cursor c=null;
		try
		{
			db=helper.getReadableDatabase();
			// typeId is passed as text in the selection argument.
			c=db.query(DBHelper.TABLE_NAME, null, "type=?", new String[] {typeId+""}, null, null, null);
			while(c.moveToNext())
			{
				App app=new App();
				app.setName(c.getString(c.getColumnIndex("name")));
				app.setSize(c.getString(c.getColumnIndex("size")));
				app.setInfo(c.getString(c.getColumnIndex("info")));
				app.setUrl(c.getString(c.getColumnIndex("url")));
				app.setPkg(c.getString(c.getColumnIndex("pkg")));
				app.setPage(c.getInt(c.getColumnIndex("page")));
				// Type comes from the argument rather than the column, since only rows of that
				// type are returned.
				app.setType(typeId);
				smList.add(app);
			}
			return smList;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On an exception, the rows read before the failure are still returned.
			return smList;
		}
		finally
		{
			if(c!=null)
				c.close();
			db.close();
		}
	}

	public boolean installApp(String pkg)
	{
		try
		{
			db=helper.getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put("install", true);
			// Sets the install flag on every row with this pkg; the same pattern with false is
			// used in uninstallApp.
			db.update(DBHelper.TABLE_NAME, values, "pkg=?", new String[] {pkg+""});
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			db.close();
		}
	}

	public boolean uninstallApp(String pkg)
	{
		try
		{
			db=helper.getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put("install", false);
			db.update(DBHelper.TABLE_NAME, values, "pkg=?", new String[] {pkg+""});
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			db.close();
		}
	}

	private boolean isExsit(String pkg)
	{
		Cursor c=null;
		try
		{
			db=helper.getReadableDatabase();
			c=db.query(DBHelper.TABLE_NAME, null, "pkg=?", new String[] {pkg}, null, null, null);
			// Existence means the cursor has at least one row.
			if(c.moveToFirst())
			{
				return true;
			}
			return false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if(c!=null)
				c.close();
			db.close();
		}
	}
}
