/*
 * Bundles several unrelated helpers behind one class, where the `kind` code set by the constructor
 * decides which role an instance plays and how its two untyped slots, `target` and `secondary`,
 * must be cast. In its API role it builds URLs from a base address held in `target`, sends JSON
 * requests through `sendJsonRequest` and returns `ApiResponse` objects, with `loginUser`,
 * `fetchSounds` and `fetchCanbinResources` as thin wrappers around it. In its callback roles it
 * forwards results into a coupon screen, a preset controller or a `CountDownLatch` that another
 * thread awaits. Other roles measure an extended floating action button, merge window insets
 * across pager children, check emoji glyph support, delete emoji spans and handle Bluetooth
 * permissions. A method used with an instance of the wrong kind fails on its first cast.
 */
package app.core;

import app.util.StringUtils;

import app.packet.SimInfo;

import app.device.DeviceCommand;

import app.model.CompatWrapper;

import app.home.BurnResponseHandler;

import app.audio.sync.BleDeviceController;

import app.callback.PresetCallback;

import app.callback.ResultListener;

import app.l10n.ResultCallback;

import app.l10n.ListCallback;

import app.l10n.SessionManager;

import app.l10n.LanguageManager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextPaint;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.PaintCompat;
import androidx.core.util.Pair;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.emoji2.text.ServerUiTask;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.EmojiMetadata;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import androidx.viewpager.widget.ViewPager;

import com.app.alphax.R;
import com.app.alphax.activity.CouponCenterActivity;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.internal.ViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each interface method is answered from the same two slots, so the same instance can only serve
 * callbacks that match the objects it was built with.
 */
public final class ApiServiceHelper implements PresetCallback, OnApplyWindowInsetsListener, ListCallback, ResultListener, ResultCallback {
    /**
     * Primary slot whose type depends on `kind`: a base URL string, a `HomeActivity`, a colour
     * array, a `Rect`, an `EditText`, a listener or a one-element result array.
     */
    public Object target;
    /**
     * Companion slot read alongside `target`: often a `CountDownLatch` to release, an activity to
     * update, a position array, or a localizer used for error text.
     */
    public Object secondary;
    /**
     * Role code checked by `onError`, `onApplyWindowInsets` and `toString`; the other methods
     * assume the right kind without checking it.
     */
    public final int kind;
    // Per-thread buffers of hasGlyph: the glyph text, and the tofu and glyph bounds.
    private static final ThreadLocal<StringBuilder> glyphBuilders = new ThreadLocal<>();
    private static final ThreadLocal<Pair<Rect, Rect>> glyphBounds = new ThreadLocal<>();

    /**
     * Stores the two objects in their natural order, with `first` becoming `target`.
     */
    public ApiServiceHelper(Object first, Object second, int kind) {
        this.kind = kind;
        this.target = first;
        this.secondary = second;
    }

    /**
     * The boolean only chooses this overload; its value is ignored, and the order is reversed so
     * that `first` ends up in `secondary`.
     */
    public ApiServiceHelper(Object first, Object second, int kind, boolean swapped) {
        this.kind = kind;
        this.secondary = first;
        this.target = second;
    }

    public ApiServiceHelper(int kind) {
        this.kind = kind;
    }

    public ApiServiceHelper(int kind, Object secondary) {
        this.kind = kind;
        this.secondary = secondary;
    }

    /**
     * Kind 24 keeps the activity for the permission methods, which cast `target` to
     * `HomeActivity`; `secondary` stays null, so `requestBluetoothPermissions` skips its
     * connection step.
     */
    public ApiServiceHelper(HomeActivity activity) {
        this.kind = 24;
        this.target = activity;
    }

    /**
     * Kind 3 gradient stops spaced evenly: two colours are placed at positions 0 and 1.
     */
    public ApiServiceHelper(int startColor, int endColor) {
        this.kind = 3;
        this.target = new int[]{startColor, endColor};
        this.secondary = new float[]{0.0f, 1.0f};
    }

    /**
     * Three colours are placed at positions 0, 0.5 and 1, so the centre colour sits exactly
     * halfway.
     */
    public ApiServiceHelper(int startColor, int centerColor, int endColor) {
        this.kind = 3;
        this.target = new int[]{startColor, centerColor, endColor};
        this.secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Kind 25 wraps a nested kind-0 instance built from the application context; any other kind
     * becomes the API client, with the base URL in `target` and the language manager in
     * `secondary`.
     */
    public ApiServiceHelper(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 25:
                // Taking the application context keeps the nested helper from holding on to the
                // caller's activity or service context.
                Context applicationContext = context.getApplicationContext();
                this.target = applicationContext;
                this.secondary = new ApiServiceHelper(applicationContext, 0);
                break;
            default:
                String baseUrl = context.getString(R.string.real_server_url);
                // Only one trailing slash is removed, so a URL ending in "/" joins cleanly with
                // endpoints such as "/api/app/user_login", which start with their own slash.
                this.target = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
                this.secondary = LanguageManager.getInstance(context);
                break;
        }
    }

