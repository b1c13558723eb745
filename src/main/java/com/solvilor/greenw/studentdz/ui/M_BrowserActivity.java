/*
 * Lists the rows of vcwebsitehis and lets the user add a name and URL through a dialog or delete a
 * row by tapping it and confirming. Every change writes to the database and then calls showUrls,
 * which rebuilds both items and the list adapter from the table. Each tap maps a list position to
 * a row id through items.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 浏览器管理：列出、添加、删除vcwebsitehis中的网址
 */
public class M_BrowserActivity extends Activity {
	private ListView listView;
	private MyDbAdapter dbAdapter;
	/**
	 * Rebuilt by every showUrls call, so item positions always match the adapter currently shown.
	 */
	private ArrayList<HashMap<String, Object>> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_m_brower);
		dbAdapter = new MyDbAdapter(this);
		listView = (ListView) findViewById(R.id.listView2);
		findViewById(R.id.back_imageButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id is the Integer that TableRows.read put under "id", so the cast always
				// matches.
				showDeleteDialog((Integer) items.get(position).get("id"));
			}
		});
		showUrls();
	}

	private void showAddDialog() {
		// Inflated with no parent because the dialog supplies the container.
		final View view = getLayoutInflater().inflate(R.layout.dialog_addurl, null);
		new AlertDialog.Builder(this).setTitle("添加网址").setView(view)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = ((EditText) view.findViewById(R.id.u_nameEt)).getText().toString().trim();
						String url = ((EditText) view.findViewById(R.id.u_Et)).getText().toString().trim();
						// AlertDialog buttons dismiss the dialog by default, so after this toast
						// the dialog is gone and the typed text is lost.
						if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
							CommonUtil.Toast_SHORT(M_BrowserActivity.this, "名称和网址不能为空");
							return;
						}
						// Open, insert and close finish before showUrls, which opens the database
						// again for its own read.
						SQLiteDatabase db = dbAdapter.open();
						dbAdapter.AddUrl(db, "vcwebsitehis", name, url);
						dbAdapter.close();
						showUrls();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showDeleteDialog(final int id) {
		new AlertDialog.Builder(this).setMessage("确定删除该网址吗？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SQLiteDatabase db = dbAdapter.open();
						// Deletes by primary key; an id already removed deletes nothing and the
						// reload just shows the current rows.
						dbAdapter.DelOneByTabName(db, id, "vcwebsitehis");
						dbAdapter.close();
						showUrls();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showUrls() {
		// No close here because TableRows.read closes both the cursor and the adapter once the
		// rows are copied.
		items = TableRows.read(dbAdapter, dbAdapter.ListAllByTabName(dbAdapter.open(), "vcwebsitehis"), "name", "url");
		// Row layout maps name to text1 and url to text2; "id" stays in each map but is not
		// displayed.
		listView.setAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
				new String[] { "name", "url" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
