/*
 * Exercises the student MainActivity and the screens it opens, under Robolectric. Tests start the
 * home through the package's launcher intent and fake installed apps through the shadow package
 * manager. They read results from the app database through MyDbAdapter and ScheduleDAO, and
 * observe the Intents, services, dialogs and toasts produced through Robolectric shadows. State
 * shared between steps lives in the app's SharedPreferences, its database, and static fields such
 * as Stastic.Permission and the push manager's tag and account lists, which setUp empties.
 */
package com.solvilor.greenw.studentdz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.Wait;
import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.db.ScheduleDAO;
import com.solvilor.greenw.studentdz.service.AlarmService;
import com.solvilor.greenw.studentdz.ui.LoginActivity;
import com.solvilor.greenw.studentdz.ui.MainActivity;
import com.solvilor.greenw.studentdz.ui.ManageActivity;
import com.solvilor.greenw.studentdz.ui.SuperScholarActivity;
import com.solvilor.greenw.studentdz.ui.TetherActivity;
import com.solvilor.greenw.studentdz.ui.WebViewActivity;
import com.solvilor.greenw.studentdz.util.SharedUtil;
import com.solvilor.greenw.studentdz.util.Stastic;
import com.solvilor.studyresource.service.DownloadService;
import com.solvilor.studyresource.ui.StudyResourceActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import stubserver.StubServer;

