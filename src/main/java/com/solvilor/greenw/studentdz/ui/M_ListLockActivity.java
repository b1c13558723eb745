package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 锁屏时间列表：添加、修改(AddLockActivity)、删除vclockjz中的时间段
 */
public class M_ListLockActivity extends Activity {
	private ListView listView;
	private MyDbAdapter dbAdapter;
	private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listlock);
		dbAdapter = new MyDbAdapter(this);
		listView = (ListView) findViewById(R.id.listlock);
		findViewById(R.id.back_imageButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 小于0的id表示添加
		findViewById(R.id.add_imageButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editLock(-1, "00:00", "00:00");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> item = items.get(position);
				editLock((Integer) item.get("id"), (String) item.get("starttime"), (String) item.get("stoptime"));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLocks();
	}

	private void editLock(int id, String starttime, String stoptime) {
		Intent intent = new Intent(this, AddLockActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("starttime", starttime);
		intent.putExtra("stoptime", stoptime);
		startActivity(intent);
	}

	private void showLocks() {
		items.clear();
		SQLiteDatabase db = dbAdapter.open();
		Cursor cursor = dbAdapter.ListByStsrTime(db, "vclockjz");
		while (cursor.moveToNext()) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", cursor.getInt(cursor.getColumnIndex("id")));
			item.put("starttime", cursor.getString(cursor.getColumnIndex("starttime")));
			item.put("stoptime", cursor.getString(cursor.getColumnIndex("stoptime")));
			items.add(item);
		}
		cursor.close();
		dbAdapter.close();
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.item_lock,
				new String[] { "starttime", "stoptime", "id" },
				new int[] { R.id.StartTV, R.id.StopTV, R.id.list_locktime_delBtn });
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				if (view.getId() != R.id.list_locktime_delBtn) return false;
				final int id = (Integer) data;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SQLiteDatabase db = dbAdapter.open();
						dbAdapter.DelOneByTabName(db, id, "vclockjz");
						dbAdapter.close();
						showLocks();
					}
				});
				return true;
			}
		});
		listView.setAdapter(adapter);
	}
}
