/*
 * Shows the app's custom two-button dialog, either as a generic prompt or as an update prompt that
 * starts DownloadService, and checks for network connectivity. Both dialog methods inflate
 * bro_setup_dialog into the window after show() and wire the confirm and cancel buttons.
 * ShowDialog keeps its dialog in a static field so that cancelDialog can close it later. The
 * update dialog handles its own dismissal.
 */
package com.vc.browser.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.studyresource.service.DownloadService;

public class DialogUtil {
	/**
	 * Holds only the most recent ShowDialog dialog: a second ShowDialog call overwrites the
	 * reference, and the earlier dialog can then no longer be closed through cancelDialog.
	 */
	protected static AlertDialog loadingDialog;

	public static void ShowDialog(Context context, String Title,
			String Boby, View.OnClickListener listener_sure,
			View.OnClickListener listener_cannel) {
		loadingDialog = new AlertDialog.Builder(context).create();
		// The content view is set after show(), because the AlertDialog installs its own layout
		// when first shown and would otherwise replace this one.
		loadingDialog.show();
		Window window = loadingDialog.getWindow();
		window.setContentView(R.layout.bro_setup_dialog);
		TextView texttitle = (TextView) window.findViewById(R.id.texttitle);
		texttitle.setText(Title);
		TextView textcontent = (TextView) window.findViewById(R.id.textcontent);
		textcontent.setText(Boby);
		Button ok = (Button) window.findViewById(R.id.confirmcall);
		Button cancel = (Button) window.findViewById(R.id.cancellcall);
		// The caller's listeners are responsible for closing the dialog, either through
		// cancelDialog or by other means; these buttons do not dismiss it themselves.
		ok.setOnClickListener(listener_sure);
		cancel.setOnClickListener(listener_cannel);
	}

	public static void cancelDialog() {
		// Safe to call before any ShowDialog or repeatedly; it does nothing when no dialog has
		// been created.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public static void ShowUpdata(final Context context) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.bro_setup_dialog);
		TextView texttitle = (TextView) window.findViewById(R.id.texttitle);
		texttitle.setText("软件升级提示");
		TextView textcontent = (TextView) window.findViewById(R.id.textcontent);
		textcontent.setText("发现新版本,建议立即更新使用。");
		Button ok = (Button) window.findViewById(R.id.confirmcall);
		Button cancel = (Button) window.findViewById(R.id.cancellcall);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean netflag = isNetworkAvailable(context);
				// The download is skipped when offline or when DownloadService.threadcache already
				// has this URL as a key, which avoids starting a second download of the same file.
				// Only the offline case shows a toast; a download already in progress is ignored
				// silently.
				if (!netflag
						| DownloadService.threadcache
								.containsKey("https://downloads.app.example/plat/app.apk")) {
					if (!netflag) {
						Toast.makeText(context, "网络异常，请检查你的网络",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent(context, DownloadService.class);
					intent.putExtra("url", "https://downloads.app.example/plat/app.apk");
					context.startService(intent);
				}
				// Runs on every path, so the dialog closes whether the download started or not.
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
	 * Returns true as soon as any network reports CONNECTED. It returns false when the
	 * ConnectivityManager is unavailable, the info array is null, or no network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo[] info = connect.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {

						return true;
					}
				}
			}
		}
		return available;
	}
}
