/*
 * Runs a Handler loop on the service's main thread that recomputes the lock state every PERIOD
 * milliseconds. Each pass reads all vclockjz ranges, writes "0" or "1" to Lock_SStatus in
 * vcvariable, reads two more variables and hands all three to LockLayer.LockView. Calling
 * onStartCommand again restarts the loop rather than adding a second one.
 */
package com.solvilor.greenw.studentdz.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;

import com.solvilor.greenw.studentdz.db.MyDbAdapter;
import com.solvilor.greenw.studentdz.util.LockLayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 守护服务：按 vclockjz 中的锁屏时间（"HH:mm"，首尾都算在内）锁屏与解锁，每30秒检查一次
 */
public class AlarmService extends Service {
	/**
	 * 30 000 ms, so a lock change can take up to about half a minute to apply.
	 */
	private static final long PERIOD = 30 * 1000;
	private final Handler handler = new Handler();
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			checkLock();
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing the pending callback first keeps repeated startService calls from stacking
		// parallel check loops.
		handler.removeCallbacks(check);
		// Runs the first check at once; run() then reposts itself, so the loop continues until
		// onDestroy removes it.
		check.run();
		// START_STICKY asks the system to recreate the service after it is killed, which restarts
		// the loop.
		return START_STICKY;
	}

	private void checkLock() {
		// Zero-padded 24-hour text, so plain string comparison against stored times orders
		// correctly.
		String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
		MyDbAdapter dbAdapter = new MyDbAdapter(this);
		SQLiteDatabase db = dbAdapter.open();
		String SSta = "0";
		Cursor c = dbAdapter.ListAllByTabName(db, "vclockjz");
		while (c.moveToNext()) {
			// Any one matching row is enough. Example: now "07:05" with a row "07:00" to "08:00"
			// gives "07:05" >= "07:00" and <= "08:00", so SSta becomes "1".
			if (now.compareTo(c.getString(c.getColumnIndex("starttime"))) >= 0
					&& now.compareTo(c.getString(c.getColumnIndex("stoptime"))) <= 0) {
				SSta = "1";
			}
		}
		c.close();
		// Written before the other variables are read, on the same handle, which is closed just
		// below before LockView runs.
		dbAdapter.UpdateValue(db, "Lock_SStatus", SSta);
		String YSP = dbAdapter.ListValue(db, "Lock_YStatus");
		String Mome = dbAdapter.ListValue(db, "Lock_YStatus_Time");
		dbAdapter.close();
		// When YSP is "1" an empty string is passed in place of the stored Lock_YStatus_Time.
		new LockLayer(this).LockView(SSta, YSP, "1".equals(YSP) ? "" : Mome);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
