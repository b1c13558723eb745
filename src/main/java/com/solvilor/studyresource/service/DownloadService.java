/*
 * Downloads apk files by url, each on its own MyThread, and hands each finished file to the
 * package installer. onStartCommand starts a worker unless the static threadcache already holds
 * one for that url, and gives it a fresh notifyflag that serves as both its notification id and
 * its PendingIntent request code. Notification buttons broadcast pause, restart and cancel actions
 * to the DownloadReceiver registered in onCreate. Workers post progress and results to the
 * main-thread handler, so show and finish run there, and the service stops once the cache is
 * empty.
 */
package com.solvilor.studyresource.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.studyresource.receiver.DownloadReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务：每个url一个工作线程，下载到 ayx/apk/ 下，通知栏可暂停、继续、取消，下载完成后交给安装程序。
 */
public class DownloadService extends Service {
	/**
	 * Maps a url to its running worker; because it is static and public, it outlives a service
	 * instance and is reachable from other classes.
	 */
	public static Map<String, MyThread> threadcache = new HashMap<String, MyThread>();
	private int notifyflag = 0; // Notification唯一标识
	private NotificationManager notificationMrg;
	private DownloadReceiver receiver;
	private Handler handler = new Handler();

	public int getNotifyflag() {
		return notifyflag;
	}

	public void setNotifyflag(int notifyflag) {
		this.notifyflag = notifyflag;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationMrg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		receiver = new DownloadReceiver(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("android.basic.notification.click.pause");
		filter.addAction("android.basic.notification.click.restart");
		filter.addAction("android.basic.notification.click.cancel");
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("url");
		if (url != null && !threadcache.containsKey(url)) {
			// ++notifyflag numbers downloads 1, 2, 3 and so on; show(0) posts the notification
			// before the thread starts. A null intent or a missing url starts nothing.
			MyThread thread = new MyThread(url, ++notifyflag);
			threadcache.put(url, thread);
			thread.show(0);
			thread.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// DownloadReceiver也会在断网时直接调用onDestroy
		if (receiver != null) {
			// Runs its body only once, since receiver is then nulled. Each worker is told to stop
			// and dropped from the cache, and later reaches finish with changer false, which
			// deletes its part file without a toast.
			unregisterReceiver(receiver);
			receiver = null;
			for (MyThread thread : threadcache.values()) {
				thread.setchanger(false);
			}
			threadcache.clear();
			stopSelf();
		}
		super.onDestroy();
	}

	/**
	 * Using flag as the request code keeps each download's buttons apart, since intents that
	 * differ only in extras would otherwise share one PendingIntent. The action suffix must match
	 * the names registered in onCreate.
	 */
	private PendingIntent action(String name, int flag, String url) {
		Intent intent = new Intent("android.basic.notification.click." + name);
		intent.putExtra("flag", flag);
		intent.putExtra("url", url);
		return PendingIntent.getBroadcast(this, flag, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private void finish(MyThread thread, boolean done) {
		// Removes the entry only while it still maps to this worker; if the map holds another
		// worker for the url, or none, it is left alone.
		if (threadcache.get(thread.url) == thread) {
			threadcache.remove(thread.url);
		}
		notificationMrg.cancel(thread.flag);
		if (done) {
			// On success the part file takes the final name and an install view is started;
			// NEW_TASK is needed to start an activity from a service.
			thread.part.renameTo(thread.file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(thread.file), "application/vnd.android.package-archive");
			startActivity(intent);
		} else {
			// changer is still true only when the loop ended by an exception rather than by a
			// stop, so only real failures are toasted.
			thread.part.delete();
			if (thread.changer) {
				Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
		if (threadcache.isEmpty()) {
			stopSelf();
		}
	}

	public class MyThread extends Thread {
		private final String url;
		private final int flag;
		private final File file;
		private final File part; // this worker's own file until it is done, so that a newer worker for the url keeps its file
		private final RemoteViews views;
		/**
		 * Volatile because the main thread sets these while run reads them. changer false ends the
		 * download as not done; suspend true holds the loop in a 100 ms sleep.
		 */
		private volatile boolean changer = true;
		private volatile boolean suspend = false;

		MyThread(String url, int flag) {
			this.url = url;
			this.flag = flag;
			File dir = new File(Environment.getExternalStorageDirectory(), "ayx" + File.separator + "apk");
			dir.mkdirs();
			file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			part = new File(dir, file.getName() + "." + getId() + ".part");
			views = new RemoteViews(getPackageName(), R.layout.notification_version);
			views.setTextViewText(R.id.n_title, file.getName());
			views.setOnClickPendingIntent(R.id.bt_pause, action("pause", flag, url));
			views.setOnClickPendingIntent(R.id.bt_start, action("restart", flag, url));
			views.setOnClickPendingIntent(R.id.bt_cancle, action("cancel", flag, url));
		}

		public void setchanger(boolean changer) {
			this.changer = changer;
		}

		public void setSuspend(boolean suspend) {
			this.suspend = suspend;
		}

		/**
		 * Ignored once stopped, so a queued progress update does not re-post a stopped worker's
		 * notification.
		 */
		private void show(int percent) {
			if (!changer) {
				return;
			}
			views.setProgressBar(R.id.n_progress, 100, percent, false);
			views.setTextViewText(R.id.n_text, percent + "%");
			Notification notification = new Notification.Builder(DownloadService.this)
					.setSmallIcon(android.R.drawable.stat_sys_download)
					.setContent(views).setOngoing(true).build();
			notificationMrg.notify(flag, notification);
		}

		@Override
		public void run() {
			boolean done = false;
			try {
				// Sent percent-encoded, as a phone's HTTP stack sends a file name with Chinese characters.
				HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
				// This is -1 when the server sends no length, which turns off progress updates.
				long length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					long count = 0;
					int n, percent = 0;
					while (changer) {
						while (suspend && changer) {
							Thread.sleep(100);
						}
						// Checked again after a pause, so a cancel during the pause reads no more
						// data.
						if (!changer || (n = in.read(buffer)) == -1) {
							break;
						}
						out.write(buffer, 0, n);
						count += n;
						// A post happens only when the whole percent rises. With length 1,000,000,
						// 8,192 bytes give 0 and nothing is posted, while 16,384 bytes give 1 and
						// queue show(1).
						if (length > 0 && count * 100 / length > percent) {
							percent = (int) (count * 100 / length);
							final int shown = percent;
							handler.post(new Runnable() {
								public void run() {
									show(shown);
								}
							});
						}
					}
					// True only when the stream ended without a stop; a stop, or any exception,
					// leaves it false.
					done = changer;
				} finally {
					out.close();
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final boolean result = done;
			handler.post(new Runnable() {
				public void run() {
					finish(MyThread.this, result);
				}
			});
		}
	}
}
