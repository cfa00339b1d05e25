/*
 * Singleton default uncaught-exception handler. init stores the context and installs this object,
 * remembering whichever handler was installed before. Each uncaught exception is logged with the
 * thread name and then passed on to that earlier handler, so the usual crash handling still runs.
 */
package com.quarelix.weiliang.custom;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常：记录日志后交给系统原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Guards against a repeated init, which would record this object as its own delegate and
		// recurse forever.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// Without an earlier handler, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
