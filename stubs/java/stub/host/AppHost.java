/*
 * Part of the start (see AppRunner): the Android host of the app in Robolectric. It does what a
 * phone's system does for the app and no more: launches activities the app starts (and their
 * results), finishes and resumes them, grants runtime permissions as a user tapping Allow, runs
 * started services, sets the SIM region, and puts the X unit stand-in in range. Commands from
 * standard input act as the user's hands; after each one it prints the screen (activity or dialog
 * and the texts it shows). It holds no app logic: everything on screen comes from the app.
 *
 * Commands: tap <id|text> | tapin <id> <text> | type <id> <text> | seek <id> <0-100> | check <id> |
 * wait <ms> | back |
 * signin <email> | signin-cancel | pull <id> | swipe <text> | dialog | screen | device |
 * unit present|absent | restart | widget [tap <id>] | clipboard | png <file> | quit
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.device.XUnit;
import stub.device.XUnitBluetooth;

/**
 * Runs as a single Robolectric test. run() sets up the SIM and the unit, launches the app's
 * launcher activity, then reads one command at a time. After each command, settle() advances the
 * main looper and pump() repeats the system's work (queued starts, started services, finished
 * activities and their results, permission requests) until a round changes nothing, for at most 20
 * rounds. All this work goes through one list of entries in launch order, with the front activity
 * last. print() and find() look only at visible views of the top showing dialog, or of that front
 * activity when no dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public final class AppHost {
    /** One launched activity and what launched it. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity requester;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity requester, int requestCode) {
            this.controller = controller;
            this.requester = requester;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    private XUnitBluetooth unit;
    private ShadowActivity.PermissionsRequest lastPermissions;
    /** Any activity launched (its shadow reads the instrumentation's queues, which are global). */
    private Activity anyActivity;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setSim();
        XUnit x = new XUnit(System.getProperty("stub.device.name", " X -00042"),
                System.getProperty("stub.device.address", "C4:4F:33:12:00:42"), 42, 512, 3);
        for (String id : System.getProperty("stub.device.packs", "101,201").split(",")) {
            if (!id.trim().isEmpty()) x.preinstall(Integer.parseInt(id.trim()), 1, 3);
        }
        unit = XUnitBluetooth.install(x);
        launchLauncher();
        settle(300);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                if (!command(line)) continue;
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle(200);
            print();
        }
        for (int i = stack.size() - 1; i >= 0; i--) destroy(stack.get(i));
    }

    private void setSim() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = System.getProperty("stub.sim.country", "us");
        shadowOf(tm).setSimCountryIso(iso);
        shadowOf(tm).setNetworkCountryIso(iso);
        shadowOf(tm).setSimOperator(System.getProperty("stub.sim.operator", "310260"));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private void launchLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch != null ? launch : main, null, -1);
    }

    /** Returns false when the command printed its own output. */
    private boolean command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap": {
                View v = find(line.substring(4).trim());
                if (!v.isEnabled()) {
                    System.out.println("(not enabled: the tap does nothing)");
                    return true;
                }
                click(v);
                return true;
            }
            case "tapin": {
                // tapin <id> <text>: the shown text inside that view (e.g. one row of a list)
                View scope = find(w[1]);
                List<View> inside = new ArrayList<>();
                collect(scope, inside);
                String text = w.length > 2 ? w[2].trim() : "";
                View hit = showing(inside, text);
                if (hit == null) throw new IllegalArgumentException("nothing in " + w[1] + " shows \"" + text + "\"");
                click(hit);
                return true;
            }
            case "type":
                ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                return true;
            case "check":
                click(find(line.substring(6).trim()));
                return true;
            case "seek": {
                SeekBar bar = (SeekBar) find(w[1]);
                SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
                if (l != null) l.onStartTrackingTouch(bar);
                bar.setProgress(Integer.parseInt(w[2]));
                if (l != null) {
                    l.onProgressChanged(bar, bar.getProgress(), true);
                    l.onStopTrackingTouch(bar);
                }
                return true;
            }
            case "pull": {
                View v = find(w[1]);
                java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
                f.setAccessible(true);
                ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) v).setRefreshing(true);
                ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(v)).onRefresh();
                return true;
            }
            case "wait":
                settle(Long.parseLong(w[1]));
                return true;
            case "swipe":
                swipeLeft(find(line.substring(6).trim()));
                return true;
            case "clipboard": {
                android.content.ClipData clip = ((android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                System.out.println("clipboard: " + (clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : "(empty)"));
                return false;
            }
            case "back": {
                Dialog d = topDialog();
                if (d != null) {
                    d.onBackPressed();
                } else if (!stack.isEmpty()) {
                    Activity a = top().controller.get();
                    if (a instanceof androidx.activity.ComponentActivity) {
                        ((androidx.activity.ComponentActivity) a).getOnBackPressedDispatcher().onBackPressed();
                    } else {
                        a.onBackPressed();
                    }
                }
                return true;
            }
            case "signin":
            case "signin-cancel":
                answerSignIn(w[0].equals("signin") && w.length > 1 ? w[1] : null);
                return true;
            case "unit":
                unit.setPresent(!"absent".equals(w[1]));
                return true;
            case "device":
                System.out.println(unit.unit.describe());
                return false;
            case "restart":
                for (int i = stack.size() - 1; i >= 0; i--) destroy(stack.get(i));
                stack.clear();
                launchLauncher();
                return true;
            case "png":
                png(w[1]);
                return false;
            case "widget":
                widget(w.length > 2 && w[1].equals("tap") ? w[2] : null);
                return false;
            case "screen":
            case "dialog":
                return true;
            default:
                System.out.println("? unknown command");
                return false;
        }
    }

    // ---- the activity manager's part ----

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Activity requester, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // Android's startActivity throws ActivityNotFoundException when nothing resolves
                // the intent; here the app's call has already returned, so the app never sees a
                // failure and only this line is printed.
                System.out.println("(no activity for " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("(not an activity of the app: " + component.getClassName() + ")");
            return;
        }
        int flags = intent.getFlags();
        int launchMode = android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // not declared: standard
        }
        // All activities share this one list, which stands for a single task: singleTask only adds
        // CLEAR_TOP here, with no separate task or task affinity as Android keeps.
        if (launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP;
        } else if (launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
                && !stack.isEmpty() && top().controller.get().getClass() == cls) {
            top().controller.newIntent(intent);
            return;
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    while (stack.size() > i + 1) destroy(stack.remove(stack.size() - 1));
                    if (launchMode == android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
                            && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                        // a standard activity is finished and launched anew with the intent
                        destroy(stack.remove(i));
                        break;
                    }
                    stack.get(i).controller.newIntent(intent).resume();
                    return;
                }
            }
        }
        Entry previous = stack.isEmpty() ? null : top();
        if (previous != null) previous.controller.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, requester, requestCode);
        stack.add(entry);
        anyActivity = controller.get();
        controller.setup();
        if (previous != null && stack.contains(previous)) previous.controller.stop();
        // Android honours CLEAR_TASK only together with FLAG_ACTIVITY_NEW_TASK; here CLEAR_TASK
        // alone removes every other entry, and it does so only after the new activity has been set
        // up.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : new ArrayList<>(stack)) {
                if (e != entry) {
                    stack.remove(e);
                    destroy(e);
                }
            }
        }
    }

    private void destroy(Entry e) {
        try {
            Activity a = e.controller.get();
            if (!a.isDestroyed()) e.controller.pause().stop().destroy();
        } catch (RuntimeException ex) {
            // already past those states
        }
    }

    /** Runs the app's main looper in step with real time, then does the system's work. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pump();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        pump();
    }

    private void pump() {
        for (int guard = 0; guard < 20; guard++) {
            boolean changed = false;
            // activities started (for a result, or not): the instrumentation logs each start in two queues,
            // one for all activities; the for-result one has the request code, its twin in the other is
            // dropped (or it is launched twice). The requester is the activity in front.
            Activity starter = stack.isEmpty() ? null : top().controller.get();
            ShadowActivity.IntentForResult forResult;
            while (anyActivity != null && (forResult = shadowOf(anyActivity).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                // No permission dialog activity is launched for this intent, unlike Android; the
                // request is answered in the permissions step below instead.
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(forResult.intent.getAction())) continue;
                launch(forResult.intent, starter, forResult.requestCode);
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            // finished activities: results go back, the one below comes to the front
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                Activity a = e.controller.get();
                if (!a.isFinishing() && !a.isDestroyed()) continue;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                destroy(e);
                if (e.requester != null && e.requestCode >= 0 && !e.requester.isDestroyed()) {
                    ShadowActivity shadow = shadowOf(a);
                    shadowOf(e.requester).callOnActivityResult(e.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) top().controller.restart().resume();
                changed = true;
            }
            // runtime permissions: the user taps Allow
            if (!stack.isEmpty()) {
                Activity a = top().controller.get();
                ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
                if (request != null && request != lastPermissions) {
                    lastPermissions = request;
                    // Every request is granted, each time it is made: unlike on Android, the user
                    // never denies, never chooses "don't ask again", and never gets an automatic
                    // answer for permissions that are already granted.
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    changed = true;
                }
            }
            if (!changed) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Each start builds a new service instance and runs onCreate again, always with
            // startId 1, and the service is never destroyed. Android instead keeps a running
            // service, calls onCreate only once, and raises the start id with each start.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ReflectiveOperationException e) {
            System.out.println("(no service " + intent + ")");
        }
    }

    private void answerSignIn(String email) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (a instanceof SignInHubActivity) {
                ((SignInHubActivity) a).answer(email);
                return;
            }
        }
        System.out.println("(no sign-in is pending)");
    }

    // ---- the launcher's home screen: one instance of the app's widget ----

    private int widgetId;

    /** Places the widget on first use (bind + APPWIDGET_UPDATE), taps a view of it, prints it. */
    private void widget(String tap) throws InterruptedException {
        android.appwidget.AppWidgetManager mgr = android.appwidget.AppWidgetManager.getInstance(app);
        if (widgetId == 0) {
            Intent update = new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
            android.content.pm.ActivityInfo provider = app.getPackageManager().queryBroadcastReceivers(update, 0).get(0).activityInfo;
            ComponentName component = new ComponentName(provider.packageName, provider.name);
            // The id is always 1 and only the first receiver found for APPWIDGET_UPDATE is bound,
            // whereas an Android launcher gets ids from its AppWidgetHost and may place several
            // widgets.
            widgetId = 1;
            shadowOf(mgr).bindAppWidgetId(widgetId, component);
            app.sendBroadcast(update.setComponent(component).putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
            settle(200);
        }
        if (tap != null) {
            // the launcher's host view runs the click the RemoteViews set (its PendingIntent)
            shadowOf(mgr).getViewFor(widgetId).findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            settle(200);
        }
        View root = shadowOf(mgr).getViewFor(widgetId);
        System.out.println("== widget " + widgetId + (root == null ? " (nothing shown)" : ""));
        List<View> all = new ArrayList<>();
        if (root != null) collect(root, all);
        for (View v : all) {
            String id = v.getId() != View.NO_ID ? "#" + name(v.getId()) + " " : "";
            String state = (v.isEnabled() ? "" : " (disabled)") + (v instanceof ImageView && ((ImageView) v).getImageAlpha() < 255 ? " (alpha " + ((ImageView) v).getImageAlpha() + ")" : "");
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println("  " + id + ((TextView) v).getText() + state);
            } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
                System.out.println("  " + id + "[image " + name(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId()) + "]" + state);
            } else if (v.isClickable()) {
                System.out.println("  " + id + "[button]" + state);
            }
        }
    }

    // ---- the screen ----

    private Dialog topDialog() {
        // the latest dialog still showing (one shown over another may have been dismissed)
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private View root() {
        Dialog d = topDialog();
        if (d != null) return d.getWindow().getDecorView();
        return top().controller.get().getWindow().getDecorView();
    }

    private View find(String key) {
        View root = root();
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(key, "id", "android");
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (id != 0 && v.getId() == id) return v; // the first shown one (e.g. a list row's icon)
        }
        View exact = showing(all, key);
        if (exact != null) return exact;
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().toString().toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) return v;
        }
        throw new IllegalArgumentException("nothing shown matches \"" + key + "\"");
    }

    /** A finger drags the list row that shows v from its right edge to the left and lets go. */
    private void swipeLeft(View v) throws InterruptedException {
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        View list = (View) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 10f;
        long down = android.os.SystemClock.uptimeMillis();
        touch(list, down, android.view.MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            settle(16);
            touch(list, down, android.view.MotionEvent.ACTION_MOVE, x - step * (row.getWidth() * 0.08f), y);
        }
        touch(list, down, android.view.MotionEvent.ACTION_UP, x - 10 * (row.getWidth() * 0.08f), y);
    }

    private static void touch(View list, long down, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void click(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                // a row of a list (e.g. a dialog's items): the list handles the tap on that row
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        View target = v;
        while (target != null && !target.isClickable() && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        (target != null ? target : v).performClick();
    }

    /** The first of views that is a text showing text (trimmed, any case), or null. */
    private static View showing(List<View> views, String text) {
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        }
        return null;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("== (no activity)");
            return;
        }
        Activity a = top().controller.get();
        Dialog d = topDialog();
        System.out.println("== " + a.getClass().getSimpleName() + (d != null ? " + dialog " + d.getClass().getSimpleName() : ""));
        List<View> all = new ArrayList<>();
        collect(root(), all);
        for (View v : all) {
            String line = describe(v);
            if (line != null) System.out.println("  " + line);
        }
    }

    private String describe(View v) {
        String id = v.getId() != View.NO_ID ? name(v.getId()) : "";
        String label = id.isEmpty() ? "" : "#" + id + " ";
        if (v instanceof CompoundButton || v instanceof android.widget.CheckedTextView) {
            return label + "[" + (((android.widget.Checkable) v).isChecked() ? "x" : " ") + "] " + ((TextView) v).getText().toString().replace('\n', ' ');
        }
        if (v instanceof EditText) {
            return label + "[edit] " + ((EditText) v).getText();
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text == null || text.toString().trim().isEmpty()) return null;
            return label + (v.isClickable() || v instanceof android.widget.Button ? "[" + text + "]" : text.toString().replace('\n', ' '));
        }
        if (v instanceof SeekBar) {
            return label + "[slider " + ((SeekBar) v).getProgress() + "/" + ((SeekBar) v).getMax() + "]";
        }
        if (v instanceof ProgressBar) {
            ProgressBar p = (ProgressBar) v;
            return label + (p.isIndeterminate() ? "[busy]" : "[progress " + p.getProgress() + "/" + p.getMax() + "]");
        }
        if (v instanceof ImageView && !id.isEmpty() && ((ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            // a picture the app decoded (frame, thumbnail): which file it shows
            Bitmap bm = ((android.graphics.drawable.BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            String from = null;
            try {
                from = bm == null ? null : shadowOf(bm).getCreatedFromPath();
            } catch (RuntimeException e) {
                // not known in this graphics mode
            }
            if (bm != null) return label + "[picture " + (from != null ? from.substring(Math.max(0, from.lastIndexOf("cache/"))) : bm.getWidth() + "x" + bm.getHeight()) + "]";
        }
        if (v instanceof ImageView && !id.isEmpty() && (v.isClickable() || v.hasOnClickListeners())) {
            return label + "[image button]";
        }
        if (!id.isEmpty() && v.hasOnClickListeners() && v instanceof ViewGroup && !hasText(v)) {
            // an icon button made of views (e.g. an icon with a marker dot): its shown parts
            StringBuilder parts = new StringBuilder();
            List<View> inner = new ArrayList<>();
            collect(v, inner);
            for (View c : inner) if (c != v && c.getId() != View.NO_ID) parts.append(' ').append(name(c.getId()));
            if (parts.length() > 0) return label + "[button:" + parts + "]";
        }
        if (!id.isEmpty() && v.hasOnClickListeners() && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)) {
            return label + "[button]";
        }
        if (v.getClass().getName().startsWith("com.app.alphax.view") && !id.isEmpty()) {
            return label + "[" + v.getClass().getSimpleName() + "]";
        }
        return null;
    }

    private static boolean hasText(View v) {
        if (v instanceof TextView) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void png(String file) throws Exception {
        View root = root();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen written to " + file + ", " + w + "x" + h + ")");
    }
}
