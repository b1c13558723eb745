/*
 * Stores only the flag, whereas the real SDK's enableDebug turns on its debug logging.
 */
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the push service's configuration (the push service itself is not rebuilt here).
 */
public class XGPushConfig {
	static boolean debug;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