/** The student home (issue 3): first start, its buttons, the device-admin request, tether and web screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The push manager's lists are static, so they are emptied before each test; the count of
        // two asserted later then comes from that test only.
        XGPushManager.tags.clear();
        XGPushManager.accounts.clear();
    }

    static MainActivity startHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume and makes the window visible, so all of the home's
        // start work has run when this returns.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** A launcher app on the phone, with a bitmap icon. */
    private void install(String pkg, String activity, boolean launcher) {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        spm.installPackage(pi);
        // addActivityIfNotPresent returns the activity's info, whose label and icon id 1 are
        // filled in here. addDrawableResolution then makes icon 1 of the package resolve to a 4×4
        // bitmap.
        ActivityInfo ai = spm.addActivityIfNotPresent(new ComponentName(pkg, activity));
        ai.nonLocalizedLabel = pkg;
        ai.icon = 1;
        spm.addDrawableResolution(pkg, 1,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // Without the MAIN/LAUNCHER filter the package is installed but not listed as a launcher
        // app. The home can still start it by class name, as partnerAppInstalledOpens shows.
        if (launcher) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            spm.addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
        }
    }

    private int rows(String table) {
        // Each count opens and closes its own adapter and cursor, so no connection stays open
        // between assertions.
        MyDbAdapter dbAdapter = new MyDbAdapter(app);
        Cursor c = dbAdapter.ListAllByTabName(dbAdapter.open(), table);
        int n = c.getCount();
        c.close();
        dbAdapter.close();
        return n;
    }

    @Test
    public void firstStartImportsOnceSavesLauncherAppsStartsGuardAndRegistersPush() {
        // Two launcher apps exist before the first start: an ordinary game and a partner app. The
        // game's bitmap icon is then replaced by a color drawable.
        install("com.example.game", "com.example.game.Main", true);
        install("com.hct.sett", "com.hct.sett.activity.StartUpActtivity", true);
        // an icon that is no bitmap, as adaptive and vector icons are
        shadowOf(app.getPackageManager()).addDrawableResolution("com.example.game", 1, new ColorDrawable(Color.GREEN));
        // The school and class ids are written with commit(), which writes at once, so the home
        // can read them during its start.
        app.getSharedPreferences("studentdz", 0).edit().putString("school_id", "s1")
                .putString("class_id", "c1").commit();

        MainActivity home = startHome();
        // The footer image holds a drawable after the start.
        assertNotNull(((android.widget.ImageView) home.findViewById(R.id.img_foot)).getDrawable());
        // The first service launched by the start is AlarmService.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The data version is 1 after the first import.
        assertEquals(1, SharedUtil.getDataVersion(app));
        MyDbAdapter dbAdapter = new MyDbAdapter(app);
        SQLiteDatabase db = dbAdapter.open();
        // Both settings rows hold "0" after the import.
        assertEquals("0", dbAdapter.ListValue(db, "UpData"));
        assertEquals("0", dbAdapter.ListValue(db, "Lock_YStatus"));
        Cursor c = dbAdapter.ListAppByPackageName(db, "com.hct.sett");
        assertTrue(c.moveToFirst());
        // The partner app is stored with flag 1 and an icon blob.
        assertEquals(1, c.getInt(c.getColumnIndex("flag")));
        assertNotNull(c.getBlob(c.getColumnIndex("icon")));
        c.close();
        dbAdapter.close();
        int apps = rows("vcapp");
        int sites = rows("vcwebsitehis");
        // All three import tables have rows. The app and site counts are kept to compare after a
        // second start.
        assertTrue(apps > 0 && sites > 0 && rows("vcpolicydetailbendi") > 0);
        // the game is saved for the desk, the partner app (shown on the home) is not
        ArrayList<com.solvilor.greenw.studentdz.db.ScheduleVO> saved = new ScheduleDAO(app, 12).swichData1();
        // Only the game is among the saved apps read back by swichData1.
        assertEquals(1, saved.size());
        assertEquals("com.example.game", saved.get(0).getPackageName());
        // Two tags and two accounts were registered with the push manager during this start.
        assertEquals(2, XGPushManager.tags.size());
        assertEquals(2, XGPushManager.accounts.size());

        // A second start imports nothing again: both table counts are unchanged, and the saved-app
        // table still has one row.
        startHome();
        assertEquals(apps, rows("vcapp"));
        assertEquals(sites, rows("vcwebsitehis"));
        assertEquals(1, new ScheduleDAO(app, 12).getCount());

        // the desk table starts again empty, as often as asked, and takes the apps back
        ScheduleDAO dao = new ScheduleDAO(app, 12);
        // The rows for the saved app's screen are read first, so they can be written back after
        // the table is cleared.
        ArrayList<com.solvilor.greenw.studentdz.db.ScheduleVO> desk = dao.swichData(saved.get(0).getCurrScreen());
        dao.deleteTable();
        // A second deleteTable on an already empty table must not throw.
        dao.deleteTable();
        assertEquals(0, dao.getCount());
        dao.save(desk);
        // After save, the game is read back first again.
        assertEquals("com.example.game", dao.swichData1().get(0).getPackageName());
    }

    private Intent click(MainActivity home, View v) {
        // performClick runs the listener at once. getNextStartedActivity takes the oldest Intent
        // not yet taken, or returns null when none is left.
        v.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void screenButtonsOpenTheirScreens() {
        MainActivity home = startHome();
        // The study and browser buttons start their activities by class.
        assertEquals(StudyResourceActivity.class.getName(),
                click(home, home.findViewById(R.id.btn_study_resource)).getComponent().getClassName());
        assertEquals(com.vc.browser.ui.activities.MainActivity.class.getName(),
                click(home, home.findViewById(R.id.btn_bro)).getComponent().getClassName());
        Intent shop = click(home, home.findViewById(R.id.btn_shop));
        // The shop button opens a web address with ACTION_VIEW rather than starting one of the
        // app's activities.
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("shop.example", shop.getData().getHost());
        // Without a parent sign-in, the manage button leads to LoginActivity; once
        // Stastic.Permission is set to 2, it leads to ManageActivity.
        assertEquals(LoginActivity.class.getName(),
                click(home, home.findViewById(R.id.btn_manage)).getComponent().getClassName());
        Stastic.Permission = 2; // parent signed in
        assertEquals(ManageActivity.class.getName(),
                click(home, home.findViewById(R.id.btn_manage)).getComponent().getClassName());

        Intent xueba = click(home, home.findViewById(R.id.btn_xueba));
        assertEquals(SuperScholarActivity.class.getName(), xueba.getComponent().getClassName());
        // The scholar screen is built from the exact Intent the home sent, so it sees the same
        // extras.
        SuperScholarActivity scholar = Robolectric.buildActivity(SuperScholarActivity.class, xueba).setup().get();
        int[] links = { R.id.btn_primary_school, R.id.btn_middle_school, R.id.btn_high_school, R.id.btn_example_bank,
                R.id.btn_tofel, R.id.btn_ielts, R.id.btn_online_lesson, R.id.btn_home_etc };
        // A set keeps only distinct URIs, so eight entries after eight clicks means no two buttons
        // open the same address.
        java.util.Set<Uri> uris = new java.util.HashSet<Uri>();
        for (int id : links) {
            scholar.findViewById(id).performClick();
            Intent view = shadowOf(scholar).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            uris.add(view.getData());
        }
        assertEquals(8, uris.size());
    }

    private View guoXue(MainActivity home) {
        ArrayList<View> found = new ArrayList<View>();
        // The button is found by its content description. findViewsWithText matches descriptions
        // that contain the text, and get(0) throws if none does, which fails the test.
        home.getWindow().getDecorView().findViewsWithText(found, "国学故事", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    public void partnerAppMissingOffersDownload() {
        // The stub server serves the files that the download service fetches.
        StubServer.start();
        MainActivity home = startHome();
        // Services started by the home itself, such as AlarmService, are cleared so that the next
        // started service is the download.
        shadowOf(app).clearStartedServices();
        View[] buttons = { home.findViewById(R.id.btn_dict), home.findViewById(R.id.btn_schedu),
                home.findViewById(R.id.btn_cal), home.findViewById(R.id.btn_online_lesson), guoXue(home),
                home.findViewById(R.id.btn_eye) };
        // Names pair with buttons by index: the dialog opened by buttons[i] must mention names[i].
        String[] names = { "新华字典", "课程表", "计算器", "视频课堂", "国学故事", "护眼保护" };
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
            TextView content = (TextView) dlg.getWindow().findViewById(R.id.textcontent);
            assertTrue(content.getText().toString().contains(names[i]));
            // Confirming must start DownloadService and close the dialog.
            dlg.getWindow().findViewById(R.id.confirmcall).performClick();
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            assertFalse(dlg.isShowing());
            // the service downloads the whole file, Chinese file names too, and hands it to the installer
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
            // The test takes an empty threadcache as the end of the download; meanwhile Wait keeps
            // the main looper running.
            Wait.until(() -> DownloadService.threadcache.isEmpty());
            String url = download.getStringExtra("url");
            // The saved file is named after the URL's last path part, so an address ending in
            // /x.apk is saved as ayx/apk/x.apk on external storage.
            File file = new File(Environment.getExternalStorageDirectory(), "ayx/apk/" + url.substring(url.lastIndexOf('/') + 1));
            assertEquals(new File("stubs/data/files/" + url.substring("http://".length())).length(), file.length());
            // The finished file is then handed on as a file URI in an activity Intent.
            assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getData());
        }
        // Each installer Intent was taken inside the loop, so nothing else was started.
        assertNull(shadowOf(home).getNextStartedActivity());

        // no network: only the message
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The active network was set to null, which stands for no connection. Confirming the
        // dialog now only shows a toast and starts no service.
        home.findViewById(R.id.btn_dict).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.confirmcall).performClick();
        assertEquals("亲~请检查您的网络...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void partnerAppInstalledOpens() {
        MainActivity home = startHome();
        // The apps are installed after the home has started, so the home checks for a partner app
        // when its button is clicked.
        install("hugh.android.app.zidian", "hugh.android.app.zidian.ZiDian", false);
        install("com.hct.sett", "com.hct.sett.activity.StartUpActtivity", false);
        install("com.anyixun.eye", "com.anyixun.eye.Main", true);
        // The dictionary and guoXue buttons start the partner apps' own activity classes even
        // without a launcher filter; for the eye button only the package is checked.
        assertEquals("hugh.android.app.zidian.ZiDian",
                click(home, home.findViewById(R.id.btn_dict)).getComponent().getClassName());
        assertEquals("com.hct.sett.activity.StartUpActtivity", click(home, guoXue(home)).getComponent().getClassName());
        assertEquals("com.anyixun.eye", click(home, home.findViewById(R.id.btn_eye)).getComponent().getPackageName());
    }

    @Test
    public void resumeInChildModeWithParentPhoneAsksForDeviceAdmin() {
        // Built without the launcher intent; the first start opens nothing.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        SharedUtil.setParentPhone("13800000000", app);
        Stastic.Permission = 3; // back from the parent area
        // Only the pause and resume bring the changed phone and permission into effect, followed
        // by a toast and the device-admin request.
        home.pause().resume();
        assertEquals("已切换到孩子模式", ShadowToast.getTextOfLatestToast());
        Intent admin = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("android.app.action.ADD_DEVICE_ADMIN", admin.getAction());
        ComponentName who = admin.getParcelableExtra("android.app.extra.DEVICE_ADMIN");
        // The request names the app's MyAdmin receiver as the admin component.
        assertEquals("com.solvilor.greenw.studentdz.receiver.MyAdmin", who.getClassName());
    }

    @Test
    public void tetherNeedsEightCharacterPassword() {
        TetherActivity tether = Robolectric.buildActivity(TetherActivity.class).setup().get();
        WifiManager wifi = (WifiManager) app.getSystemService(WifiManager.class);
        // Wi-Fi is on before each try, so its state afterwards shows whether openTether went
        // ahead.
        wifi.setWifiEnabled(true);
        ((EditText) tether.findViewById(R.id.txt_pwd)).setText("1234567");
        // openTether is called directly with a null view, as an onClick method would be. A
        // 7-character password is refused with a toast and leaves Wi-Fi on.
        tether.openTether(null);
        assertEquals("密码至少8位", ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.isWifiEnabled());
        ((EditText) tether.findViewById(R.id.txt_pwd)).setText("12345678");
        tether.openTether(null);
        // With 8 characters openTether goes ahead, and Wi-Fi ends up off.
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void webViewLoadsTheGivenPage() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "http://www.example.com/a")
                .putExtra("title", "学习").putExtra("imei", "123");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The title extra becomes the activity's title.
        assertEquals("学习", web.getTitle());
        // The WebView is the first child of the content frame.
        android.webkit.WebView wv = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.example.com/a", shadowOf(wv).getLastLoadedUrl());
        // the device id goes into the given site's page, and into no other site's
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 50);
        assertEquals("javascript:document.getElementById('DeviceID').value='123'", shadowOf(wv).getLastLoadedUrl());
        // After the client navigates to another host, a progress report loads nothing more, so the
        // last URL stays the navigated one.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/b");
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 50);
        assertEquals("http://other.example/b", shadowOf(wv).getLastLoadedUrl());
    }
}
