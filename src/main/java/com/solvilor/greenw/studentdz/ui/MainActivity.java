/*
 * Serves as the home screen of a student launcher: it lays out a grid of shortcut buttons sized
 * from the display metrics and routes each tap to an internal screen, an installed companion app,
 * or a download prompt. onCreate runs the setup chain in initData, then initView, then a
 * background update check, and starts AlarmService if it is not already running. initData seeds
 * and reads the local database, applies the stored lock state, and fills the app list on first
 * use. The static Stastic.Permission value is shared state: it is reset to 1 at startup and on
 * resume, and it decides whether the manage screen opens.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.db.ScheduleDAO;
import com.solvilor.greenw.studentdz.db.ScheduleVO;
import com.solvilor.greenw.studentdz.drap.util.Configure;
import com.solvilor.studyresource.listener.ButtonClickListener;
import com.solvilor.greenw.studentdz.service.AlarmService;
import com.solvilor.studyresource.service.DownloadService;
import com.vc.browser.utils.CheckUpdate;
import com.solvilor.greenw.studentdz.util.CommonUtil;
import com.solvilor.greenw.studentdz.util.DefendUtil;
import com.vc.browser.utils.DialogUtil;
import com.solvilor.greenw.studentdz.util.FileUtil;
import com.solvilor.greenw.studentdz.util.GotoUtil;
import com.solvilor.greenw.studentdz.util.LockLayer;
import com.solvilor.greenw.studentdz.util.NetMethod;
import com.solvilor.greenw.studentdz.util.SharedUtil;
import com.solvilor.greenw.studentdz.util.Stastic;
import com.solvilor.greenw.studentdz.util.StringUtil;
import com.solvilor.studyresource.ui.StudyResourceActivity;
import com.cn21.sdk.android.util.NetWorkUtil;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	// 学霸
	private Button xbBtn;
	// 在线课堂
	private Button olBtn;
	// 浏览器
	private Button brBtn;
	// 学习资源
	private Button srBtn;
	// 护眼
	private Button eyBtn;
	// 商城
	ImageButton shBtn;
	private LinearLayout lay1;
	private ImageView footImg;
	private LinearLayout lay2;
	private LinearLayout lay3;
	private TextView diTxt;
	private TextView scTxt;
	private TextView caTxt;
	private TextView maTxt;
	private TextView line1;
	private TextView line2;
	private TextView line3;

	// 标题
	private TextView titleTxt;
	private Intent intent;
	private DisplayMetrics dm;
	/**
	 * Batch of launcher entries built by initApp and handed to the DAO in a single save call.
	 */
	private ArrayList<ScheduleVO> crrentScreen;
	private ScheduleVO schedulevo;
	/**
	 * Every entry saved by initApp is assigned to this screen; it is never changed here, so all
	 * entries land on screen 1.
	 */
	private int screenNumber = 1;
	private ScheduleDAO dao;
	/**
	 * Holds the most recently created activity for getInstance; it is set in onCreate and never
	 * cleared here.
	 */
	private static MainActivity instance = null;
	private UpdateHandler updateHandler = null;
	private LinearLayout parentLayout = null;

	/**
	 * Static nested class with a WeakReference, so queued messages do not keep a destroyed
	 * activity alive; checkUpdate posts to it from a worker thread, and handleMessage runs on the
	 * thread that built the handler.
	 */
	static class UpdateHandler extends Handler {
		private WeakReference<MainActivity> mActivity;

		public UpdateHandler(MainActivity activity) {
			mActivity = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity may already be collected when the message arrives; the update dialog is
			// shown only if it still exists.
			MainActivity activity = mActivity.get();
			if (activity != null) {
				try {
					DialogUtil.ShowUpdata(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private MyDbAdapter dbAdapter;
	private SQLiteDatabase db;
	/**
	 * Shared by initDB across its steps; it is closed before each reassignment so only one cursor
	 * is open at a time.
	 */
	private Cursor c;

	static {
		// The library is loaded when the class is first initialized, before any instance exists,
		// so the native stringFromJNI method can be bound.
		System.loadLibrary("hello-jni");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before anything else so getInstance already returns this activity while the
		// rest of onCreate runs.
		instance = MainActivity.this;
		super.onCreate(savedInstanceState);
		stringFromJNI();
		setContentView(R.layout.ayx_activity);
		// dm is filled once here and drives every size in initView and setExtraTextSize, so it
		// must be set before initView runs.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The handler must exist before checkUpdate starts its thread, because that thread posts
		// to it.
		updateHandler = new UpdateHandler(MainActivity.this);
		initData();
		initView();
		checkUpdate();
		/*
		 * 启动守护服务
		 */
		if (!CommonUtil.isWorked(this, AlarmService.class.getName())) {
			Intent intent = new Intent(getApplicationContext(),
					AlarmService.class);
			startService(intent);
		}
		// 是否自动开机启动
		boolean status = getIntent().getBooleanExtra("auto", false);
		// When the intent carries auto=true, all setup above still runs, including services, push
		// registration and the database, and only then does the activity close itself.
		if (status) {
			this.finish();
		}
	}

	public native String stringFromJNI();

	/**
	 * Runs on a fresh thread because CheckUpdate.CheckUp touches the network; only the first array
	 * element is read, as a version code. Example: local version 5 and server "7" gives 5 < 7, so
	 * message 0 is posted; a non-numeric value or an empty array does nothing.
	 */
	public void checkUpdate() {
		new Thread() {
			public void run() {
				if (NetMethod.isNetworkConnected(MainActivity.this
						.getApplicationContext())) {
					String[] Result = CheckUpdate.CheckUp();
					if (Result.length > 0) {
						String VerCode = Result[0];
						if (StringUtil.isNumeric(VerCode)) {
							int serverVersion = Integer.parseInt(VerCode);
							if (Stastic.localVersion < serverVersion) {
								updateHandler.sendEmptyMessage(0);

							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Returns null until the first onCreate has run.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	// init Views
	private void initView() {
		parentLayout = (LinearLayout) this.findViewById(R.id.ayx_layout_parent);
		parentLayout.setBackgroundDrawable(CommonUtil.getDrawableById(
				R.drawable.ayx_background, this));
		// title
		titleTxt = (TextView) findViewById(R.id.txt_title);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (dm.heightPixels / 14.3283));
		titleTxt.setLayoutParams(lp1);
		lay1 = (LinearLayout) findViewById(R.id.layout1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins((int) (dm.widthPixels / 21.6), dm.heightPixels / 48,
				(int) (dm.widthPixels / 21.6),
				(int) (dm.widthPixels / 34.2857));
		lay1.setLayoutParams(lp2);
		// xueba
		xbBtn = (Button) findViewById(R.id.btn_xueba);
		xbBtn.setBackgroundDrawable(CommonUtil.getDrawableById(
				R.drawable.ayx_xueba_n, this));
		// ButtonClickListener receives the pressed and normal drawables so it can swap the
		// background on touch; the normal drawable is also set up front so the first frame is
		// correct.
		xbBtn.setOnTouchListener(new ButtonClickListener(
				R.drawable.ayx_xueba_p, R.drawable.ayx_xueba_n, this));
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				(int) (dm.widthPixels / 1.764),
				(int) (dm.heightPixels / 3.1475));
		xbBtn.setLayoutParams(lp4);
		// movie lesson
		olBtn = (Button) findViewById(R.id.btn_online_lesson);
		olBtn.setBackgroundDrawable(CommonUtil.getDrawableById(
				R.drawable.ayx_movie_lesson_n, this));
		olBtn.setOnTouchListener(new ButtonClickListener(
				R.drawable.ayx_movie_lesson_p, R.drawable.ayx_movie_lesson_n,
				this));
		// Browser
		brBtn = (Button) findViewById(R.id.btn_bro);
		brBtn.setBackgroundDrawable(CommonUtil.getDrawableById(
				R.drawable.ayx_bro_n, this));
		brBtn.setOnTouchListener(new ButtonClickListener(R.drawable.ayx_bro_p,
				R.drawable.ayx_bro_n, this));
		// lp5 is one shared params object, so olBtn and brBtn always get the same height: about
		// heightPixels/6.62, or 193 px on a 1280 screen.
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (dm.heightPixels / 6.62));
		olBtn.setLayoutParams(lp5);
		brBtn.setLayoutParams(lp5);
		// Study resource
		srBtn = (Button) findViewById(R.id.btn_study_resource);
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
				(int) (dm.widthPixels / 1.764),
				(int) (dm.heightPixels / 6.53));
		srBtn.setLayoutParams(lp6);
		srBtn.setBackgroundDrawable(CommonUtil.getDrawableById(
				R.drawable.ayx_study_resource_n, this));
		srBtn.setOnTouchListener(new ButtonClickListener(
				R.drawable.ayx_study_resource_p, R.drawable.ayx_study_resource_n, this));
		// Eye
		eyBtn = (Button) findViewById(R.id.btn_eye);
		eyBtn.setBackgroundDrawable(CommonUtil.getDrawableById(
				R.drawable.ayx_eye_n, this));
		eyBtn.setOnTouchListener(new ButtonClickListener(R.drawable.ayx_eye_p,
				R.drawable.ayx_eye_n, this));
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (dm.heightPixels / 6.53));
		eyBtn.setLayoutParams(lp7);
		// shop
		shBtn = (ImageButton) findViewById(R.id.btn_shop);
		shBtn
				.setOnTouchListener(new ButtonClickListener(R.drawable.ayx_shop_p,
						R.drawable.ayx_shop_n, this));
		LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (dm.heightPixels / 6.53));
		lp8.setMargins(dm.widthPixels / 36, 0, dm.widthPixels / 36, 0);
		// lay2，lay3
		lay2 = (LinearLayout) findViewById(R.id.layout2);
		lay3 = (LinearLayout) findViewById(R.id.layout3);
		// lay2 and lay3 share lp9, so a change to it applies to both rows; the margin is
		// widthPixels/36, 20 px on a 720 screen.
		LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp9.setMargins(dm.widthPixels / 36, 0, dm.widthPixels / 36,
				dm.widthPixels / 36);
		lay2.setLayoutParams(lp9);
		lay3.setLayoutParams(lp9);
		// linexx
		line1 = (TextView) findViewById(R.id.line1);
		line3 = (TextView) findViewById(R.id.line3);
		// The vertical dividers are widthPixels/36 wide and the horizontal one is widthPixels/36
		// tall, the same gap as the row margins, so spacing stays even.
		LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(
				dm.widthPixels / 36, LinearLayout.LayoutParams.FILL_PARENT);
		line1.setLayoutParams(lp10);
		line3.setLayoutParams(lp10);
		line2 = (TextView) findViewById(R.id.line2);
		LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				dm.widthPixels / 36);
		line2.setLayoutParams(lp11);
		// Footer
		footImg = (ImageView) findViewById(R.id.img_foot);
		LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (dm.heightPixels / 45.7142));
		lp12.setMargins(0, dm.heightPixels / 40, 0, dm.heightPixels / 40);
		footImg.setLayoutParams(lp12);
		footImg.setImageDrawable(CommonUtil.getDrawableById(
				R.drawable.ayx_foot_text, this));
		// footer text
		diTxt = (TextView) findViewById(R.id.txt_dict);
		scTxt = (TextView) findViewById(R.id.txt_schedu);
		caTxt = (TextView) findViewById(R.id.txt_cal);
		maTxt = (TextView) findViewById(R.id.txt_manage);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.setMargins(0, dm.heightPixels / 120, 0, 0);
		diTxt.setLayoutParams(lp3);
		scTxt.setLayoutParams(lp3);
		caTxt.setLayoutParams(lp3);
		maTxt.setLayoutParams(lp3);
		// Runs last, because it needs the text views found above.
		setExtraTextSize();
	}

	/**
	 * Font sizes change only on an exact match of width, height and densityDpi (600x976@160,
	 * 720x1280@320, 540x960@240); any other screen keeps the sizes from the layout.
	 */
	private void setExtraTextSize() {
		float density = dm.density;
		float xdpi = dm.xdpi;
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		double z = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
		double INCH = z / (xdpi * density);
		if ((dm.widthPixels == 600) && (dm.heightPixels == 976)
				&& (dm.densityDpi == 160)) {
			titleTxt.setTextSize(30.0F);
			diTxt.setTextSize(18.0F);
			scTxt.setTextSize(18.0F);
			caTxt.setTextSize(18.0F);
			maTxt.setTextSize(18.0F);
		} else if ((dm.widthPixels == 720) && (dm.heightPixels == 1280)
				&& (dm.densityDpi == 320)) {
			titleTxt.setTextSize(24.0F);
			diTxt.setTextSize(11.5F);
			scTxt.setTextSize(11.5F);
			caTxt.setTextSize(11.5F);
			maTxt.setTextSize(11.5F);
		} else if ((dm.widthPixels == 540) && (dm.heightPixels == 960)
				&& (dm.densityDpi == 240)) {
			titleTxt.setTextSize(24.0F);
			diTxt.setTextSize(11.5F);
			scTxt.setTextSize(11.5F);
			caTxt.setTextSize(11.5F);
			maTxt.setTextSize(11.5F);
		}
	}

	/**
	 * Order matters: initDB creates dbAdapter, which initLock opens again; initApp depends on
	 * nothing above it, and push registration comes last.
	 */
	private void initData() {
		// Every start begins at permission level 1, so access granted in an earlier run does not
		// carry over.
		Stastic.Permission = 1;
		initDB();
		initLock();
		initAlarm();
		initApp();
		openXG();
	}

	/*
	 * 初始化APP列表
	 */
	private void initApp() {
		// Entries are built only when the DAO holds no rows, so the installed-app list is captured
		// once and later installs are not added here.
		if (dao == null) {
			dao = new ScheduleDAO(this, Configure.aRows * 4);
		}
		int count = dao.getCount();
		try {
			if (count == 0) {
				intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> mApps = getPackageManager()
						.queryIntentActivities(intent, 0);
				int creenSeriaNumber = 0;
				crrentScreen = new ArrayList<ScheduleVO>();
				for (int i = 0; i < mApps.size(); i++) {
					ResolveInfo info = mApps.get(i);
					String name = info.activityInfo.loadLabel(
							getPackageManager()).toString();
					String packageName = info.activityInfo.packageName;
					String classname = info.activityInfo.name;
					Drawable icon = info.activityInfo
							.loadIcon(getPackageManager());
					Bitmap bmicon = CommonUtil.getBitmap(icon);
					// Package info is read before the skip checks, so a NameNotFoundException for
					// any launcher app, even one that would be skipped, jumps to the catch and
					// nothing is saved.
					int verCode = getPackageManager().getPackageInfo(
							packageName, 0).versionCode;
					String verName = getPackageManager().getPackageInfo(
							packageName, 0).versionName;
					// This activity's own package, system settings, one browser package and the
					// home-screen apps from isHomeApp are left out of the list.
					if (getPackageName().equalsIgnoreCase(packageName)
							|| "com.android.settings".equals(packageName)
							|| "com.mesoft.mebrowser".equals(packageName)) {
						continue;
					}
					if (isHomeApp(packageName)) {
						continue;
					}
					// Serial numbers count only kept apps, starting at 1, so they stay contiguous
					// even when entries are skipped.
					creenSeriaNumber = creenSeriaNumber + 1;
					schedulevo = new ScheduleVO(screenNumber,
							creenSeriaNumber, name, bmicon, packageName,
							classname, 1, 1, 0, verName, verCode);
					crrentScreen.add(schedulevo);
				}
				dao.save(crrentScreen);
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 学霸首页的应用
	 */
	private boolean isHomeApp(String pck) {
		return pck.equals("longbin.helloworld")
				|| pck.equals("org.szuwest.schedule")
				|| pck.equals("com.baidu.homework")
				|| pck.equals("hugh.android.app.zidian")
				|| pck.equals("com.hct.sett");
	}

	/*
	 * 信鸽推送设置
	 */
	private void openXG() {
		XGPushConfig.enableDebug(this, false);
		// School and class IDs are set as push tags only when both are stored; registration with
		// the device MAC always runs on the last line.
		if (!SharedUtil.getSchoolId(this).equals("")
				&& !SharedUtil.getClassId(this).equals("")) {
			XGPushManager.setTag(this, SharedUtil.getSchoolId(this));
			XGPushManager.setTag(this, SharedUtil.getClassId(this));
			XGPushManager.registerPush(this, Stastic.MacAddress);
		}
		XGPushManager.registerPush(getApplicationContext(), Stastic.MacAddress);
	}

	/*
	 * 开启服务
	 */
	private void initAlarm() {
		// Same check as in onCreate, which also starts the service when it is not running.
		if (!CommonUtil.isWorked(this, AlarmService.class.getName())) {
			intent = new Intent(getApplicationContext(), AlarmService.class);
			startService(intent);
		}
	}

	/*
	 * 初始化数据库
	 */
	private void initDB() {
		dbAdapter = new MyDbAdapter(this);
		db = dbAdapter.open();
		c = dbAdapter.ListAllByTabName(db, "vcapp");
		// Data version 0 means the seed import has not finished; the version becomes 1 only after
		// every step succeeds, so any Throwable leaves it at 0 and the whole import is retried on
		// the next launch.
		if (SharedUtil.getDataVersion(this) == 0) {// 首次运行时导入数据库
			try {

				dbAdapter.ImportStrategy("vcpolicydetailbendi",
						FileUtil.OpenRawFile(this, R.raw.strategy));
				dbAdapter.ImportApp("vcapp",
						FileUtil.OpenRawFile(this, R.raw.app));
				dbAdapter.ImportUrlMemo("vcwebsitehis",
						FileUtil.OpenRawFile(this, R.raw.urlmemo));
				dbAdapter.ImportVar("vcvariable",
						FileUtil.OpenRawFile(this, R.raw.var));
				intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> mApps = getPackageManager()
						.queryIntentActivities(intent, 0);
				// For each launcher app that already has a row in vcapp, the row is updated with
				// the app's current icon and the value 1.
				for (int i = 0; i < mApps.size(); i++) {
					ResolveInfo info = mApps.get(i);
					String packageName = info.activityInfo.packageName;
					Drawable icon = info.activityInfo
							.loadIcon(getPackageManager());
					Bitmap bmicon = CommonUtil.getBitmap(icon);
					c.close();
					c = dbAdapter.ListAppByPackageName(db, packageName);
					if (c.moveToFirst()) {
						dbAdapter.ModifyAppByPackageName(packageName, bmicon, 1);
					}
				}
				SharedUtil.setDataVersion(1, this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// The cursor, adapter and database are closed on every path, so initLock must open its own
		// connection.
		c.close();
		dbAdapter.close();
		db.close();
	}

	/*
	 * 初始化锁屏状态
	 */
	private void initLock() {
		// dbAdapter from initDB is reopened here and closed again as soon as the three values are
		// read.
		try {
			db = dbAdapter.open();
			String YSP = dbAdapter.ListValue(db, "Lock_YStatus");
			String SSta = dbAdapter.ListValue(db, "Lock_SStatus");
			String Mome = dbAdapter.ListValue(db, "Lock_YStatus_Time");
			dbAdapter.close();
			db.close();
			LockLayer lockLayer = new LockLayer(getApplicationContext());
			// When the Y status is "1" the stored time is replaced with an empty string; any
			// exception skips applying the lock entirely.
			if ("1".equalsIgnoreCase(YSP)) {
				lockLayer.LockView(SSta, YSP, "");
			} else {
				lockLayer.LockView(SSta, YSP, Mome);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// open xueba
	public void openXueBa(View v) {
		Intent intent = new Intent(this, SuperScholarActivity.class);
		startActivity(intent);
	}
	
	// Open StudyResource
	public void openStudyResource(View v) {
		Intent intent = new Intent(this, StudyResourceActivity.class);
		startActivity(intent);
	}
	
	// open 国学故事
	public void openGuoXueGuShi(View v) {
		if (GotoUtil.IsInstall(this, "com.hct.sett")) {
			ComponentName componet = new ComponentName("com.hct.sett",
					"com.hct.sett.activity.StartUpActtivity");
			intent = new Intent();
			intent.setComponent(componet);
			startActivity(intent);
		} else {
			showCustomAlert(this, "国学故事",
					"http://www.shenertt.com/shenertingting.apk");
		}
	}

	// open online lesson
	public void openOnlineLesson(View v) {
		if (GotoUtil.IsInstall(this, "com.baidu.homework")) {
			ComponentName componet = new ComponentName("com.baidu.homework",
					"com.baidu.homework.activity.init.InitActivity");
			intent = new Intent();
			intent.setComponent(componet);
			startActivity(intent);
		} else {
			showCustomAlert(this, "视频课堂",
					"http://dl.ops.baidu.com/homework_AndroidPhone_pcbutton.apk");
		}
	}

	// open dictionary
	public void openDict(View v) {
		if (GotoUtil.IsInstall(this, "hugh.android.app.zidian")) {
			ComponentName componet = new ComponentName(
					"hugh.android.app.zidian", "hugh.android.app.zidian.ZiDian");
			intent = new Intent();
			intent.setComponent(componet);
			startActivity(intent);
		} else {
			showCustomAlert(this, "新华字典",
					"http://gdown.baidu.com/data/wisegame/9b3b0b48e0286714/xinhuazidian_19.apk");
		}
	}

	// open schedule
	public void openSchedu(View v) {
		if (GotoUtil.IsInstall(this, "org.szuwest.schedule")) {
			ComponentName componet = new ComponentName("org.szuwest.schedule",
					"org.szuwest.schedule.MainActivity");
			intent = new Intent();
			intent.setComponent(componet);
			startActivity(intent);
		} else {
			showCustomAlert(this, "课程表", "http://downloads.example/plat/微课表.apk");
		}
	}

	// open browser
	public void openBrowser(View v) {
		intent = new Intent(this, com.vc.browser.ui.activities.MainActivity.class);
		startActivity(intent);
	}

	// open calculator
	public void openCal(View v) {
		// Both start calls run in sequence, each in its own try, so a failure to launch one
		// component does not stop the attempt on the other.
		if (GotoUtil.IsInstall(this, "longbin.helloworld")) {
			try {
				ComponentName componet = new ComponentName(
						"longbin.helloworld", "longbin.helloworld.HelloWorldActivity");
				intent = new Intent();
				intent.setComponent(componet);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				ComponentName componet = new ComponentName(
						"longbin.helloworld", "longbin.helloworld.SplashActivity");
				intent = new Intent();
				intent.setComponent(componet);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			showCustomAlert(this, "计算器", "http://downloads.example/plat/人工智能计算器.apk");
		}

	}

	// open shop
	public void openShop(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri
				.parse("http://shop.example/weixinpl/common_shop/jiushop/index.php?customer_id=CUSTOMER_ID"));
		startActivity(intent);

	}

	// open manage
	public void openManage(View v) {
		// Only a level above 1 opens the manage screen; otherwise the user is sent to login.
		if (Stastic.Permission > 1) {
			intent = new Intent(getApplicationContext(), ManageActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		} else {
			GotoUtil.GotoLoginActivity(this);
		}
	}

	// open eye protection
	public void openEye(View v) {
		if (GotoUtil.IsInstall(this, "com.anyixun.eye")) {
			GotoUtil.GotoEye(this);
		} else {
			showCustomAlert(this, "护眼保护",
					"http://downloads.example/plat/Eye_v_0_4_beta_build_201505140926.apk");
		}
	}

	/*
	 * AlertDialog
	 */
	private void showCustomAlert(final Context context, String boby,
			final String downURL) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.setup_dialog);
		TextView texttitle = (TextView) window.findViewById(R.id.texttitle);
		texttitle.setText("友情提示");
		TextView textcontent = (TextView) window
				.findViewById(R.id.textcontent);
		textcontent.setText("首次使用,您需要安装" + boby + "插件!");
		Button ok = (Button) window.findViewById(R.id.confirmcall);
		Button cancel = (Button) window.findViewById(R.id.cancellcall);
		// With no network a toast is shown instead of the download; the dialog is dismissed in
		// both cases.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否联网
				if (!NetWorkUtil.isNetworkAvailable(context)) {
					CommonUtil.Toast_SHORT(context, "亲~请检查您的网络...");
				} else {
					downLoadApk(context, downURL);
				}
				dlg.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * 下载apk并安装
	 */
	private void downLoadApk(Context context, String DownloadURl) {
		// Download and install are delegated to DownloadService, which receives the link in the
		// "url" extra; this method only starts it.
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("url", DownloadURl);
		context.startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Level 3 is turned back into level 1 with a notice each time the activity resumes, so it
		// never outlasts a return to this screen.
		if (Stastic.Permission == 3) {
			Toast.makeText(this, "已切换到孩子模式", Toast.LENGTH_SHORT).show();
			Stastic.Permission = 1;
		}
		/*
		 * 是否打开设备管理器
		 */
		if (!DefendUtil.getInstance(this).isAdmin()
				&& Stastic.Permission == 1
				&& !SharedUtil.getParentPhone(this).equals("")) {
			intent = new Intent();
			intent.setAction("android.app.action.ADD_DEVICE_ADMIN");
			intent.putExtra("android.app.extra.DEVICE_ADMIN",
					DefendUtil.getInstance(this).getComponentName());
			startActivity(intent);
		}
	}

	// use tools
	private int getTitleSize() {
		int size = 0;
		if (dm.densityDpi == 160) {
			size = 14;
		} else if (dm.densityDpi == 240) {
			size = 12;
		}
		return size;
	}
}
