/*
 * Static helpers for checking whether a service runs, loading drawables, turning a drawable into a
 * Bitmap and showing toasts.
 */
package com.solvilor.greenw.studentdz.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.util.List;

public class CommonUtil {
	/**
	 * 服务是否正在运行
	 */
	public static boolean isWorked(Context context, String serviceClassName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so none are cut off by a limit.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			// Compares fully qualified class names, so the caller must pass the whole name, such
			// as Class.getName().
			if (info.service.getClassName().equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}

	public static Drawable getDrawableById(int id, Context context) {
		return context.getResources().getDrawable(id);
	}

	/**
	 * 图标转为位图：自适应或矢量图标画到一张位图上，null 仍为 null
	 */
	public static Bitmap getBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable == null) {
			return null;
		}
		// Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
		// -1 becomes a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		// Bounds must be set to the bitmap size, or draw paints into empty bounds and leaves the
		// bitmap blank.
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void Toast_SHORT(Context context, String text) {
		// Must be called on a thread with a Looper, such as the main thread, as Toast requires.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void Toast_LONG(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
