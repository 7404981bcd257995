/*
 * Shows a crash report screen and writes report files for a throwable passed in the "Stacktrace"
 * intent extra. onCreate first renders that throwable into the stackTrace field. It then starts a
 * background thread that gathers app and device details along with that text. The thread writes
 * them as a properties-style file named april-<timestamp>.txt and then dumps logcat into
 * <timestamp>_logcat.txt, both in the app's external files directory. stackTrace must be set
 * before the thread starts, because collectDeviceInfo reads it there. The only button just closes
 * the screen.
 */
package us.renbenix.april.crash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import us.renbenix.april.R;

public class CrashReportActivity extends Activity {
    private String stackTrace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bug_report);
        findViewById(R.id.bug_btn_feed_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashReportActivity.this.finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        try {
            // A missing extra yields a null throwable, which getStackTraceString returns as a null
            // stackTrace.
            Throwable t = (Throwable) extras.get("Stacktrace");
            stackTrace = getStackTraceString(t);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Logcat and file I/O run off the main thread. Any exception in the block ends the thread
        // after being printed.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // One timestamp names both files so they pair up, e.g. 123 gives april-123.txt
                    // and 123_logcat.txt.
                    long timestamp = System.currentTimeMillis();
                    Map<String, String> map = collectDeviceInfo();
                    String reportname = "april-" + timestamp + ".txt";
                    writeReportFile(map, reportname);
                    // The logcat dump runs only after writeReportFile returns without throwing.
                    saveLogcat(timestamp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void saveLogcat(long timestamp) {
        try {
            // -d dumps the log so far and exits, so the stream ends.
            Process process = Runtime.getRuntime().exec("logcat -d -v time");
            InputStream stream = process.getInputStream();
            File folder = getApplicationContext().getExternalFilesDir(null);
            // With no external files directory, the logcat process already started is destroyed
            // and nothing is written.
            if (folder == null) {
                process.destroy();
                return;
            }
            File logcatFile = new File(folder, timestamp + "_logcat.txt");
            byte[] buffer = new byte[1024];
            try {
                // The budget is 5 * 1024 * 1024 = 5,242,880 bytes. Each read asks for
                // min(remaining, 1024) bytes, so the file never exceeds that size.
                int length = 1024 * 1024 * 5;
                FileOutputStream outStream = new FileOutputStream(logcatFile);
                try {
                    while (length > 0) {
                        int read = stream.read(buffer, 0, Math.min(length, buffer.length));
                        // When the dump is shorter than the budget, the stream ends first and this
                        // EOFException is caught below as an IOException. Bytes already written
                        // stay in the file, because the inner finally closes it.
                        if (read == -1) {
                            throw new EOFException("Unexpected end of data");
                        }
                        outStream.write(buffer, 0, read);
                        length -= read;
                    }
                } finally {
                    outStream.close();
                }
            } finally {
                stream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike CrashHandler.getStackTraceString, this returns null for a null throwable and never
     * filters out unknown-host failures.
     */
    private static String getStackTraceString(Throwable t) throws IOException {
        if (t == null) {
            return null;
        }
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        PrintStream ps;
        try {
            ps = new PrintStream(ba);
            t.printStackTrace(ps);
        } finally {
            // Closing a ByteArrayOutputStream has no effect on its buffer, so toString still sees
            // every byte written.
            ba.close();
        }
        return ba.toString("UTF-8");
    }

    /**
     * 收集设备参数信息.
     *
     * @return 收集到的信息 Map
     */
    private Map<String, String> collectDeviceInfo() {
        // If the package lookup fails, pi stays null and both version entries are written as empty
        // strings.
        PackageInfo pi = null;
        try {
            pi = getPackageInfo(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = "";
        String versionCode = "";
        if (null != pi) {
            versionName = pi.versionName;
            versionCode = String.valueOf(pi.versionCode);
        }
        // A HashMap gives no fixed order, so the lines in the report file can appear in any order.
        Map<String, String> map = new HashMap<String, String>();
        map.put("VERSION_NAME", versionName);
        map.put("VERSION_CODE", versionCode);
        map.put("PHONE_MODEL", android.os.Build.MODEL);
        map.put("PHONE_ROM", android.os.Build.VERSION.RELEASE);
        map.put("FINGERPRINT", android.os.Build.FINGERPRINT);
        map.put("SDK_VERSION", String.valueOf(android.os.Build.VERSION.SDK_INT));
        map.put("STACK_TRACE", stackTrace);
        return map;
    }

    /**
     * 将信息以属性文件格式写入报告文件.
     *
     * @throws java.io.IOException
     */
    private void writeReportFile(Map<String, String> map, String fileName) throws IOException {
        // Returns without writing if there is no external files directory or the file cannot be
        // opened.
        File dir = this.getExternalFilesDir(null);
        if (dir == null) {
            return;
        }
        File file = new File(dir, fileName);
        OutputStream out = null;
        OutputStreamWriter writer = null;
        try {
            out = new java.io.FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder(200);
            writer = new OutputStreamWriter(out, "ISO8859_1");
            // Each entry becomes one key=value line. For example, key PHONE_MODEL with value "a
            // b:c" becomes "PHONE_MODEL=a b\:c".
            for (Map.Entry<String, String> entry : map.entrySet()) {
                appendEscaped(sb, entry.getKey(), true);
                sb.append('=');
                appendEscaped(sb, entry.getValue(), false);
                sb.append("\n");
                writer.write(sb.toString());
                // Clearing the builder keeps each entry's text from being written again with the
                // next one.
                sb.setLength(0);
            }
            writer.flush();
        } finally {
            if (writer != null) {
                writer.close();
            }
            out.close();
        }
    }

    /**
     * Escapes text in the style of a Java properties file. Keys escape every space, while values
     * escape only a leading space, which would otherwise be read as separator whitespace.
     */
    private void appendEscaped(StringBuilder sb, String str, boolean escapeSpace) {
        int i = 0;
        if (!escapeSpace && str.length() > 0 && str.charAt(0) == ' ') {
            sb.append("\\ ");
            i++;
        }
        for (; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    // Backslash, '#', '!', '=' and ':' get a backslash prefix. All of them are
                    // printable, so the character itself follows through the next branch.
                    if ("\\#!=:".indexOf(c) >= 0 || (escapeSpace && c == ' ')) {
                        sb.append('\\');
                    }
                    if (c >= ' ' && c <= '~') {
                        sb.append(c);
                    } else {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int j = 0; j < 4 - hex.length(); j++) {
                            sb.append("0");
                        }
                        sb.append(hex);
                    }
            }
        }
    }

    /**
     * 获取本应用的包信息.
     *
     * @param context
     * @return PackageInfo
     * @throws PackageManager.NameNotFoundException
     */
    private PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Only versionName and versionCode are read from the returned PackageInfo.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
    }

}
