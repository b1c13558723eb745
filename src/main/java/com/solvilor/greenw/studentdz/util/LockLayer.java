/*
 * Shows or hides one opaque full-screen overlay window with a note, chosen from two status
 * strings. LockView calls lock, which adds the window only the first time and afterwards only
 * replaces its note, or unlock, which removes it. The view lives in a static field, so every
 * LockLayer instance acts on the same overlay.
 */
package com.solvilor.greenw.studentdz.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;

/**
 * 锁屏层：在所有窗口之上盖一层 lock_view，整个应用共用一层
 */
public class LockLayer {
	private static final String DEFAULT_NOTE = "现在是锁屏时间，请休息一下";
	/**
	 * Null exactly when no overlay is added; unlock resets it, so the next lock inflates a fresh
	 * view.
	 */
	private static View lockView;
	private final Context context;

	public LockLayer(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * @param SSta 锁屏时间状态，"1" 为在锁屏时间内
	 * @param YSP  家长锁屏状态，"1" 为已锁
	 * @param Mome 锁屏界面上的说明，空则用默认说明
	 */
	public void LockView(String SSta, String YSP, String Mome) {
		// Either flag equal to "1" locks; any other value, null included, unlocks, since equals on
		// the literal accepts null.
		if ("1".equals(SSta) || "1".equals(YSP)) {
			lock(Mome);
		} else {
			unlock();
		}
	}

	private void lock(String mome) {
		if (lockView == null) {
			lockView = LayoutInflater.from(context).inflate(R.layout.lock_view, null);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
							: WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.OPAQUE);
			windowManager().addView(lockView, lp);
		}
		((TextView) lockView.findViewById(R.id.suopingjieshaoTv)).setText(TextUtils.isEmpty(mome) ? DEFAULT_NOTE : mome);
	}

	private void unlock() {
		if (lockView != null) {
			windowManager().removeView(lockView);
			lockView = null;
		}
	}

	private WindowManager windowManager() {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
}
