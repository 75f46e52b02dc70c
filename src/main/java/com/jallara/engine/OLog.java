/*
 * Gives logging calls a shared entry point. Only a() reaches android.util.Log, always at error
 * level under the tag the caller passes. String.format is applied only when extra arguments are
 * supplied, so a message with a literal '%' and no arguments is written unchanged.
 */
package com.jallara.engine;

import android.util.Log;

public class OLog {
	public static final String mTag = "ifsunsee";

	public static final boolean USE_LOGV = true;
	public static final boolean USE_LOGD = true;
	public static final boolean USE_LOGI = true;
	public static final boolean USE_LOGW = true;
	public static final boolean USE_LOGE = true;
	public static final boolean USE_LOGA = true;

	// Only a() writes to the log; the level methods below are no-ops.
	public static void v(String tag, String msg, Object... args)
	{
	}

	public static void d(String tag, String msg, Object... args) {
	}

	public static void i(String tag, String msg, Object... args) {
	}

	public static void w(String tag, String msg, Object... args) {
	}

	public static void e(String tag, String msg, Object... args) {
	}

	public static void a(String tag, String msg, Object... args) {
			// With arguments, a format string that doesn't match them makes String.format throw,
			// and the exception reaches the caller.
			if (args.length != 0)
				Log.e(tag, String.format(msg, args));
			else
				Log.e(tag, msg);
	}
}
