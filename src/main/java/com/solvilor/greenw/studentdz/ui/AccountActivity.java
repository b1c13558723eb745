/*
 * Shows the account screen: the login name saved by LoginActivity under the vcvariable key
 * "UpData", and the parent phone kept by SharedUtil. Tapping the version row opens UpDateActivity.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.util.SharedUtil;

/**
 * 账号：家长登录名、家长手机号，版本一栏进入升级页面
 */
public class AccountActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account);
		MyDbAdapter dbAdapter = new MyDbAdapter(this);
		// Before any login, ListValue gives the empty string, so the field shows blank rather than
		// null.
		SQLiteDatabase db = dbAdapter.open();
		((TextView) findViewById(R.id.account_tv)).setText(dbAdapter.ListValue(db, "UpData"));
		// Closed right after the single read; nothing else on this screen uses the database.
		dbAdapter.close();
		((TextView) findViewById(R.id.phone_tv)).setText(SharedUtil.getParentPhone(this));
		findViewById(R.id.version_RelativeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountActivity.this, UpDateActivity.class));
			}
		});
	}
}
