/*
 * Shows a paged, categorised list of study apps with a picture carousel, using a server when
 * online and a local database when offline. getType loads the categories, from the server or from
 * TypeDao, and turns each one into a radio tab; choosing a tab picks typeIndex. For that category,
 * getPics fills the carousel, getLocalApps picks the page to resume from, and getApps fetches a
 * page. initApps stores that page in AppDao, reloads every stored app for the category, and marks
 * each app installed or not through PackageManager. The fields typeList, typeIndex, page,
 * hasNextPage and appList are shared by all these steps, and the static instance lets outside code
 * call updateView.
 */
package com.solvilor.studyresource.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.util.CommonUtil;
import com.solvilor.greenw.studentdz.util.EncryptUtil;
import com.solvilor.greenw.studentdz.util.JsonObjectPostRequest;
import com.solvilor.greenw.studentdz.util.NetMethod;
import com.solvilor.greenw.studentdz.util.Stastic;
import com.solvilor.greenw.studentdz.util.TimeUtil;
import com.solvilor.studyresource.adapter.StudyResourceAdapter;
import com.solvilor.studyresource.db.AppDao;
import com.solvilor.studyresource.db.AppDaoImpl;
import com.solvilor.studyresource.db.TypeDao;
import com.solvilor.studyresource.db.TypeDaoImpl;
import com.solvilor.studyresource.listener.ButtonClickListener;
import com.solvilor.studyresource.loadimage.WormImageLoader;
import com.solvilor.studyresource.model.App;
import com.solvilor.studyresource.model.Type;
import com.solvilor.studyresource.widget.CarouselImageViewPager;
import com.solvilor.studyresource.widget.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyResourceActivity extends FragmentActivity {
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
	 * later instance is not wiped when an earlier one is destroyed; between those points
	 * getInstance returns null.
	 */
	private static StudyResourceActivity instance;
	private CarouselImageViewPager viewPager;
	private RadioGroup rg;
	private Button gg1Btn, gg2Btn;
	private StudyResourceAdapter adapter;
	private PullListView listView;
	private List<App> appList;
	private List<Type> typeList;
	/**
	 * Page sent to getResources; getLocalApps resets it from the stored data, and a pull at the
	 * bottom of the list increments it.
	 */
	private int page = 1;
	/**
	 * Position in typeList, not the category id; it starts at 0, which matches the first tab being
	 * checked when the tabs are built.
	 */
	private int typeIndex = 0;
	private boolean firstChecked = true;
	/**
	 * Set by initApps from the response's next flag and read only by addListView.
	 */
	private boolean hasNextPage;
	private WormImageLoader imageLoader;
	private DisplayMetrics dm;
	private PackageManager pm;
	private AppDao appDao;
	private TypeDao typeDao;
	private RequestQueue requestQueue;

	public static StudyResourceActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_study_resource);
		// One request queue is shared from the application object, so the requests made here join
		// the app-wide queue.
		requestQueue = ((com.solvilor.greenw.studentdz.util.App) this.getApplication())
				.getRequestQueue();
		appDao = new AppDaoImpl(this);
		typeDao = new TypeDaoImpl(this);
		pm = getPackageManager();
		rg = (RadioGroup) findViewById(R.id.rg);
		// The adapter starts with no data; every later fill goes through updateData with appList.
		adapter = new StudyResourceAdapter(this, null);
		dm = new DisplayMetrics();
		// The screen width read here sizes the category tabs in both initRB versions.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {
		viewPager = (CarouselImageViewPager) findViewById(R.id.viewPager);
		// Connectivity is checked only once, at build time; going offline later does not hide the
		// carousel.
		if (!isOnline()) {
			viewPager.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您当前处于离线状态");
			builder.setPositiveButton("确定", null);
			builder.create().show();
			((TextView) findViewById(R.id.txt_offline))
					.setVisibility(View.VISIBLE);
		}
		listView = (PullListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh(boolean isTop) {
				// Only a pull at the bottom loads more; a pull at the top is ignored.
				if (!isTop) {
					addListView();
				}
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first check comes from building the tabs and is skipped
				if (!firstChecked) {
					// Tab view ids were set to the category ids in initRB, so this search turns
					// the checked id back into an index; if no id matches, typeIndex keeps its old
					// value.
					for (int i = 0; i < typeList.size(); i++) {
						if (checkedId == typeList.get(i).getId()) {
							typeIndex = i;
						}
					}
					if (isOnline()) {
						getPics();
						// getLocalApps runs before getApps so the request asks for the stored page
						// rather than a page left over from the previous category.
						getLocalApps();
						getApps();
					} else {
						initApps();
					}
				} else {
					firstChecked = false;
				}
			}
		});
		// Each button starts with its normal drawable, and ButtonClickListener is given the
		// pressed and normal drawables to switch between on touch.
		gg1Btn = (Button) findViewById(R.id.btn_gg1);
		gg1Btn.setBackgroundDrawable(CommonUtil.getDrawableById(
				R.drawable.sr_gg_1_n, this));
		gg1Btn.setOnTouchListener(new ButtonClickListener(R.drawable.sr_gg_1_p,
				R.drawable.sr_gg_1_n, this));
		gg2Btn = (Button) findViewById(R.id.btn_gg2);
		gg2Btn.setBackgroundDrawable(CommonUtil.getDrawableById(
				R.drawable.sr_gg_2_n, this));
		gg2Btn.setOnTouchListener(new ButtonClickListener(R.drawable.sr_gg_2_p,
				R.drawable.sr_gg_2_n, this));
	}

	private void addListView() {
		if (isOnline()) {
			if (hasNextPage) {
				page++;
				getApps();
			} else {
				Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络未连接，无法获得应用最新列表",
					Toast.LENGTH_SHORT).show();
		}
		// This runs straight away, before any getApps response arrives, so the pull indicator is
		// reset in every branch.
		listView.onRefreshComplete();
	}

	private void initData() {
		imageLoader = new WormImageLoader(this);
		getType();
	}

	/**
	 * Reacts to an app install or removal by its package name. On install, the app's icon comes
	 * from PackageManager and it is marked installed; on removal, its icon is cleared and it is
	 * marked not installed. A package not in appList is ignored in both cases.
	 */
	public void updateView(String pkg, boolean install) {
		if (install) {
			int index = -1;
			for (int i = 0; i < appList.size(); i++) {
				if (appList.get(i).getPkg().equals(pkg)) {
					index = i;
					break;
				}
			}
			if (index == -1) {
				return;
			}
			Drawable drawable = null;
			try {
				drawable = pm.getApplicationIcon(pkg);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			appList.get(index).setIcon(CommonUtil.getBitmap(drawable));
			appList.get(index).setInstall(true);
			adapter.updateData(appList);
		} else {
			int index = -1;
			for (int i = 0; i < appList.size(); i++) {
				if (appList.get(i).getPkg().equals(pkg)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				appList.get(index).setIcon(null);
				appList.get(index).setInstall(false);
				adapter.updateData(appList);
			}
		}
	}

	private void getType() {
		if (isOnline()) {
			Map<String, String> map = new HashMap<String, String>();
			// The timestamp is a 14-digit yyyyMMddHHmmss string; the same value is sent and
			// hashed, so the two agree.
			final String now = TimeUtil.getNowTime("yyyyMMddHHmmss");
			map.put("uid", Stastic.MacAddress);
			map.put("timestamp", now);
			map.put("hashcode",
					EncryptUtil.hashcode(Stastic.MacAddress, now));
			JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
					"http://www.studyres.example/interface/getrestype",
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// initRB must come first, because getPics, getLocalApps and getApps
							// all read typeList.get(typeIndex).
							initRB(response);
							getPics();
							getLocalApps();
							getApps();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(StudyResourceActivity.this, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
						}
					}, map);

			requestQueue.add(jsonObjectPostRequest);
		} else {
			// When offline, categories come only from what an earlier online run saved through
			// typeDao.
			initRB();
		}
	}

	private void getLocalApps() {
		// Uses the page of the last stored app for this category. For example, stored apps on
		// pages 1, 1 and 2 give page 2, so the next getApps asks for page 2 again.
		List<App> firstAppList = appDao.findAppByType(typeList.get(typeIndex)
				.getId());
		if (firstAppList.size() != 0) {
			page = firstAppList.get(firstAppList.size() - 1).getPage();
		} else {
			page = 1;
		}
	}

	private void getPics() {
		// tid is the category id as a decimal string; it goes into both the request map and the
		// hashcode.
		final String tid = new StringBuilder().append(
				typeList.get(typeIndex).getId()).toString();
		Map<String, String> map = new HashMap<String, String>();
		final String now = TimeUtil.getNowTime("yyyyMMddHHmmss");
		map.put("uid", Stastic.MacAddress);
		map.put("tid", tid);
		map.put("timestamp", now);
		map.put("hashcode",
				EncryptUtil.hashcode(Stastic.MacAddress, tid, now));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				"http://www.studyres.example/interface/getrestypedis",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						initPic(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(StudyResourceActivity.this, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
					}

				}, map);
		requestQueue.add(jsonObjectPostRequest);
	}

	private void getApps() {
		final String tid = new StringBuilder().append(
				typeList.get(typeIndex).getId()).toString();
		Map<String, String> map = new HashMap<String, String>();
		final String now = TimeUtil.getNowTime("yyyyMMddHHmmss");
		map.put("uid", Stastic.MacAddress);
		map.put("tid", tid);
		map.put("p", new StringBuilder().append(page).toString());
		map.put("timestamp", now);
		// The hashcode takes uid, tid, page and timestamp in that order, each the same string as
		// sent in the map.
		map.put("hashcode",
				EncryptUtil.hashcode(Stastic.MacAddress, tid, new StringBuilder().append(page).toString(), now));
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				"http://www.studyres.example/interface/getresources",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						initApps(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(StudyResourceActivity.this, "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
					}

				}, map);
		requestQueue.add(jsonObjectPostRequest);
	}

	private void initApps(JSONObject response) {
		// Only the string "1" means there is another page; any other value gives false, including
		// a missing key, for which optString returns "".
		if (response.optJSONObject("result").optString("next").equals("1")) {
			hasNextPage = true;
		} else {
			hasNextPage = false;
		}
		JSONArray apps = response.optJSONObject("result").optJSONArray("data");
		// When data is missing, nothing is inserted, but the list is still reloaded from the
		// database below.
		if (apps != null) {
			for (int i = 0; i < apps.length(); i++) {
				App app = new App();
				String url = apps.optJSONObject(i).optString("path");
				String pkg = apps.optJSONObject(i).optString("pagename");
				String info = apps.optJSONObject(i).optString("description");
				String size = apps.optJSONObject(i).optString("size");
				String name = apps.optJSONObject(i).optString("name");
				app.setUrl(url);
				app.setName(name);
				app.setPkg(pkg);
				app.setSize(size);
				app.setInfo(info);
				// Tagging each row with its page and category lets getLocalApps resume from the
				// last page later.
				app.setPage(page);
				app.setType(typeList.get(typeIndex).getId());
				appDao.insertApp(app);
			}
		}
		// The list shown is every stored app for the category, over all fetched pages, not just
		// this response.
		appList = appDao.findAppByType(typeList.get(typeIndex).getId());
		for (App a : appList) {
			Drawable drawable = null;
			try {
				drawable = pm.getApplicationIcon(a.getPkg());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Bitmap icon = CommonUtil.getBitmap(drawable);
			// An app counts as installed when PackageManager gives an icon that converts to a
			// non-null bitmap, and the result is saved to the database each time.
			if (icon != null) {
				a.setIcon(icon);
				a.setInstall(true);
				appDao.installApp(a.getPkg());
			} else {
				a.setIcon(null);
				a.setInstall(false);
				appDao.uninstallApp(a.getPkg());
			}
		}
		adapter.updateData(appList);
	}

	/**
	 * Offline version: shows only stored apps and does nothing when there are no categories.
	 */
	private void initApps() {
		if (typeList.size() != 0) {
			appList = appDao.findAppByType(typeList.get(typeIndex).getId());
			for (App a : appList) {
				Drawable drawable = null;
				try {
					drawable = pm.getApplicationIcon(a.getPkg());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				Bitmap icon = CommonUtil.getBitmap(drawable);
				if (icon != null) {
					a.setIcon(icon);
					a.setInstall(true);
					appDao.installApp(a.getPkg());
				} else {
					a.setIcon(null);
					a.setInstall(false);
					appDao.uninstallApp(a.getPkg());
				}
			}
			adapter.updateData(appList);
		}
	}

	protected void initPic(JSONObject response) {
		List<View> views = new ArrayList<View>();
		// Reads the keys pic1 to pic10 in order and skips empty values and the literal text
		// "null", which optString returns for a JSON null.
		for (int i = 1; i < 11; i++) {
			String url = response.optJSONObject("result").optJSONObject("data")
					.optString("pic" + i);
			if (!url.equals("null") && !url.equals("")) {
				ImageView img = new ImageView(this);
				// The full image address is kept as the view's tag for imageLoader to load, and
				// the view is added right away.
				img.setTag("http://www.studyres.example/" + url);
				imageLoader.loadImage(img);
				views.add(img);
			}
		}
		viewPager.setViewPagerViews(views);
	}

	private void initRB(JSONObject result) {
		typeList = new ArrayList<Type>();
		JSONArray types = result.optJSONObject("result").optJSONArray("data");
		// Each category keeps its server id, which becomes the tab's view id below and the key the
		// checked listener searches for.
		for (int i = 0; i < types.length(); i++) {
			Type type = new Type();
			type.setId(types.optJSONObject(i).optInt("id"));
			type.setName(types.optJSONObject(i).optString("title"));
			typeList.add(type);
		}
		for (int i = 0; i < typeList.size(); i++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.tab_button, null);
			rb.setText(typeList.get(i).getName());
			rb.setId(typeList.get(i).getId());
			// Each tab is a quarter of the screen width wide and an eighth of it high; for
			// example, a 1080-pixel screen gives 270 by 135.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dm.widthPixels / 4,
					dm.widthPixels / 8);
			rb.setLayoutParams(params);
			if (i == 0) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			rg.addView(rb);
		}
		// Categories are saved after the tabs are built, so a later offline start can rebuild them
		// through initRB().
		for (Type t : typeList) {
			typeDao.addType(t);
		}
	}
	
	private void initRB() {
		// Builds the same tabs from stored categories and then shows the stored apps for the first
		// one; with no stored categories it only shows a toast.
		typeList = typeDao.findAllType();
		if (typeList.size() != 0) {
			for (int i = 0; i < typeList.size(); i++) {
				RadioButton rb = (RadioButton) LayoutInflater.from(this)
						.inflate(R.layout.tab_button, null);
				rb.setText(typeList.get(i).getName());
				rb.setId(typeList.get(i).getId());
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dm.widthPixels / 4,
						dm.widthPixels / 8);
				rb.setLayoutParams(params);
				if (i == 0) {
					rb.setChecked(true);
				} else {
					rb.setChecked(false);
				}
				rg.addView(rb);
			}
			initApps();
		} else {
			Toast.makeText(this, "未连接网络，无法获得应用分类", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isOnline() {
		return NetMethod.isNetworkConnected(this);
	}

	/**
	 * Opens a fixed web address with a VIEW intent; the public single-View signature is the form a
	 * layout onClick handler needs, and openGG2 works the same way.
	 */
	public void openGG1(View view) {
		Intent web = new Intent("android.intent.action.VIEW");
		Uri data = Uri.parse("http://www.gankao.com/");
		web.setData(data);
		startActivity(web);
	}
	
	public void openGG2(View view) {
		Intent web = new Intent("android.intent.action.VIEW");
		Uri data = Uri.parse("http://www.vko.cn/");
		web.setData(data);
		startActivity(web);
	}
}
