/*
 * Stateless helpers that the browser's screens call directly: small dialogs and toasts built on
 * the given Context, share and clipboard intents, and pixel sizes for buttons and favicons
 * computed from the display density. Nothing is kept between calls.
 */
package com.vc.browser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.solvilor.greenw.studentdz.R;

public class ApplicationUtils {

	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 is returned when the package manager doesn't know the package name.
			return -1;
		}
	}

	/** 确认对话框，“是”执行 onYes。 */
	public static void showYesNoDialog(Context context, int icon, int title, int message, DialogInterface.OnClickListener onYes) {
		// The dialog is cancelable, so Back closes it without calling onYes, just as No does.
		new AlertDialog.Builder(context)
		.setCancelable(true)
		.setIcon(icon)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(android.R.string.yes, onYes)
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create()
		.show();
	}

	/** 用别的应用分享网页的标题和地址。 */
	public static void sharePage(Activity activity, String title, String url) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The address travels as the shared text and the title as the subject.
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.bro_Main_ShareChooserTitle)));
	}

	public static void copyTextToClipboard(Context context, String text, String toastMessage) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text also serves as the clip's label.
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
		Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
	}

	/** 存储卡可用时为 true，不可用时按 showMessage 提示。 */
	public static boolean checkCardState(Context context, boolean showMessage) {
		// Only MEDIA_MOUNTED counts as usable; a card that is absent or mounted read-only gives
		// false.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (showMessage) {
				new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.bro_Commons_SDCardErrorTitle)
				.setMessage(R.string.bro_Commons_SDCardErrorNoSDMsg)
				.setPositiveButton(android.R.string.ok, null)
				.show();
			}
			return false;
		}
		return true;
	}

	private static int dip(Context context, int dp) {
		// Rounds to the nearest pixel. At density 1.33, 32 dp is 42.56; adding 0.5 gives 43.06,
		// which is cut to 43.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getImageButtonSize(Context context) {
		return dip(context, 32);
	}

	public static int getFaviconSize(Context context) {
		return dip(context, 16);
	}

	public static int getFaviconSizeForBookmarks(Context context) {
		return dip(context, 24);
	}
}
