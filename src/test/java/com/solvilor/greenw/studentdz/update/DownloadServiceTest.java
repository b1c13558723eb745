/*
 * Tests the download service's notification buttons and its reaction to lost connectivity against
 * a loopback server set up in startDownload. The server thread announces 4 bytes and sends the
 * first 2, counts down halfSent, then blocks on release before sending the last 2. Every test
 * therefore begins with a worker thread stuck partway through its read. click presses a button in
 * the notification's inflated content view, and finishWorker lets the read finish and joins the
 * worker before the file is checked. tearDown releases the server and clears the static
 * threadcache so that no worker entry carries over to the next test.
 */
package com.solvilor.greenw.studentdz.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.Wait;
import com.solvilor.studyresource.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/**
 * Issue 4, job 2: the notification's pause, restart and cancel, and lost connectivity, act on a
 * running download. The file comes from a server of the test's own that sends half of it and
 * holds the rest until the test releases it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Opened once the server has sent the first half, so the test knows the worker is
     * mid-download.
     */
    private final CountDownLatch halfSent = new CountDownLatch(1);
    /**
     * Holds back the second half until a test or tearDown opens it.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private Application app;
    private NotificationManager nm;
    private ServerSocket server;
    private String url;
    private DownloadService service;
    private DownloadService.MyThread worker;

    @Before
    public void startDownload() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Port 0 lets the system choose a free port, a backlog of 1 is enough for one connection,
        // and the socket listens only on loopback.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = server.accept()) {
                // Reads the request once, up to 4096 bytes, only so the reply follows it; its
                // contents are never checked.
                s.getInputStream().read(new byte[4096]);
                OutputStream out = s.getOutputStream();
                // The header promises 4 bytes but only "PK" is sent, which leaves the body half
                // delivered.
                out.write("HTTP/1.0 200 OK\r\nContent-Length: 4\r\n\r\nPK".getBytes());
                out.flush();
                halfSent.countDown();
                release.await();
                // Bytes 5 and 6 complete the 4 announced bytes once release is opened.
                out.write(new byte[] {5, 6});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        url = "http://localhost:" + server.getLocalPort() + "/slow.apk";
        service = Robolectric.buildService(DownloadService.class, new Intent().putExtra("url", url))
                .create().startCommand(0, 1).get();
        // After startCommand the worker is registered under its URL; it is kept for the isAlive
        // and join checks.
        worker = DownloadService.threadcache.get(url);
        // No test acts until the first half has been sent.
        halfSent.await();
    }

    @After
    public void tearDown() throws Exception {
        // Releasing first lets a server thread that is still blocked finish its write before the
        // listening socket closes.
        release.countDown();
        server.close();
        // threadcache is static, so an entry left here would be seen by the next test.
        DownloadService.threadcache.clear();
    }

    private void click(int button) {
        FrameLayout parent = new FrameLayout(app);
        // Inflates the posted notification, found by the service's notify id, into a throwaway
        // parent so that the button's real click handling runs.
        shadowOf(nm).getNotification(service.getNotifyflag()).contentView.apply(app, parent)
                .findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file() {
        // The service saves to ayx/apk under the last path segment of the URL, here slow.apk.
        return new File(Environment.getExternalStorageDirectory(), "ayx/apk/slow.apk");
    }

    private void finishWorker() throws InterruptedException {
        release.countDown();
        // The join is bounded at 10 seconds so that a worker which never returns cannot hang the
        // suite.
        worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pauseHoldsTheDownloadAndRestartCompletesIt() throws Exception {
        click(R.id.bt_pause);
        release.countDown();
        // The rest of the data is available now, yet after 500 ms the paused worker is still alive
        // and no installer has been started.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(worker.isAlive());
        assertNull(shadowOf(app).getNextStartedActivity());

        click(R.id.bt_start);
        // threadcache empties when the download completes; a length of 4 shows both halves were
        // written after the restart.
        Wait.until(() -> DownloadService.threadcache.isEmpty());
        assertEquals(4, file().length());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelStopsTheWorkerAndDropsThePartialFile() throws Exception {
        click(R.id.bt_cancle);
        // Cancel clears the notification and the cache entry at once, while the worker is still
        // blocked in its read.
        assertEquals(0, shadowOf(nm).size());
        assertFalse(DownloadService.threadcache.containsKey(url));
        // The worker's read returns only now, and the check below shows it then deletes the
        // partial file.
        finishWorker();
        assertFalse(file().exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The same download started again after a cancel keeps its file when the cancelled worker's read returns. */
    @Test
    public void downloadStartedAgainAfterCancelKeepsItsFile() throws Exception {
        click(R.id.bt_cancle);
        // A second server thread answers the restarted download with all 4 bytes at once, while
        // the first connection is still held open.
        new Thread(() -> {
            try (Socket s = server.accept()) {
                s.getInputStream().read(new byte[4096]);
                s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 4\r\n\r\n".getBytes());
                s.getOutputStream().write(new byte[] {'P', 'K', 7, 8});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // Start id 2 restarts the same URL on the running service instance.
        service.onStartCommand(new Intent().putExtra("url", url), 0, 2);
        Wait.until(() -> DownloadService.threadcache.isEmpty());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // The cancelled worker is released only after the new download has finished; its cleanup
        // must leave the new file intact.
        finishWorker();
        assertArrayEquals(new byte[] {'P', 'K', 7, 8}, Files.readAllBytes(file().toPath()));
    }

    @Test
    public void lostConnectivityStopsTheService() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network together with the connectivity broadcast is how lost connectivity
        // is produced here.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络异常，下载服务停止！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(nm).size());
        assertTrue(DownloadService.threadcache.isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // As with cancel, the partial file is expected to be gone once the blocked worker returns.
        finishWorker();
        assertFalse(file().exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
