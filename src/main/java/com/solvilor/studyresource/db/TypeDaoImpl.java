/*
 * Stores Type records in the type table, keyed by typeid, and lists them all. Like AppDaoImpl,
 * each call opens its own database through dbHelper into the shared db field and closes it in
 * finally. addType refuses a duplicate typeid by returning false. findAllType returns whatever
 * rows were read, and an empty list on failure.
 */
package com.solvilor.studyresource.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvilor.studyresource.model.Type;

import java.util.ArrayList;
import java.util.List;

public class TypeDaoImpl implements TypeDao
{
	private SQLiteDatabase db;
	private DBHelper dbHelper;

	public TypeDaoImpl(Context context)
	{
		this.dbHelper=new DBHelper(context);
	}

	public boolean addType(Type type)
	{
		if(!isExist(type))
		{
			try
			{

				db=dbHelper.getWritableDatabase();
				ContentValues values=new ContentValues();
				// The Type id goes into the typeid column, not the autoincrement _id.
				values.put("typeid", type.getId());
				values.put("name", type.getName());
				db.insert("type", null, values);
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

	public List<Type> findAllType()
	{
		List<Type> typeList=new ArrayList<Type>();
		Cursor c=null;
		try
		{
			db=dbHelper.getReadableDatabase();
			// No selection or ordering, so every type row comes back in the order SQLite returns
			// it.
			c=db.query("type", null, null, null, null, null, null);
			while(c.moveToNext())
			{
				Type type=new Type();
				type.setId(c.getInt(c.getColumnIndex("typeid")));
				type.setName(c.getString(c.getColumnIndex("name")));
				typeList.add(type);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(c!=null)
				c.close();
			db.close();
		}
		return typeList;
	}

	private boolean isExist(Type type)
	{
		Cursor c=null;
		try
		{
			db=dbHelper.getReadableDatabase();
			// A duplicate is any row with the same typeid, whatever its name.
			c=db.query("type", null, "typeid=?", new String[] {type.getId()+""}, null, null, null);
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
