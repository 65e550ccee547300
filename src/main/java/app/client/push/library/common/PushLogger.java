/*
 * Appends timestamped lines to a log file in a log directory beside the app's files, rotating the
 * file once it passes 1 MiB. initLogger picks the directory from a context and a storage choice,
 * creates its folders and marks the logger initialised. writeLog calls initDefaultLogger whenever
 * that mark is false; that call repeats initLogger with the stored application context. Each write
 * opens the file in append mode, writes one line and closes it. All state is static, so every
 * caller shares one directory and one pair of files.
 */
package app.client.push.library.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class PushLogger {

    /**
     * 1048576 bytes, 1 MiB; writeLog rotates only when the file is strictly larger than this.
     */
    private static int maxLogSize = 1048576 * 1;    // byte, 1 * 1Mbyte = 1Mbyte
    private static String logFileName = "pushlog.log";
    private static String oldLogFileName = "pushlog_old.log";
    private static Context appContext;

    private static String logDirectory = "";
    private static boolean initialized = false;
    /**
     * Never reassigned in this class, so initDefaultLogger always asks for external storage.
     */
    private static boolean useExternalStorage = true;

    /**
     * Makes each missing prefix of the path one level at a time. For "/a/b" the pieces are "", "a"
     * and "b", giving "/", "//a" and "//a/b"; File collapses doubled separators. The result of
     * mkdir is ignored.
     */
    public static void createDirectories(String directories) {
        String[] split = directories.split("/");
        String temp = "";
        for(int i = 0 ; i < split.length ; i++) {
            File temp1 = new File(temp + File.separator + split[i]);
            temp += File.separator + split[i];
            if(!temp1.exists()) {
                temp1.mkdir();
            }
        }
    }

    private static String getCurrentTimeString() {
        long currentTime = new Date().getTime();
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", currentTime).toString();
    }

    /**
     * If initLogger never received a non-null context, appContext is null, so this returns at once
     * and initialized stays false.
     */
    public static void initDefaultLogger() {
        initLogger(appContext, useExternalStorage);
    }

    /**
     * 로그를 기록할 디렉토리를 지정한다.
     * @param context 로그 디렉토리 경로를 구하는 데 사용할 context
     * @param bUseExternalStorage true - 외부 저장소 사용, false - 내부 저장소 사용
     */
    public static void initLogger(Context context, boolean bUseExternalStorage) {
        if (context == null) {
            return;
        }
        try {
            appContext = context.getApplicationContext();
            if (bUseExternalStorage) {
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){               // SD카드 있을때 SD카드 안에 위치
                    logDirectory = context.getExternalFilesDir(null).getParent()+"/log";
                }else{
                    // getCanonicalPath may throw IOException, which sends control to the fallback
                    // below.
                    logDirectory = context.getFilesDir().getParentFile().getCanonicalPath()+"/log";
                }
            } else {
                logDirectory = context.getFilesDir().getParent()+"/log";
            }
            initialized = true;
        } catch (IOException ioe) {
            try {
                logDirectory = context.getFilesDir().getParent()+"/log";
                initialized = true;
            } catch (Exception ex) {
                // If the fallback also fails, logDirectory keeps its earlier value, and the step
                // below may still create that directory.
                initialized = false;
                UpnsLogger.disableFileLog();
            }
        }
        if (!TextUtils.isEmpty(logDirectory)) {
            createDirectories(logDirectory);
        }
    }

    // 출력 형식 ---> yyyy-MM-dd HH:mm:ss [log contents]
    public static void writeLog(String logStr, Object... format) {
        // Retried on every call until initialisation succeeds; with no directory set, the path
        // becomes "/pushlog.log", and any exception from using it is caught below.
        if (!initialized) {
            initDefaultLogger();
        }
        if (TextUtils.isEmpty(logStr)) {
            return;
        }
        FileOutputStream fos = null;

        try {
            // Formats only when arguments are given, so a message containing % is written as is
            // when there are no arguments; a bad pattern throws, and that line is dropped.
            if (format.length != 0) {
                logStr = String.format(logStr, format);
            }
            logStr = getCurrentTimeString() + " " + logStr + "\n";
            String logFilePath = logDirectory +"/"+ logFileName;
            String oldLogFilePath = logDirectory+"/"+oldLogFileName;
            File logFile = new File(logFilePath);
            File oldLogFile = new File(oldLogFilePath);

            if (!logFile.exists()) {
                logFile.createNewFile();
            } else {
                // Example: at 1048577 bytes the file becomes pushlog_old.log, replacing any
                // earlier one, and this line starts a new pushlog.log, so this class keeps at most
                // two log files.
                if (logFile.length() > maxLogSize) {
                    if (!oldLogFile.exists()) {
                        oldLogFile.createNewFile();
                        logFile.renameTo(oldLogFile);
                    } else {
                        oldLogFile.delete();
                        logFile.renameTo(oldLogFile);
                    }
                    // Append mode creates the fresh file after the rename, and the return below
                    // still runs the finally block that closes the stream.
                    fos = new FileOutputStream(logFile, true);
                    fos.write(logStr.getBytes());
                    return;
                }
            }
            fos = new FileOutputStream(logFile, true);
            fos.write(logStr.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
