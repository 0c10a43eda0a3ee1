/*
 * Replaces the process-wide uncaught exception handler. On a crash it shows a toast and records
 * the exception together with device details. When the crash is on the main thread, it also
 * finishes the open activities, relaunches the app and kills the process. setUp must run first: it
 * stores the Context, keeps the previous handler and fills deviceCrashInfo from package info and
 * Build fields. handleException either sends the report to MobclickAgent or writes it to a private
 * .cr file, depending on the debug flag given to setUp. sendPreviousReportsToServer later walks
 * the saved .cr files in name order, passes each one to postReport and deletes it.
 */
package com.neusoft.healthcarebao.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler defaultExceptionHandle;
    private Context context;
    /**
     * Device and version details gathered by setUp. LinkedHashMap keeps insertion order, so
     * reports list the version fields before the Build fields.
     */
    private Map<String, String> deviceCrashInfo = new LinkedHashMap<>();

    /**
     * Both flags are static and are overwritten on each setUp. Debug turns on logging, and
     * non-debug sends reports to MobclickAgent instead of writing files.
     */
    private static boolean DEBUG = true;
    private static boolean UMENG_REPORT = false;
    public static final String KEY_EXIT = "keyExit";
    private static CrashHandler INSTANCE = null;

    private static final String VERSION_CODE = "versionCode";
    private static final String VERSION_NAME = "versionName";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
    private static final String TAB = " ";
    private static final String CRASH_REPORTER_EXTENSION = ".cr";

    /**
     * Milliseconds the crashing thread waits so the toast can show. It is also how long the toast
     * thread's looper runs before it quits.
     */
    private static final int SLEEP_DURATION = 4000;
    private static final boolean NEED_REPORT = false;

    private CrashHandler() {
    }

    /**
     * Synchronized lazy singleton, so concurrent first calls share one instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    /**
     * Must run before any crash is handled, because uncaughtException and the report methods read
     * context. Calling it a second time stores this handler itself as the previous one and puts
     * the device entries again under the same keys.
     */
    public void setUp(Context ctx, boolean isDebug) {
        DEBUG = isDebug;
        UMENG_REPORT = !isDebug;
        context = ctx;
        defaultExceptionHandle = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        collectCrashDeviceInfo(context);
    }

    /**
     * Runs on the thread that threw. handleException returns true for every call, so this branch
     * is always taken: it waits SLEEP_DURATION for the toast and the report. It then restarts the
     * app only when the crash was on the main thread; otherwise it returns after the wait.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (DEBUG) {
            Log.d(TAG, "in uncaughtException, ex=" + ex);
        }
        if (handleException(ex) || defaultExceptionHandle == null) {
            try {
                Thread.sleep(SLEEP_DURATION);
            } catch (InterruptedException e) {
                Log.e(TAG, "in uncaughtException, Error : ", e);
            }
            if (isExceptionInUiThread(ex)) {
                if (context != null) {
                    // Casts the application object to NioxApplication, which tracks activities
                    // through weak references.
                    NioxApplication app = (NioxApplication) context.getApplicationContext();
                    List<WeakReference<Activity>> actList = app.getActivityList();
                    int length = 0;
                    if (actList != null) {
                        length = actList.size();
                    }
                    if (DEBUG) {
                        Log.d(TAG, "in uncaughtException, actList.length=" + length);
                    }
                    // Collects live activities newest first by walking the list from its end,
                    // skipping cleared references, and then finishes them in a separate pass.
                    List<Activity> list = new ArrayList<>();
                    for (int i = length - 1; -1 < i; i--) {
                        WeakReference<Activity> wf = actList.get(i);
                        if (wf != null) {
                            Activity act = wf.get();
                            if (act != null) {
                                list.add(act);
                                if (DEBUG) {
                                    Log.d(TAG, "in uncaughtException, act.finish(), act=" + act);
                                }
                            }
                        }
                    }
                    for (Activity act : list) {
                        act.finish();
                    }
                }
                // Starts the package's launch activity with CLEAR_TOP and then kills this process
                // by its pid.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                android.os.Process.killProcess(android.os.Process.myPid());
                if (DEBUG) {
                    Log.d(TAG, "in uncaughtException(), finish app");
                }
            }
        }
    }

    /**
     * Shows the toast from a new thread that prepares its own Looper, which Toast needs. That
     * looper runs until a delayed message quits it after SLEEP_DURATION. Meanwhile the calling
     * thread writes or sends the report. Main-thread crashes get the restart message. A null
     * exception skips all of this but still returns true.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean handleException(Throwable ex) {
        if (ex != null) {
            final boolean isExceptionInUiThread = isExceptionInUiThread(ex);
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Resources res = context.getResources();
                    String s;
                    if (isExceptionInUiThread) {
                        s = res.getString(R.string.exception_restart);
                    } else {
                        s = res.getString(R.string.exception_tips);
                    }
                    Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (DEBUG) {
                                Log.d(TAG, "!!! perpare to quit Looper");
                            }
                            // quitSafely exists from API 18; older versions fall back to quit,
                            // which drops pending messages.
                            if (Build.VERSION.SDK_INT >= 18) {
                                handler.getLooper().quitSafely();
                            } else {
                                handler.getLooper().quit();
                            }
                        }
                    }, SLEEP_DURATION);
                    Looper.loop();
                    if (DEBUG) {
                        Log.d(TAG, "!!! quit Looper");
                    }
                }
            }.start();
            if (UMENG_REPORT) {
                report2Umeng(ex);
            } else {
                saveCrashInfoToFile(ex);
            }
        }
        return true;
    }

    /**
     * Uses the context stored by setUp, so it needs setUp to have run.
     */
    public void sendPreviousReportsToServer() {
        sendCrashReportsToServer(context);
    }

    /**
     * TreeSet sorts the names. Because every name has the same prefix followed by a
     * yyyyMMdd-HHmmss timestamp, older reports come first. Each file is deleted right after
     * postReport returns.
     */
    private void sendCrashReportsToServer(Context ctx) {
        String[] crFiles = getCrashReportFiles(ctx);
        if (crFiles != null && crFiles.length > 0) {
            TreeSet<String> sortedFiles = new TreeSet<>();
            sortedFiles.addAll(Arrays.asList(crFiles));

            for (String fileName : sortedFiles) {
                File cr = new File(ctx.getFilesDir(), fileName);
                if (DEBUG) {
                    Log.d(TAG, "in sendCrashReportsToServer, file path=" + cr.getAbsolutePath());
                }
                postReport(cr);
                cr.delete();
            }
        }
    }

    private void postReport(File file) {
    }

    /**
     * Lists the files ending in .cr in the app's private files directory. File.list returns null
     * if the directory cannot be read, and the caller checks for that.
     */
    private String[] getCrashReportFiles(Context ctx) {
        File filesDir = ctx.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(CRASH_REPORTER_EXTENSION);
            }
        };
        return filesDir.list(filter);
    }

    /**
     * Builds the same text as saveCrashInfoToFile (device entries, a separator, the exception and
     * its trace) and passes it to MobclickAgent.reportError instead of writing a file.
     */
    private void report2Umeng(Throwable ex) {
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceCrashInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            buffer.append(key + " = " + value + LINE_SEPARATOR);
        }
        buffer.append(LINE_SEPARATOR + "****  ****  ****" + LINE_SEPARATOR);
        buffer.append("EXEPTION = [" + ex + "]" + LINE_SEPARATOR);
        buffer.append("StackTrace: " + LINE_SEPARATOR);
        buffer.append(printStackTrace(ex));
        MobclickAgent.reportError(context, buffer.toString());
    }

    /**
     * Names the file crash_<yyyyMMdd-HHmmss>_<device UUID>.cr in MODE_PRIVATE storage, so two
     * crashes in the same second overwrite each other. Returns the file name, or null if any step
     * throws, including the device id lookup.
     */
    private String saveCrashInfoToFile(Throwable ex) {
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceCrashInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            buffer.append(key + " = " + value + LINE_SEPARATOR);
        }

        buffer.append(LINE_SEPARATOR + "****  ****  ****" + LINE_SEPARATOR);
        buffer.append("EXEPTION = [" + ex + "]" + LINE_SEPARATOR);
        buffer.append("StackTrace: " + LINE_SEPARATOR);
        buffer.append(printStackTrace(ex));
        String fileName = null;
        try {
            DateFormat formatter = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
            String exceptionTime = formatter.format(new Date());
            fileName = "crash_" + exceptionTime + "_" + getUUID(context) + CRASH_REPORTER_EXTENSION;
            FileOutputStream trace = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            trace.write(buffer.toString().getBytes());
            trace.flush();
            trace.close();
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "in saveCrashInfoToFile, an error occured while writing report file...", e);
            }
            fileName = null;
        }
        return fileName;
    }

    /**
     * Reads the version name and code, then every declared field of Build by reflection, storing
     * each value as text. A field that cannot be read is logged and skipped.
     */
    private void collectCrashDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                deviceCrashInfo.put(VERSION_NAME, pi.versionName == null ? "not set" : pi.versionName);
                deviceCrashInfo.put(VERSION_CODE, "" + pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (DEBUG) {
                Log.e(TAG, "in collectCrashDeviceInfo, Error while collect package info", e);
            }
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceCrashInfo.put(field.getName(), "" + field.get(null));
                if (DEBUG) {
                    Log.d(TAG, field.getName() + " : " + field.get(null));
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(TAG, "in collectCrashDeviceInfo, Error while collect crash info", e);
                }
            }
        }
    }

    /**
     * Hashes the telephony device id, the SIM serial and ANDROID_ID into one UUID. The "" prefix
     * turns a null into the text "null" instead of throwing. The ANDROID_ID hash fills the high 64
     * bits; the device id hash, shifted left by 32, is OR-ed with the serial hash to fill the low
     * 64 bits.
     */
    private static String getUUID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        String uniqueId = deviceUuid.toString();
        if (DEBUG) {
            Log.d(TAG, "in getUUID, uniqueId=" + uniqueId);
        }
        return uniqueId;
    }

    /**
     * Writes the frames as a staircase. Leading spaces grow by one per frame, and every frame
     * after the first carries "<-", so a three-frame trace starts at 1, 2 and 3 spaces. Native
     * frames are left out and add no indent, and only this throwable's own frames are written, not
     * its causes.
     */
    private static String printStackTrace(Throwable ex) {
        StringBuffer tabs = new StringBuffer("");
        StringBuffer logs = new StringBuffer("");

        StackTraceElement[] elements = ex.getStackTrace();
        int cnt = 0;
        for (StackTraceElement item : elements) {
            if (!item.isNativeMethod()) {
                logs.append(tabs + (cnt == 0 ? TAB : (" <- ")) + item.toString() + LINE_SEPARATOR);
                tabs.append(TAB);
                cnt++;
            }
        }
        return logs.toString();
    }

    // The handler runs on the crashing thread, so the crash was on the main thread when that is
    // the main looper's thread
    private static boolean isExceptionInUiThread(Throwable ex) {
        boolean yes = false;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            yes = true;
        }
        return yes;
    }
}
