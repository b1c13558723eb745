/*
 * Collects a user name and password, posts them as form fields to ClientString.LOGIN_URL and reads
 * a JSON reply. Only a reply whose "code" is 0 counts as success; then the trimmed name is stored
 * in vcvariable as "UpData", the "phone" field goes to SharedUtil, Stastic.Permission is set to 2
 * and ManageActivity replaces this screen. Every other outcome shows a short toast and stays here.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.util.ClientString;
import com.solvilor.greenw.studentdz.util.CommonUtil;
import com.solvilor.greenw.studentdz.util.SharedUtil;
import com.solvilor.greenw.studentdz.util.Stastic;

import org.json.JSONObject;

/**
 * 家长登录：成功后保存登录名(UpData)、家长手机号，进入管理界面
 */
public class LoginActivity extends Activity {
	private EditText userEt, passwordEt;
	/**
	 * Static, so one client is shared by all instances of this screen.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		userEt = (EditText) findViewById(R.id.user);
		passwordEt = (EditText) findViewById(R.id.password);
		((Button) findViewById(R.id.login)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The user name is trimmed but the password is sent exactly as typed, spaces included.
		final String user = userEt.getText().toString().trim();
		String password = passwordEt.getText().toString();
		// Empty input is rejected before any network request is made.
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			CommonUtil.Toast_SHORT(this, "请输入用户名和密码");
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("user", user);
		rp.put("password", password);
		client.post(ClientString.LOGIN_URL, rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A reply with no "code" field makes getInt throw, which the catch below turns
					// into the generic failure toast.
					if (json.getInt("code") != 0) {
						CommonUtil.Toast_SHORT(LoginActivity.this, json.optString("msg", "登录失败"));
						return;
					}
					MyDbAdapter dbAdapter = new MyDbAdapter(LoginActivity.this);
					SQLiteDatabase db = dbAdapter.open();
					// Stores the trimmed name that was sent, not a name taken from the reply.
					dbAdapter.UpdateValue(db, "UpData", user);
					dbAdapter.close();
					// optString gives "" when the reply has no "phone" field, so an empty phone is
					// saved instead of an error.
					SharedUtil.setParentPhone(json.optString("phone"), LoginActivity.this);
					Stastic.Permission = 2;
					startActivity(new Intent(LoginActivity.this, ManageActivity.class));
					// Finishing removes the login screen, so Back from ManageActivity does not
					// return here.
					finish();
				} catch (Exception e) {
					CommonUtil.Toast_SHORT(LoginActivity.this, "登录失败");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Called for network errors and non-success HTTP replies; a reply body that fails
				// to parse is handled in onSuccess instead.
				CommonUtil.Toast_SHORT(LoginActivity.this, "网络连接失败，请检查网络");
			}
		});
	}
}
