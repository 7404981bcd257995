/*
 * Acts as an uncaught-exception handler that logs the throwable's stack trace, starts
 * CrashReportActivity with the throwable attached, and then ends its own process. The public
 * static getStackTraceString also renders any throwable's trace as text.
 */
package us.renbenix.april.crash;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.UnknownHostException;

import us.renbenix.common.config.DebugFlags;
import us.renbenix.common.log.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    // Returns an empty string when the failure was caused by an unknown host
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        // Walks the whole cause chain, so an UnknownHostException nested at any depth suppresses
        // the trace, not only a top-level one.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // printStackTrace writes the full trace, including "Caused by" sections, into the
        // StringWriter.
        tr.printStackTrace(printWriter);
        printWriter.flush();
        return result.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.log("uncaughtException Fatal exception start ======================================");
        Logger.log("uncaughtException " + getStackTraceString(throwable));
        Logger.log("uncaughtException Fatal exception end ======================================");
        // 跳转爆掉报告界面
        Intent intent = new Intent(context, CrashReportActivity.class);
        // The throwable travels as a Serializable extra, and the key must match the one
        // CrashReportActivity reads back.
        intent.putExtra("Stacktrace", throwable);
        // NEW_TASK is needed because the stored context need not be an Activity; in debug,
        // CLEAR_TASK also drops the existing task so the report screen starts as a fresh root.
        if (DebugFlags.debug) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
        }
        // 退出程序
        android.os.Process.killProcess(android.os.Process.myPid());
        // The exit status 10 applies only if the process is still running after killProcess.
        System.exit(10);
    }
}
