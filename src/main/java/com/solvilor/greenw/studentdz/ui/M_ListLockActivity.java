/*
 * Lists vclockjz time ranges ordered by start time. Tapping a row or the add button opens
 * AddLockActivity with id, starttime and stoptime extras. Each row's delete button removes that
 * range through TableRows. The list is built in onResume, so it is refreshed each time the user
 * comes back from AddLockActivity.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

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
	/**
	 * Holds the rows behind the list so a tap position can be turned into the row's id and times.
	 */
	private ArrayList<HashMap<String, Object>> items;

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
				// "00:00" to "00:00" are the default times shown for a new range.
				editLock(-1, "00:00", "00:00");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> item = items.get(position);
				// Passes the row's current values so AddLockActivity can edit them in place of
				// adding a new row.
				editLock((Integer) item.get("id"), (String) item.get("starttime"), (String) item.get("stoptime"));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate never fills the list, so this call gives both the first display and the refresh
		// after an edit.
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
		// Sorted by starttime as text, which is clock order for zero-padded "HH:mm".
		items = TableRows.read(dbAdapter, dbAdapter.ListByStsrTime(dbAdapter.open(), "vclockjz"), "starttime", "stoptime");
		// "id" must stay last in from and the delete button last in to, because withDelete takes
		// the last view id as the button.
		listView.setAdapter(TableRows.withDelete(this, items, R.layout.item_lock,
				new String[] { "starttime", "stoptime", "id" },
				new int[] { R.id.StartTV, R.id.StopTV, R.id.list_locktime_delBtn }, dbAdapter, "vclockjz", new Runnable() {
					@Override
					public void run() {
						showLocks();
					}
				}));
	}
}
