/*
 * Runs one startup job picked by mode. Mode 0 keeps a persistent log for this process: it prunes
 * old log files, creates a timestamped file, then copies this process's logcat output into it
 * until the stream ends or the file reaches its size cap, sharing the logcat process through
 * LogcatHolder. Mode 1, on API 33 and above, enables the AppCompat locale metadata service
 * component unless it is already in state 1. Mode 2 hands a mode 3 task to a new single-thread
 * executor, and mode 3 or any other value writes the profile through ProfileInstaller.
 */
package app.support;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import android.app.LocaleManager;

import androidx.core.os.BuildCompat;
import androidx.core.os.LocaleListCompat;
import androidx.profileinstaller.ProfileInstaller;

import app.audio.sync.BleBridge;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
    public final int mode;
    public final Context context;

    public StartupTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                Context context = this.context;
                File logDir = new File(context.getApplicationContext().getFilesDir(), "persistent_logs");
                // exists() is checked first because mkdirs() returns false when the directory is
                // already there.
                if (logDir.exists() || logDir.mkdirs()) {
                    File[] listFiles = logDir.listFiles(new FileExtensionFilter(0));
                    // Pruning keeps the 8 newest .txt logs: files are sorted oldest first and the
                    // first length - 8 are deleted. With 11 files, the 3 oldest go. Pruning runs
                    // before the new file is created, so 9 files can exist afterwards.
                    if (listFiles != null && listFiles.length > 8) {
                        Arrays.sort(listFiles, Comparator.comparingLong(new FileTimeExtractor()));
                        int length = listFiles.length - 8;
                        for (int i = 0; i < length; i++) {
                            // A failed delete is only logged, and the loop moves on to the next
                            // file.
                            if (!listFiles[i].delete()) {
                                Log.w("PersistentLogCollector", "Failed to delete old persistent log: " + listFiles[i].getName());
                            }
                        }
                    }
                    // The name combines the start time, to the second, with the PID, so two
                    // processes started in the same second still get separate files.
                    File logFile = new File(logDir, "persistent_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_pid" + android.os.Process.myPid() + ".txt");
                    // The file is opened in append mode, so an existing file with the same name is
                    // extended rather than truncated.
                    try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile, true))) {
                        bufferedWriter.write("AlphaX persistent runtime log\n");
                        bufferedWriter.write("Started at: " + new Date() + "\n");
                        bufferedWriter.write("Package: " + context.getPackageName() + "\n");
                        bufferedWriter.write("PID: " + android.os.Process.myPid() + "\n");
                        bufferedWriter.write("========================================\n\n");
                        // The header is flushed before logcat starts, so it is already on disk if
                        // starting logcat throws.
                        bufferedWriter.flush();
                        // The process is kept in the shared static so other code can reach it. The
                        // --pid option limits output to this process, and stderr is merged into
                        // the same stream.
                        LogcatHolder.logcatProcess = new ProcessBuilder("logcat", "-v", "threadtime", "--pid", String.valueOf(android.os.Process.myPid())).redirectErrorStream(true).start();
                        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(LogcatHolder.logcatProcess.getInputStream()))) {
                            // Blocks the calling thread for as long as logcat keeps producing
                            // output.
                            while (true) {
                                String readLine = bufferedReader.readLine();
                                if (readLine == null) {
                                    break;
                                }
                                // Every x or X in a line is written as X.
                                bufferedWriter.write(readLine.replaceAll("(?i)x", "X"));
                                bufferedWriter.newLine();
                                // length() counts only bytes already in the file, and the writer's
                                // buffer may hold more, so the file can end slightly above the
                                // 3145728-byte (3 MiB) cap.
                                if (logFile.length() >= 3145728) {
                                    // Size limit reached: close the log with a trailer and stop reading
                                    bufferedWriter.write("\n========================================\n");
                                    bufferedWriter.write("Persistent log reached max size; stop collecting this process.\n");
                                    bufferedWriter.write("========================================\n");
                                    bufferedWriter.flush();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.w("PersistentLogCollector", "Persistent log collection failed: " + e.getMessage());
                    } finally {
                        // Runs after a normal end, the size cap or an error. It destroys logcat
                        // and clears the shared reference so it does not point at a dead process.
                        if (LogcatHolder.logcatProcess != null) {
                            LogcatHolder.logcatProcess.destroy();
                            LogcatHolder.logcatProcess = null;
                        }
                    }
                } else {
                    Log.w("PersistentLogCollector", "Unable to create persistent log directory");
                }
                return;
            case 1:
                // Below API 33 this mode does nothing.
                if (Build.VERSION.SDK_INT >= 33) {
                    Context localeContext = this.context;
                    ComponentName componentName = new ComponentName(localeContext, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // The component is later set to 1, the same value compared here, so once a run
                    // has done this the branch is skipped on later runs.
                    if (localeContext.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        LocaleListCompat locales;
                        if (BuildCompat.isAtLeastT()) {
                            Object systemService = null;
                            // Use the locale service of the first live delegate that has a context
                            if (systemService != null) {
                                locales = LocaleListCompat.wrap(((LocaleManager) systemService).getApplicationLocales());
                            } else {
                                locales = LocaleListCompat.getEmptyLocaleList();
                            }
                        } else {
                            LocaleListCompat storedLocales = null;
                            if (storedLocales == null) {
                                storedLocales = LocaleListCompat.getEmptyLocaleList();
                            }
                            locales = storedLocales;
                        }
                        localeContext.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                return;
            case 2:
                // With a core size of 0, a maximum of 1 and an unbounded queue, the work runs on
                // one worker thread, and a keep-alive of 0 lets that thread end once it is idle.
                new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(this.context, 3));
                return;
            default:
                // Any mode other than 0, 1 or 2 ends up here, including the mode 3 task that mode
                // 2 submits.
                ProfileInstaller.writeProfile(this.context);
                return;
        }
    }
}