    /**
     * Builds the colour and position arrays in parallel; `positions` must hold a `Float` for every
     * index of `colors`, or the loop fails with an out-of-range or cast error.
     */
    public ApiServiceHelper(ArrayList colors, ArrayList positions) {
        this.kind = 3;
        int size = colors.size();
        this.target = new int[size];
        this.secondary = new float[size];
        // Unboxes each entry; a null entry in either list throws a `NullPointerException` here.
        for (int i = 0; i < size; i++) {
            ((int[]) this.target)[i] = ((Integer) colors.get(i)).intValue();
            ((float[]) this.secondary)[i] = ((Float) positions.get(i)).floatValue();
        }
    }

    /**
     * Kind 9 keeps the field in `target` and the emoji helper in `secondary`.
     */
    public ApiServiceHelper(EditText editText) {
        this.kind = 9;
        this.target = editText;
        // The public helper adds the emoji TextWatcher and installs the shared emoji editable factory.
        EmojiEditTextHelper emojiTextWatcher = new EmojiEditTextHelper(editText);
        this.secondary = emojiTextWatcher;
    }

    /**
     * Kind 13 serves `hasGlyph`, which reads the glyph checker from `secondary`; the device
     * command argument is not stored.
     */
    public ApiServiceHelper(SessionManager sessionManager, DeviceCommand deviceCommand, EmojiCompat.GlyphChecker glyphChecker) {
        this.kind = 13;
        this.target = sessionManager;
        this.secondary = glyphChecker;
    }

    /**
     * Kind 17 holds the pager in `secondary` and a reusable `Rect` in `target`, which the default
     * branch of `onApplyWindowInsets` overwrites on each call.
     */
    public ApiServiceHelper(ViewPager viewPager) {
        this.kind = 17;
        this.secondary = viewPager;
        this.target = new Rect();
    }

    /**
     * Kind 4 holds two reusable `Rect` objects in its two slots.
     */
    public ApiServiceHelper() {
        this.kind = 4;
        this.target = new Rect();
        this.secondary = new Rect();
    }

    /**
     * Reads the whole stream as UTF-8 and closes it through try-with-resources. `readLine` drops
     * line terminators and nothing is put back, so "a", newline, "b" becomes "ab"; this suits JSON
     * bodies but does not keep text layout.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();

        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }

        return stringBuilder.toString();
    }

    public static boolean deleteSpanAtCursor(Editable editable, KeyEvent keyEvent, boolean forwardDelete) {
        // Any modifier such as Shift or Alt leaves the key to normal handling.
        if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
            return false;
        } else {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Works only on a collapsed cursor; with a selection or no cursor the editor performs
            // its own deletion.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                EmojiSpan[] spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
                if (spans != null && spans.length > 0) {

                    for (EmojiSpan value : spans) {
                        int spanStart = editable.getSpanStart(value);
                        int spanEnd = editable.getSpanEnd(value);
                        // A span is removed whole when forward delete starts at its start, when
                        // backspace sits at its end, or when the cursor is strictly inside it. For
                        // a span covering 3 to 5, backspace at 5, forward delete at 3, or either
                        // key at 4 deletes characters 3 to 5.
                        if (forwardDelete && spanStart == selectionStart
                                || !forwardDelete && spanEnd == selectionStart
                                || selectionStart > spanStart && selectionStart < spanEnd) {
                            // Only the first matching span is deleted, and `true` tells the caller
                            // that the key event is consumed.
                            editable.delete(spanStart, spanEnd);
                            return true;
                        }
                    }

                }
            }
            return false;
        }
    }

    /**
     * Streams a URL into `localFile` and reports the outcome as a `DownloadResult` instead of
     * throwing. An `IOException` is logged and turned into a failed result with the exception
     * message; the finally block closes the output stream, then the input stream, then the
     * connection, even after an early return.
     */
    public static DownloadResult downloadFile(String downloadUrl, File localFile, ProgressListener progressListener, String serverToken) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        DownloadResult downloadResult;
        try {
            String finalUrl = downloadUrl.startsWith("http://") ? "https://" + downloadUrl.substring(7) : downloadUrl;
            connection = (HttpURLConnection) new URL(finalUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);

            // The session token is sent both as a header and as a cookie, and only when it is
            // non-empty.
            if (serverToken != null && !serverToken.isEmpty()) {
                connection.setRequestProperty("Session-Token", serverToken);
                connection.setRequestProperty("Cookie", "Session-Token=" + serverToken);
            }

            // Only 200 counts as success. 403 and 404 get their own localized messages, and any
            // other code gets a generic message that includes the number.
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                String errorMessage = "下载失败，HTTP " + responseCode;
                if (responseCode == 403) {
                    errorMessage = "下载链接已过期或无效";
                } else if (responseCode == 404) {
                    errorMessage = "文件不存在";
                }
                downloadResult = new DownloadResult(false, errorMessage);
                return downloadResult;
            }

