/*
 * Exercises the study resources screen, reached through the home's openStudyResource, against
 * StubServer, both online and offline. open builds the home, drops the network if asked, and
 * replays the intent the home started into a new StudyResourceActivity. settle advances the main
 * looper in 100 ms steps until a condition holds, because list pages and banner images arrive as
 * posted work. Rows are read through fresh adapter views, so text and operate reflect the
 * adapter's current data. installed and broadcast change packages through the shadow package
 * manager and the manifest's receiver, while TypeDaoImpl and AppDaoImpl fill or read the stored
 * types and apps.
 */
package com.solvilor.studyresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.Wait;
import com.solvilor.greenw.studentdz.ui.MainActivity;
import com.solvilor.studyresource.db.AppDaoImpl;
import com.solvilor.studyresource.db.DBHelper;
import com.solvilor.studyresource.db.TypeDaoImpl;
import com.solvilor.studyresource.loadimage.WormImageLoader;
import com.solvilor.studyresource.model.App;
import com.solvilor.studyresource.model.Type;
import com.solvilor.studyresource.service.DownloadService;
import com.solvilor.studyresource.ui.StudyResourceActivity;
import com.solvilor.studyresource.widget.CarouselImageViewPager;
import com.solvilor.studyresource.widget.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The study resources screen, opened from the student home against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StudyResourceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        StubServer.start();
    }

    @Test
    public void onlineLoadsTypesBannerAndAppsPageByPage() {
        WormImageLoader.clear(); // the caches empty, and still take the banner's images
        StudyResourceActivity a = open(false);
        PullListView list = a.findViewById(R.id.listView);
        RadioGroup rg = a.findViewById(R.id.rg);
        CarouselImageViewPager banner = a.findViewById(R.id.viewPager);
        // The first page holds 3 apps, and the banner counts as loaded once its adapter is set.
        settle(() -> list.getCount() == 3 && banner.getAdapter() != null);
        assertEquals("小学", ((RadioButton) rg.getChildAt(0)).getText().toString());
        assertEquals("中学", ((RadioButton) rg.getChildAt(1)).getText().toString());
        // The first type's button, whose id is 1, is checked at the start.
        assertEquals(1, rg.getCheckedRadioButtonId());
        // An online load also stores the types, in the order they arrive, so "中学" is second.
        List<Type> stored = new TypeDaoImpl(app).findAllType();
        assertEquals(2, stored.size());
        assertEquals("中学", stored.get(1).getName());
        assertEquals(2, banner.getAdapter().getCount());
        // Waits until every banner image is the first type's picture, found by its tag, and is
        // decoded.
        settle(() -> bannerShows(banner, "img/p"));
        int shown = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of idle time turn the two-page carousel by one, for example from 0 to 1 or
        // from 1 back to 0.
        assertEquals((shown + 1) % 2, banner.getCurrentItem());
        assertEquals("识字卡片", text(list, 0, R.id.txt_name));

        // Scrolling to the last row requests the next page, which grows the list from 3 to 5 rows.
        // A second scroll finds no page left and shows the last-page toast.
        scrollToEnd(list);
        settle(() -> list.getCount() == 5);
        assertEquals("英语单词", text(list, 4, R.id.txt_name));
        scrollToEnd(list);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

        ((RadioButton) rg.getChildAt(1)).performClick();
        // Choosing the second type reloads both the list, now 2 rows, and the banner with its own
        // pictures.
        settle(() -> list.getCount() == 2 && bannerShows(banner, "img/m"));
        assertEquals("化学元素", text(list, 0, R.id.txt_name));
    }

    @Test
    public void offlineShowsStoredTypesAndAppsWithNotice() {
        StudyResourceActivity empty = open(true);
        // With no network and nothing stored, the screen only shows a toast and creates no type
        // buttons.
        assertEquals("未连接网络，无法获得应用分类", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RadioGroup) empty.findViewById(R.id.rg)).getChildCount());

        // Stores two types with one app each, all on page 1, so that the offline screen has data
        // to show.
        new TypeDaoImpl(app).addType(type(1, "小学"));
        new TypeDaoImpl(app).addType(type(2, "中学"));
        new AppDaoImpl(app).insertApp(stored(1, "识字卡片", "example.study.words"));
        new AppDaoImpl(app).insertApp(stored(2, "化学元素", "example.study.elements"));
        StudyResourceActivity a = open(true);
        // Once stored data exists, opening offline shows a dialog and the offline notice and hides
        // the banner.
        assertEquals("您当前处于离线状态", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_offline).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.viewPager).getVisibility());
        RadioGroup rg = a.findViewById(R.id.rg);
        PullListView list = a.findViewById(R.id.listView);
        assertEquals(2, rg.getChildCount());
        // Only the app of the first, checked type is listed.
        assertEquals(1, list.getCount());
        assertEquals("识字卡片", text(list, 0, R.id.txt_name));
        ((RadioButton) rg.getChildAt(1)).performClick();
        // The second type's app is read from the stored rows, with no network involved.
        assertEquals("化学元素", text(list, 0, R.id.txt_name));

        // a newer database version starts the tables again empty
        DBHelper helper = new DBHelper(app);
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertEquals(0, new TypeDaoImpl(app).findAllType().size());
    }

    @Test
    public void rowOffersInstallOrUninstallFromInstalledPackages() throws Exception {
        // The package is installed before the screen opens, so row 1 is already marked as
        // installed.
        installed("example.study.sums");
        StudyResourceActivity a = open(false);
        PullListView list = a.findViewById(R.id.listView);
        settle(() -> list.getCount() == 3);
        assertEquals("安装", text(list, 0, R.id.txt_operate));
        assertEquals("卸载", text(list, 1, R.id.txt_operate));

        // For an installed app, the row's button asks the system to uninstall it by package name.
        operate(list, 1);
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:example.study.sums", delete.getDataString());

        operate(list, 0);
        // For an app that is not installed, the button starts DownloadService with the app's URL.
        // open cleared earlier service starts, so this is the first one.
        Intent download = shadowOf(a).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://downloads.example/studyres/words.apk", download.getStringExtra("url"));

        File apk = new File(Environment.getExternalStorageDirectory(), "ayx/apk/pinyin.apk");
        apk.getParentFile().mkdirs();
        // A file already exists at the path the third row downloads to, so its button asks whether
        // to download again.
        assertTrue(apk.createNewFile());
        operate(list, 2);
        AlertDialog reuse = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装文件已经存在，是否重新下载", shadowOf(reuse).getMessage().toString());
        // Declining the new download installs the existing file instead.
        reuse.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void packageBroadcastsUpdateTheRow() throws Exception {
        StudyResourceActivity a = open(false);
        PullListView list = a.findViewById(R.id.listView);
        settle(() -> list.getCount() == 3);
        assertEquals("安装", text(list, 0, R.id.txt_operate));

        installed("example.study.words");
        // The row changes only after the package broadcast reaches the receiver.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "example.study.words");
        assertEquals("卸载", text(list, 0, R.id.txt_operate));

        shadowOf(app.getPackageManager()).deletePackage("example.study.words");
        // Removing the package and sending the broadcast turns the row back to install.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "example.study.words");
        assertEquals("安装", text(list, 0, R.id.txt_operate));
    }

    /** The home's 学习资源 button, as the launcher screen joins it. */
    private StudyResourceActivity open(boolean offline) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (offline) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        // Clears the activities started while the home was set up, so the next one read is the one
        // openStudyResource launches.
        shadowOf(app).clearNextStartedActivities();
        home.openStudyResource(null);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Clears the services started during home setup, so the tests read only services the
        // resource screen starts.
        shadowOf(app).clearStartedServices();
        return Robolectric.buildActivity(StudyResourceActivity.class, next).setup().get();
    }

    /** Robolectric registers manifest receivers by action only, so the system's package broadcast is
     *  resolved through the manifest's filters and handed to the receiver as the system would. */
    private void broadcast(String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match, or the test could not tell which one to call.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    /** Runs the main looper with its clock moving (Volley's image loader batches its answers). */
    private static void settle(BooleanSupplier condition) {
        Wait.until(() -> {
            // idleFor moves the clock as well as running posted work, so delayed tasks get their
            // turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static void scrollToEnd(PullListView list) {
        // Scrolling to the last row is what asks for the next page; two seconds of idle time let
        // the scroll and the request run.
        list.smoothScrollToPosition(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static boolean bannerShows(CarouselImageViewPager banner, String picture) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            ImageView img = (ImageView) banner.getChildAt(i);
            Drawable d = img.getDrawable();
            // Every child must carry a tag naming the expected picture and hold a decoded bitmap
            // 160 px wide.
            if (!((String) img.getTag()).contains(picture) || !(d instanceof BitmapDrawable)
                    || ((BitmapDrawable) d).getBitmap().getWidth() != 160) {
                return false;
            }
        }
        // An empty banner never counts as showing the picture.
        return banner.getChildCount() > 0;
    }

    private static String text(PullListView list, int row, int id) {
        // A null convertView makes the adapter build a fresh row from its current data.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void operate(PullListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_operate).performClick();
    }

    private void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Besides the package itself, an 8 by 8 icon is registered for it, so looking up its icon
        // finds one.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    private static Type type(int id, String name) {
        Type type = new Type();
        type.setId(id);
        type.setName(name);
        return type;
    }

    private static App stored(int type, String name, String pkg) {
        App app = new App();
        app.setType(type);
        app.setName(name);
        app.setPkg(pkg);
        app.setPage(1);
        // All stored apps share one download URL, which these tests never fetch.
        app.setUrl("http://downloads.example/studyres/x.apk");
        return app;
    }
}
