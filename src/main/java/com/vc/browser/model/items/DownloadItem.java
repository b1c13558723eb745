/*
 * Downloads one url on a new thread into the public downloads folder and reports start, progress
 * and finish through EventController, passing the item itself as data. startDownload fires the
 * start event and then starts the thread. run always ends with the finished event, and
 * mErrorMessage is set if anything failed. Events are posted to the main looper, so listeners run
 * on the UI thread and read the item's state as it is when they run.
 */
package com.vc.browser.model.items;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.vc.browser.events.EventController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A file downloaded from a page into the external storage's download folder. */
public class DownloadItem implements Runnable {

	private String mUrl;
	private String mFileName;
	private int mProgress = 0;
	private String mErrorMessage = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public DownloadItem(Context context, String url) {
		mUrl = url;
		// The name is guessed from the url alone, since no content disposition or mime type is
		// passed.
		mFileName = URLUtil.guessFileName(url, null, null);
	}

	public String getUrl() {
		return mUrl;
	}

	public String getFileName() {
		return mFileName;
	}

	public int getProgress() {
		return mProgress;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void startDownload() {
		fireEvent("EVT_DOWNLOAD_ON_START");
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			folder.mkdirs();
			final HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			final long size = connection.getContentLength();
			final InputStream in = connection.getInputStream();
			final OutputStream out = new FileOutputStream(new File(folder, mFileName));
			final byte[] buffer = new byte[4096];
			long done = 0;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				// Fires only when the whole percent changes: a size of 200,000 with 4,096 bytes
				// done gives 2. An unknown size of -1 sends no progress.
				if (size > 0 && done * 100 / size != mProgress) {
					mProgress = (int) (done * 100 / size);
					fireEvent("EVT_DOWNLOAD_ON_PROGRESS");
				}
			}
			out.close();
			in.close();
			// Set to 100 only on success; after a failure, progress stays where it stopped.
			mProgress = 100;
		} catch (Exception e) {
			mErrorMessage = e.toString();
		}
		fireEvent("EVT_DOWNLOAD_ON_FINISHED");
	}

	/** Hands the event to the listeners on the main thread. */
	private void fireEvent(final String event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				EventController.getInstance().fireDownloadEvent(event, DownloadItem.this);
			}
		});
	}
}