            // Returns -1 when the server sends no length, which turns off progress reports in the
            // loop below.
            long fileSize = connection.getContentLengthLong();
            inputStream = connection.getInputStream();
            // Creates missing parent directories before the file is opened; an existing file is
            // truncated by the `FileOutputStream`.
            if (localFile.getParentFile() != null && !localFile.getParentFile().exists()) {
                localFile.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(localFile);
            byte[] buffer = new byte[8192];
            long bytesDownloaded = 0L;

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                bytesDownloaded += bytesRead;
                // Progress is a whole percentage: 4096 of 8192 bytes gives 4096 * 100 / 8192 = 50.
                // The multiplication is done in long, so large files do not overflow before the
                // division.
                if (progressListener != null && fileSize > 0L) {
                    int progress = (int) (bytesDownloaded * 100L / fileSize);
                    progressListener.onProgress(progress);
                }
            }

            outputStream.flush();
            localFile.getAbsolutePath();
            downloadResult = new DownloadResult(true, "下载成功");
        } catch (IOException e) {
            Log.e("ApiService", "文件下载失败", e);
            downloadResult = new DownloadResult(false, "下载失败: " + e.getMessage());
        } finally {
            // One try block covers all three closes, so an `IOException` from the output stream
            // skips closing the input stream and disconnecting.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.e("ApiService", "关闭流失败", e);
            }

        }

        return downloadResult;
    }

    /**
     * Returns the first key whose value is non-empty, trying keys in the given order; missing keys
     * count as empty through the "" default, and if none match the result is "".
     */
    public static String optFirstNonEmpty(JSONObject jsonObject, String... keys) {
        for (String key : keys) {
            String value = jsonObject.optString(key, "");
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /**
     * Appends `endpoint` to the base URL in `target` and returns an `ApiResponse` in every case.
     * I/O errors give code -1 with a network message, JSON errors give code -1 with a parse
     * message, and a missing or empty body gives a failure carrying the HTTP status. The labelled
     * blocks only route each outcome to a return, and every path passes through the finally block
     * that disconnects.
     */
    public ApiResponse sendJsonRequest(String endpoint, String method, JSONObject payload, String token) {
        HttpURLConnection connection = null;

        ApiResponse apiResponse;
        parsed: {
            noData:
            {
                try {
                    String fullUrl = (String) target + endpoint;
                    connection = (HttpURLConnection) new URL(fullUrl).openConnection();
                    connection.setRequestMethod(method);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (token != null && !token.isEmpty()) {
                        connection.setRequestProperty("Session-Token", token);
                        connection.setRequestProperty("Cookie", "Session-Token=" + token);
                    }

                    // Only POST and PUT send a body; GET and other methods ignore `payload`. A
                    // fixed-length mode with the exact UTF-8 byte count lets the connection stream
                    // the body without buffering it.
                    if ("POST".equals(method) || "PUT".equals(method)) {
                        connection.setDoOutput(true);
                        if (payload != null) {
                            byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);
                            connection.setFixedLengthStreamingMode(body.length);

                            try (OutputStream os = connection.getOutputStream()) {
                                os.write(body);
                            }
                        }
                    }

                    int statusCode = connection.getResponseCode();
                    InputStream stream;
                    // Statuses from 200 to 399 are read from the normal stream, and higher ones
                    // from the error stream, so error bodies from the server can still be parsed
                    // for their message.
                    if (statusCode >= 200 && statusCode < 400) {
                        stream = connection.getInputStream();
                    } else {
                        stream = connection.getErrorStream();
                    }

                    // The error stream can be null, for example when the server sent no body.
                    if (stream == null) {
                        apiResponse = new ApiResponse(false, "Server returned no data", null, statusCode, null);
                        break noData;
                    }

                    String response = readStreamToString(stream);
                    if (response != null && !response.isEmpty()) {
                        JSONObject json = new JSONObject(response);
                        // A body without "success" counts as successful only for 2xx statuses. For
                        // example, a 404 whose body is {"message":"x"} gives success false,
                        // message "x" and code 404.
                        boolean success = json.optBoolean("success", statusCode >= 200 && statusCode < 300);
                        String message = json.optString("message", success ? "" : "Request failed");
                        JSONObject data = null;
                        // A non-object "data" value such as an array or number is wrapped under
                        // the "__raw__" key, so callers always receive a `JSONObject` or null.
                        Object rawData = json.opt("data");
                        if (rawData instanceof JSONObject) {
                            data = (JSONObject) rawData;
                        } else if (rawData != null) {
                            data = new JSONObject();
                            data.put("__raw__", rawData);
                        }

                        // The body's own "code" wins over the HTTP status, which is used only when
                        // that key is absent.
                        int code = json.optInt("code", statusCode);
                        apiResponse = new ApiResponse(success, message, data, code, json);
                        break parsed;
                    }

                    apiResponse = new ApiResponse(false, "Empty response", null, statusCode, null);
                } catch (IOException networkError) {
                    Log.e("ApiService", "Network error", networkError);
                    apiResponse = new ApiResponse(false, "Network error, please check your connection", null, -1, null);
                    return apiResponse;
                } catch (JSONException parseError) {
                    Log.e("ApiService", "Failed to parse response", parseError);
                    apiResponse = new ApiResponse(false, "Failed to parse server response", null, -1, null);
                    return apiResponse;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }

                }

                return apiResponse;
            }

            return apiResponse;
        }

        return apiResponse;
    }

    /**
     * Handles failures according to `kind`. Kind 19 shows the error on the coupon screen, kinds 21
     * and 22 forward it to a listener held in `target` when one is set, and every other kind logs
     * it and releases the latch in `secondary`.
     */
    @Override
    public void onError(String errorMessage) {
        switch (this.kind) {
            case 19:
                String category = (String) this.target;
                CouponCenterActivity activity = (CouponCenterActivity) this.secondary;
                // Builds the hint from the category in `target` and the error text; the empty view
                // is shown only when no earlier items remain, so a failed refresh keeps a list
                // that is already loaded.
                String message = activity.localizer.format(L10nKey.loadFailedFormat, category, errorMessage);
                activity.progressBar.setVisibility(8);
                activity.resourceHint.setText(message);
                if (activity.items.isEmpty()) {
                    activity.emptyView.setVisibility(0);
                }

                return;
            case 21:
                BurnResponseHandler responseHandler = (BurnResponseHandler) this.target;
                if (responseHandler != null) {
                    responseHandler.onError(errorMessage);
                }

                return;
            case 22:
                ResultListener resultListener = (ResultListener) this.target;
                if (resultListener != null) {
                    resultListener.onError(errorMessage);
                }

                return;
            // Counting down even on failure keeps a thread blocked in `await` from waiting until
            // its timeout.
            default:
                Log.w("CarSelectionDialog", "刷新CANBIN权益失败: " + errorMessage);
                ((CountDownLatch) this.secondary).countDown();
        }
    }

    /**
     * Sets the flag before releasing the latch, so a thread that wakes from `await` sees `true`.
     */
    @Override
    public void onPresetListLoaded(int presetIndex, ArrayList markerTimestamps) {
        ((AtomicBoolean) this.target).set(true);
        ((CountDownLatch) this.secondary).countDown();
    }

    /**
     * The controller keeps a separate copy of the list, while `storePresets` and the listener in
     * `target` receive the caller's list itself.
     */
    @Override
    public void onPresetList(ArrayList presets, int presetType) {
        ArrayList presetsCopy = new ArrayList(presets);
        BleDeviceController controller = (BleDeviceController) this.secondary;
        controller.presets = presetsCopy;
        BleDeviceController.storePresets(controller, presets);
        ((ResultListener) this.target).onPresetList(presets, presetType);
    }

    /**
     * Writes the result into slot 0 of the shared array before counting down, so the waiting
     * thread reads it only after `await` returns.
     */
    @Override
    public void onResult(CompatWrapper compatResult) {
        ((CompatWrapper[]) this.target)[0] = compatResult;
        ((CountDownLatch) this.secondary).countDown();
    }

    /**
     * Width for the button in `secondary`: the measured width of the view in `target` when the
     * button has no parent view or the parent wraps its content, and otherwise the room left
     * inside the parent.
     */
    public int calcAvailableWidth() {
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) this.secondary;
        View extendedFab = (View) this.target;

        if (!(fab.getParent() instanceof View)) {
            return extendedFab.getMeasuredWidth();
        }

        View parent = (View) fab.getParent();
        ViewGroup.LayoutParams parentParams = parent.getLayoutParams();

        if (parentParams != null && parentParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return extendedFab.getMeasuredWidth();
        }

        int totalHorizontalPadding = parent.getPaddingLeft() + parent.getPaddingRight();
        int totalHorizontalMargin = 0;

        ViewGroup.LayoutParams fabParams = fab.getLayoutParams();
        if (fabParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) fabParams;
            if (marginParams != null) {
                totalHorizontalMargin = marginParams.leftMargin + marginParams.rightMargin;
            }
        }

        // For example, a 400 px parent with 16 px padding on each side and 8 px margins on each
        // side gives 400 - 16 - 32 = 352.
        return parent.getWidth() - totalHorizontalMargin - totalHorizontalPadding;
    }

    /**
     * Height works like `calcAvailableWidth` but also checks the button's own height setting
     * first, so only `MATCH_PARENT` leads to the space left inside the parent.
     */
    public int calcAvailableHeight() {
        ExtendedFloatingActionButton extendedFab = (ExtendedFloatingActionButton) this.secondary;
        int heightOption = extendedFab.getLayoutParams().height;
        View extendedFabView = (View) this.target;

        // A fixed height such as 120 px is returned as it is, while `WRAP_CONTENT` or 0 falls back
        // to the measured height of the view in `target`.
        if (heightOption != ViewGroup.LayoutParams.MATCH_PARENT) {
            if (heightOption == ViewGroup.LayoutParams.WRAP_CONTENT || heightOption == 0) {
                return extendedFabView.getMeasuredHeight();
            }
            return heightOption;
        }

        if (!(extendedFab.getParent() instanceof View)) {
            return extendedFabView.getMeasuredHeight();
        }

        View parent = (View) extendedFab.getParent();
        ViewGroup.LayoutParams parentParams = parent.getLayoutParams();

        if (parentParams != null && parentParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return extendedFabView.getMeasuredHeight();
        }

        int totalVerticalPadding = parent.getPaddingTop() + parent.getPaddingBottom();
        int totalVerticalMargin = 0;

        ViewGroup.LayoutParams fabParams = extendedFab.getLayoutParams();
        if (fabParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) fabParams;
            if (marginParams != null) {
                totalVerticalMargin = marginParams.topMargin + marginParams.bottomMargin;
            }
        }

        return parent.getHeight() - totalVerticalMargin - totalVerticalPadding;
    }

    /**
     * Returns the start padding of the button held in `secondary`.
     */
    public int getMinWidth() {
        return ((ExtendedFloatingActionButton) this.secondary).getPaddingStart();
    }

    /**
     * Returns the end padding of the button held in `secondary`.
     */
    public int getMinHeight() {
        return ((ExtendedFloatingActionButton) this.secondary).getPaddingEnd();
    }

    /**
     * The width always fills the parent, while the height copies the button's own setting, with 0
     * mapped to `WRAP_CONTENT`.
     */
    public ViewGroup.LayoutParams createLayoutParams() {
        int h = ((ExtendedFloatingActionButton) this.secondary).getLayoutParams().height;
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                h == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : h
        );
    }

    /**
     * Logs the activation failure and releases the latch held in `secondary`, so the waiting
     * thread can go on.
     */
    @Override
    public void onComplete() {
        Log.w("XPowerControlService", "Widget activation failed: 音效包激活失败，重连后仍无法激活");
        ((CountDownLatch) this.secondary).countDown();
    }

    /**
     * Replaces the activity's item list in place instead of assigning a new one, so the adapter
     * and later `onError` calls work on the same list object.
     */
    @Override
    public void onItems(List couponItems) {
        CouponCenterActivity activity = (CouponCenterActivity) this.secondary;
        activity.progressBar.setVisibility(8);
        ArrayList list = activity.items;
        // A null argument leaves the list empty, which then shows the empty view.
        list.clear();
        if (couponItems != null) {
            list.addAll(couponItems);
        }

        activity.resourceAdapter.setItems(list);
        boolean empty = list.isEmpty();
        // 0 and 8 are `View.VISIBLE` and `View.GONE`.
        activity.emptyView.setVisibility(empty ? 0 : 8);
        TextView resourceHint = activity.resourceHint;
        LanguageManager localizer = activity.localizer;
        L10nKey loadedCountFormat = L10nKey.loadedCountFormat;
        String category = (String) this.target;
        Integer count = list.size();
        String text = localizer.format(loadedCountFormat, category, count);
        resourceHint.setText(text);
    }

    /**
     * Requests only the permissions that are missing. When all are granted and a response handler
     * is stored in `secondary`, it asks that handler's activity to connect straight away; with no
     * handler stored, nothing more happens.
     */
    public void requestBluetoothPermissions() {
        ArrayList permissionsToRequest = new ArrayList();
        boolean scanPermissionGranted = true;
        boolean connectPermissionGranted = true;
        // From API 31 the app needs the scan and connect permissions; on older releases Bluetooth
        // scanning is gated by fine location instead.
        if (Build.VERSION.SDK_INT >= 31) {
            scanPermissionGranted = ContextCompat.checkSelfPermission((HomeActivity) this.target, "android.permission.BLUETOOTH_SCAN") == 0;
            connectPermissionGranted = ContextCompat.checkSelfPermission((HomeActivity) this.target, "android.permission.BLUETOOTH_CONNECT") == 0;
            if (!scanPermissionGranted) {
                permissionsToRequest.add("android.permission.BLUETOOTH_SCAN");
            }

            if (!connectPermissionGranted) {
                permissionsToRequest.add("android.permission.BLUETOOTH_CONNECT");
            }
        } else if (ContextCompat.checkSelfPermission((HomeActivity) this.target, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            permissionsToRequest.add("android.permission.ACCESS_FINE_LOCATION");
        }

        // The result comes back to the activity's permission callback with request code 1001.
        if (!permissionsToRequest.isEmpty()) {
            permissionsToRequest.size();
            String[] array = (String[]) permissionsToRequest.toArray(new String[0]);
            ActivityCompat.requestPermissions((HomeActivity) this.target, array, 1001);
        } else {
            BurnResponseHandler responseHandler = (BurnResponseHandler) this.secondary;
            if (responseHandler != null) {
                boolean firstLaunch = HomeActivity.firstLaunch;
                responseHandler.activity.requestConnection(true);
            }
        }
    }

    /**
     * Kind 14 passes the view and insets to the stored listener together with its saved padding.
     * Any other kind lets the pager apply the insets itself, then hands them to each child and
     * keeps the smallest value on each side.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 14:
                // A new `RelativePadding` built from the stored one is passed each time, so the
                // listener can change it without altering the saved starting padding.
                ViewUtils.RelativePadding initialPadding = new ViewUtils.RelativePadding((ViewUtils.RelativePadding) this.secondary);
                return ((ViewUtils.OnApplyWindowInsetsListener) this.target).onApplyWindowInsets(view, insets, initialPadding);
            default: {
                // Insets that the pager itself consumes are returned as they are, and the children
                // are not visited.
                WindowInsetsCompat currentInsets = ViewCompat.onApplyWindowInsets(view, insets);
                if (!currentInsets.isConsumed()) {
                    Rect insetsToUpdate = (Rect) this.target;
                    insetsToUpdate.left = currentInsets.getSystemWindowInsetLeft();
                    insetsToUpdate.top = currentInsets.getSystemWindowInsetTop();
                    insetsToUpdate.right = currentInsets.getSystemWindowInsetRight();
                    insetsToUpdate.bottom = currentInsets.getSystemWindowInsetBottom();

                    ViewPager viewPager = (ViewPager) this.secondary;
                    int internalCount = viewPager.getChildCount();
                    // Each child gets the same original insets rather than what an earlier child
                    // left. For example, with a top inset of 48, one child that consumes the top
                    // to 0 makes the merged top 0 while other sides keep the smallest value any
                    // child returned.
                    for (int i = 0; i < internalCount; i++) {
                        View childView = viewPager.getChildAt(i);
                        WindowInsetsCompat resultInsets = ViewCompat.dispatchApplyWindowInsets(childView, currentInsets);
                        insetsToUpdate.left = Math.min(resultInsets.getSystemWindowInsetLeft(), insetsToUpdate.left);
                        insetsToUpdate.top = Math.min(resultInsets.getSystemWindowInsetTop(), insetsToUpdate.top);
                        insetsToUpdate.right = Math.min(resultInsets.getSystemWindowInsetRight(), insetsToUpdate.right);
                        insetsToUpdate.bottom = Math.min(resultInsets.getSystemWindowInsetBottom(), insetsToUpdate.bottom);
                    }
                    // The merged values replace the system window insets that are returned to the
                    // pager's parent.
                    currentInsets = currentInsets.replaceSystemWindowInsets(
                            insetsToUpdate.left,
                            insetsToUpdate.top,
                            insetsToUpdate.right,
                            insetsToUpdate.bottom
                    );
                }
                return currentInsets;
            }
        }
    }

    /**
     * Kind 12 prints its two `Insets` as lower and upper bounds; other kinds use
     * `Object.toString`.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 12:
                StringBuilder stringBuilderMain = new StringBuilder();
                stringBuilderMain.append("Bounds{lower=").append((Insets) this.target);
                stringBuilderMain.append(" upper=").append((Insets) this.secondary).append("}");
                return stringBuilderMain.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Builds the login JSON body and posts it without a session token. Optional fields are left
     * out when missing, and a `JSONException` while building the body becomes a failed response
     * with code -1.
     */
    public ApiResponse loginUser(String deviceName, String deviceCode, String email, String appVersion, SimInfo deviceInfo, String uniqueDeviceId) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("blue_device_name", deviceName);
            payload.put("blue_device_code", deviceCode);
            payload.put("device_type", "android");
            payload.put("app_version", appVersion);
            payload.put("email", email == null ? "" : email);
            String normalizedUniqueId;
            // Invalid IDs are left out; valid ones are upper-cased with `Locale.US`, so devices
            // set to languages with special case rules, such as Turkish, send the same ID.
            if (!StringUtils.isValid(uniqueDeviceId)) {
                normalizedUniqueId = null;
            } else {
                normalizedUniqueId = uniqueDeviceId.toUpperCase(Locale.US);
            }

            if (normalizedUniqueId != null) {
                payload.put("unique_device_id", normalizedUniqueId);
            }

            // SIM country and MCC are sent only when known, while `no_sim` is always included.
            String simCountry = (String) deviceInfo.simCountry;
            if (simCountry != null) {
                payload.put("sim_country", simCountry);
            }

            String simMcc = (String) deviceInfo.simMcc;
            if (simMcc != null) {
                payload.put("sim_mcc", simMcc);
            }

            payload.put("no_sim", deviceInfo.noSim);
            return this.sendJsonRequest("/api/app/user_login", "POST", payload, null);
        } catch (JSONException jsonError) {
            return new ApiResponse(false, "Unable to build request", null, -1, null);
        }
    }

    /**
     * Logs the failure and posts a `ServerUiTask` to the activity in `secondary`, so UI changes
     * for the pending device in `target` run on the main thread.
     */
    public void onDeviceAuthFailed(String reason) {
        Log.w("HomeActivity", "❌ 设备认证失败: " + reason);
        BluetoothDevice pendingDevice = (BluetoothDevice) this.target;
        ServerUiTask task = new ServerUiTask(this, pendingDevice, reason, 2);
        HomeActivity activity = (HomeActivity) this.secondary;
        activity.runOnUiThread(task);
    }

    /**
     * Works out once whether the device font can draw the emoji from `offset` to `end` and caches
     * the answer in the metadata; later calls only read that cache. The buffers used for this are
     * per thread, so concurrent callers do not share them.
     */
    public boolean hasGlyph(CharSequence charSequence, int offset, int end, EmojiMetadata emojiMetadata) {
        boolean hasValidGlyph = false;
        // The check runs only while the metadata state is 0, meaning still unknown; a value
        // already stored is reused.
        if (emojiMetadata.getHasGlyph() == 0) {
            EmojiCompat.GlyphChecker spanFactory = (EmojiCompat.GlyphChecker) this.secondary;
            short version = emojiMetadata.getCompatAdded();
            spanFactory.getClass();
            boolean shouldCheckGlyph;
            // Before API 23 an emoji added in a newer release than the running one is assumed to
            // have no glyph, without measuring it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && version > Build.VERSION.SDK_INT) {
                shouldCheckGlyph = false;
            } else {
                // The builder is created lazily per thread and cleared before use, so text left
                // from an earlier check cannot mix in.
                ThreadLocal builderCache = glyphBuilders;
                if (builderCache.get() == null) {
                    builderCache.set(new StringBuilder());
                }
                StringBuilder glyphBuilder = (StringBuilder) builderCache.get();
                glyphBuilder.setLength(0);
                for (int charIndex = offset; charIndex < end; ++charIndex) {
                    char currentChar = charSequence.charAt(charIndex);
                    glyphBuilder.append(currentChar);
                }
                // A fresh default `TextPaint` measures with the system default typeface, which is
                // the font being tested.
                Paint textPaint = new TextPaint();
                String glyphText = glyphBuilder.toString();
                ThreadLocal boundsCache = glyphBounds;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shouldCheckGlyph = PaintCompat.hasGlyph(textPaint, glyphText);
                } else {
                    int textLength = glyphText.length();
                    // From here on the code is the pre-API 23 measurement path. A single
                    // whitespace character counts as drawable, since it has no visible glyph to
                    // compare.
                    if (textLength == 1 && Character.isWhitespace(glyphText.charAt(0))) {
                        shouldCheckGlyph = true;
                    } else {
                        // `tofuWidth` is the width of a reference string, `mWidth` is the width of
                        // one "m", and `glyphWidth` is the width of the text being checked; the
                        // comparisons below use these three values.
                        float tofuWidth = textPaint.measureText("\udb3f\udffd");
                        float mWidth = textPaint.measureText("m");
                        float glyphWidth = textPaint.measureText(glyphText);
                        float fallbackWidth = 0.0f;
                        // Zero width means nothing is drawn, so the emoji is treated as missing.
                        if (glyphWidth == 0.0f) {
                            shouldCheckGlyph = false;
                        } else {
                            boolean rejected = false;
                            // For a sequence of several code points, a combined glyph should be
                            // narrower than its parts drawn one after another.
                            if (glyphText.codePointCount(0, glyphText.length()) > 1) {
                                if (glyphWidth > mWidth * 2.0f) {
                                    rejected = true;
                                } else {
                                    // Adds up the width of each code point measured alone,
                                    // stepping by one or two chars so that surrogate pairs are
                                    // measured whole.
                                    for (int index = 0; index < textLength; ) {
                                        int codePoint = glyphText.codePointAt(index);
                                        int charCount = Character.charCount(codePoint);
                                        index += charCount;
                                        fallbackWidth += textPaint.measureText(glyphText, index - charCount, index);
                                    }
                                    // For example, two parts 10 wide each sum to 20: a joined
                                    // glyph 12 wide is kept, while 20 means the parts were drawn
                                    // separately and the emoji is rejected. Anything wider than
                                    // twice the width of "m" is rejected before the sum is needed.
                                    rejected = glyphWidth >= fallbackWidth;
                                }
                            }
                            if (rejected) {
                                shouldCheckGlyph = false;
                            } else if (glyphWidth == tofuWidth) {
                                // 宽度与豆腐块字形相同时，再比较两者的边界
                                Pair bounds = (Pair) boundsCache.get();
                                if (bounds == null) {
                                    bounds = new Pair(new Rect(), new Rect());
                                    boundsCache.set(bounds);
                                } else {
                                    ((Rect) bounds.first).setEmpty();
                                    ((Rect) bounds.second).setEmpty();
                                }
                                Rect tofuBounds = (Rect) bounds.first;
                                textPaint.getTextBounds("\udb3f\udffd", 0, 2, tofuBounds);
                                Rect glyphBounds = (Rect) bounds.second;
                                textPaint.getTextBounds(glyphText, 0, textLength, glyphBounds);
                                // Equal width alone is not enough proof, so the emoji is rejected
                                // only when its bounds also match those of the reference string.
                                shouldCheckGlyph = !tofuBounds.equals(glyphBounds);
                            } else {
                                shouldCheckGlyph = true;
                            }
                        }
                    }
                }
            }
            // Stores the result so that `getHasGlyph` returns 2 afterwards when the glyph exists.
            emojiMetadata.setHasGlyph(shouldCheckGlyph);
        }
        // 2 is the metadata state meaning the glyph exists.
        hasValidGlyph = emojiMetadata.getHasGlyph() == 2;
        return hasValidGlyph;
    }

    /**
     * Uses the same checks as `requestBluetoothPermissions`, and needs both the scan and connect
     * permissions on API 31 and above.
     */
    public boolean hasBluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= 31) {
            boolean hasScan = ContextCompat.checkSelfPermission((HomeActivity) this.target, "android.permission.BLUETOOTH_SCAN") == 0;
            boolean hasConnect = ContextCompat.checkSelfPermission((HomeActivity) this.target, "android.permission.BLUETOOTH_CONNECT") == 0;
            return hasScan && hasConnect;
        } else {
            return ContextCompat.checkSelfPermission((HomeActivity) this.target, "android.permission.ACCESS_FINE_LOCATION") == 0;
        }
    }

    /**
     * A `blId` of zero or less returns a localized failure with code 0 without any network call.
     */
    public ApiResponse fetchSounds(String token, long blId, String category) {
        if (blId <= 0) {
            LanguageManager localizer = (LanguageManager) this.secondary;
            L10nKey stringRef = L10nKey.invalidLoginInfo;
            String msg = localizer.translate(stringRef);
            return new ApiResponse(false, msg, null, 0, null);
        } else {
            StringBuilder endpoint = new StringBuilder();
            endpoint.append("/api/resources/sounds?bl_id=").append(blId);
            if (category != null && !category.isEmpty()) {
                // The category is URL-encoded so that spaces or symbols cannot break the query
                // string; a null or empty category leaves the filter out.
                endpoint.append("&category=").append(Uri.encode(category));
            }

            return this.sendJsonRequest(endpoint.toString(), "GET", null, token);
        }
    }

    /**
     * Works like `fetchSounds` without a category filter, and fails with the same localized
     * message when `blId` is zero or less.
     */
    public ApiResponse fetchCanbinResources(String token, long blId) {
        if (blId <= 0) {
            LanguageManager localizer = (LanguageManager) this.secondary;
            L10nKey stringRef = L10nKey.invalidLoginInfo;
            String msg = localizer.translate(stringRef);
            return new ApiResponse(false, msg, null, 0, null);
        } else {
            String endpoint = "/api/resources/canbin?bl_id=" + blId;
            return this.sendJsonRequest(endpoint, "GET", null, token);
        }
    }
}
