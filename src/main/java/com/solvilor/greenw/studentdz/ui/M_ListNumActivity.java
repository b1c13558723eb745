/*
 * Lists the name and number rows of vcnumber and adds rows typed into a dialog or picked in
 * SimNumActivity. Each row's delete button removes it through TableRows. Both ways of adding go
 * through addNumber, which rejects empty values, writes the row and rebuilds the list.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 亲情号码：列出、添加(手动输入或从SIM卡选取)、删除vcnumber中的号码
 */
public class M_ListNumActivity extends Activity {
	private ListView listView;
	/**
	 * One adapter for the whole screen; each database use opens and closes it again.
	 */
	private MyDbAdapter dbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listnum);
		dbAdapter = new MyDbAdapter(this);
		listView = (ListView) findViewById(R.id.listnum);
		findViewById(R.id.back_imageButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.textadd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		showNumbers();
	}

	private void showAddDialog() {
		final View view = getLayoutInflater().inflate(R.layout.dialog_addnumber, null);
		new AlertDialog.Builder(this).setTitle("添加亲情号码").setView(view)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both fields are trimmed, so input made only of spaces counts as empty
						// and is refused.
						addNumber(((EditText) view.findViewById(R.id.Name_eText)).getText().toString().trim(),
								((EditText) view.findViewById(R.id.Phone_eText)).getText().toString().trim());
					}
				}).setNeutralButton("从SIM卡导入", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Request code 1 is the one onActivityResult checks; the add dialog closes
						// when this button is pressed.
						startActivityForResult(new Intent(M_ListNumActivity.this, SimNumActivity.class), 1);
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 1 is used; cancelling the picker adds nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Missing "Name" or "Num" extras arrive as null, which TextUtils.isEmpty treats as
			// empty, so addNumber refuses them.
			addNumber(data.getStringExtra("Name"), data.getStringExtra("Num"));
		}
	}

	private void addNumber(String name, String number) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
			CommonUtil.Toast_SHORT(this, "姓名和号码不能为空");
			return;
		}
		SQLiteDatabase db = dbAdapter.open();
		dbAdapter.AddNumber(db, "vcnumber", name, number);
		dbAdapter.close();
		showNumbers();
	}

	private void showNumbers() {
		// No items field is kept because rows have no tap handler; they are only deleted through
		// the row button, which carries its own id.
		ArrayList<HashMap<String, Object>> items = TableRows.read(dbAdapter, dbAdapter.ListAllByTabName(dbAdapter.open(), "vcnumber"), "name", "number");
		// "id" is last in from and view_Del_Btn last in to, as withDelete needs to find the delete
		// button.
		listView.setAdapter(TableRows.withDelete(this, items, R.layout.item_listnum,
				new String[] { "name", "number", "id" },
				new int[] { R.id.Name_tv, R.id.Num_Tv, R.id.view_Del_Btn }, dbAdapter, "vcnumber", new Runnable() {
					@Override
					public void run() {
						showNumbers();
					}
				}));
	}
}
