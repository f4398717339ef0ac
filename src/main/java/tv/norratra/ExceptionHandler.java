/*
 * Uncaught-exception handler that logs the throwable with the failing thread's name, then kills
 * its own process rather than passing it on.
 */
package tv.norratra;

import android.content.Context;
import android.os.Process;
import android.util.Log;

/**
 * 未捕获异常处理: 记录日志后结束进程.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	public ExceptionHandler(Context context) {
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("ExceptionHandler", "uncaught exception in " + thread.getName(), ex);
		Process.killProcess(Process.myPid());
	}
}
