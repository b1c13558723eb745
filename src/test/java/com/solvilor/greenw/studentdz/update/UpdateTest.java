/*
 * Checks the update path from two entry points against StubServer: the home MainActivity's check
 * at start, and UpDateActivity's version screen, followed by DownloadService fetching the APK and
 * starting the installer. startHomeAndJoinCheck waits for the home's own worker threads and then
 * drains the main looper, so any update dialog has already been shown. Setting
 * Stastic.localVersion to 2 makes the installed version current, and then neither screen offers an
 * update. updateDialog finds the prompt by its title, and nextDownload pulls started services
 * until it reaches DownloadService.
 */
package com.solvilor.greenw.studentdz.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.Wait;
import com.solvilor.greenw.studentdz.ui.MainActivity;
import com.solvilor.greenw.studentdz.ui.UpDateActivity;
import com.solvilor.greenw.studentdz.util.Stastic;
import com.solvilor.studyresource.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Issue 4, job 1: the update check at home start and on the update screen, with the download that follows. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;

    @Before
    public void setUp() {
        // The stub server is started before each test, since the checks and downloads all go to
        // it.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.texttitle);
            // isShowing is required because a dismissed dialog stays in getShownDialogs, and the
            // null check skips dialogs without a texttitle view.
            if (d.isShowing() && title != null && "软件升级提示".contentEquals(title.getText())) {
                return d;
            }
        }
        return null;
    }

    private Intent nextDownload() {
        // Each call removes the intent from the queue, so services other than DownloadService are
        // used up; null means the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(DownloadService.class.getName())) {
                return i;
            }
        }
        return null;
    }

    private static MainActivity startHomeAndJoinCheck() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads whose class name starts with "MainActivity$" belong to nested or anonymous
            // classes of the home. Each such thread gets up to 10 seconds.
            if (t.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
                t.join(10000);
            }
        }
        // Runs what those threads posted back to the main thread, such as showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void homeOffersNewerVersionAndConfirmStartsDownload() throws Exception {
        startHomeAndJoinCheck();
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.confirmcall).performClick();
        // Confirming only queues the service intent, and the test reads its URL from that intent.
        Intent download = nextDownload();
        assertEquals("https://downloads.app.example/plat/app.apk", download.getStringExtra("url"));
    }

    @Test
    public void homeStaysQuietWhenInstalledVersionIsCurrent() throws Exception {
        // With 2 as the local version the home finds nothing newer, so no update dialog appears.
        Stastic.localVersion = 2;
        startHomeAndJoinCheck();
        assertNull(updateDialog());
    }

    @Test
    public void updateScreenShowsNewVersionAndItsButtonDownloadsAndInstalls() throws Exception {
        UpDateActivity screen = Robolectric.buildActivity(UpDateActivity.class).setup().get();
        TextView date = screen.findViewById(R.id.DataTv);
        // The fields fill in asynchronously, so the test waits for the date and only then checks
        // the other fields.
        Wait.until(() -> "2015-06-01".contentEquals(date.getText()));
        assertEquals("1.1", ((TextView) screen.findViewById(R.id.VerNameTv)).getText().toString());
        assertEquals("2.1M", ((TextView) screen.findViewById(R.id.SizeTv)).getText().toString());
        assertEquals("修复已知问题", ((TextView) screen.findViewById(R.id.MemoTv)).getText().toString());
        View button = screen.findViewById(R.id.UpDate_Btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        // The button only records a service start, so the test builds the service itself from that
        // intent and starts it.
        DownloadService service = Robolectric.buildService(DownloadService.class, nextDownload())
                .create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(service.getNotifyflag());
        // The notification posted under the service's notify id uses the version layout.
        assertEquals(R.layout.notification_version, shown.contentView.getLayoutId());
        Wait.until(() -> DownloadService.threadcache.isEmpty());

        File file = new File(Environment.getExternalStorageDirectory(), "ayx/apk/update.apk");
        // The saved file must match, byte for byte, the file the stub server serves.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(
                new File("stubs/data/files/downloads.example/plat/update.apk").toPath()), Files.readAllBytes(file.toPath())));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is started from the service rather than from an activity, and that
        // requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // After a finished download the notification is gone and the service has stopped itself.
        assertEquals(0, shadowOf(nm).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void downloadTheServerLacksIsReportedAndNotInstalled() {
        Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("url", "http://downloads.example/plat/missing.apk")).create().startCommand(0, 1);
        Wait.until(() -> DownloadService.threadcache.isEmpty());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no file behind and starts no installer.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ayx/apk/missing.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateScreenSaysCurrentWhenInstalledVersionIsCurrent() {
        Stastic.localVersion = 2;
        UpDateActivity screen = Robolectric.buildActivity(UpDateActivity.class).setup().get();
        TextView name = screen.findViewById(R.id.VerNameTv);
        // The text starts empty, so any text at all means the check has answered.
        Wait.until(() -> name.getText().length() > 0);
        assertEquals("已经是最新版本", name.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.UpDate_Btn).getVisibility());
    }
}
