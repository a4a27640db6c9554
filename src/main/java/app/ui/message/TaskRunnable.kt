/*
 * Packs many unrelated one-shot actions into a single Runnable so each can be posted to a handler
 * or view as one object. An integer kind picks the action, and an untyped target supplies the
 * object it acts on. The actions range from refreshing an options menu, showing the keyboard and
 * hiding overlays to writing a settings command over Bluetooth, forcing a GATT reconnect and
 * querying an update endpoint. Each branch casts target to the type it needs, so the pairing of
 * kind and target chosen by the caller is the only contract. The update-check branch builds its
 * result and posts it onward in a BackgroundTask rather than touching the UI itself.
 */
package app.ui.message

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.attach.BindableContent
import app.attach.ContentBinder
import app.audio.sync.BleDeviceController
import app.audio.sync.BleGattCallback
import app.audio.sync.CommandResponseDispatcher
import app.callback.PresetCallback
import R.CommandResponseHandler
import app.core.ApiServiceHelper
import app.frame.FrameSequencePlayer
import app.home.BurnResponseHandler
import app.home.SeekBarHandler
import app.l10n.UpdateInfo
import app.scan.ScanStatusPanel
import app.settings.SettingsFragment
import app.shared.AppVersion
import app.support.BackgroundTask
import com.app.alphax.activity.HomeActivity
import com.app.alphax.activity.SoundDownloadActivity
import com.app.alphax.manager.L10nKey

/**
 * Both the action selector and its receiver are fixed at construction, so one instance performs
 * the same action on the same object every time it runs.
 */
class TaskRunnable(
    val kind: Int,
    val target: Any
) : Runnable {

    override fun run() {
        // Kinds not listed here, such as 2 through 5 or 8 through 10, fall to the final branch and
        // are treated as a frame player. A target of the wrong type for its kind throws
        // ClassCastException at the cast.
        when (kind) {
            1 -> {
                (target as FragmentActivity).supportInvalidateOptionsMenu()
            }

            6 -> {
                val edit = target as EditText
                edit.requestFocus()
                // Showing the keyboard is posted rather than called directly, so it runs on a
                // later pass of the view's message queue after requestFocus has taken effect.
                // SHOW_IMPLICIT asks for the keyboard without forcing it.
                edit.post { (edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT) }
            }

            7 -> {
                val holder = target as CommandResponseHandler
                // The binder slot may be null, in which case nothing is bound and the container is
                // left as it is.
                val callback = holder.first as ContentBinder?
                if (callback != null) {
                    val container = holder.third as FrameLayout
                    callback.bind(holder.second as BindableContent, container, true)
                }
            }

            11 -> {
                // The cast applies to target before the concatenation, so a non-String target
                // throws instead of being logged.
                Log.e("BaseXActivity", "\u274c X\u9519\u8bef: " + target as String)
            }

            12 -> {
                // Kinds 12 and 13 behave identically: each dismisses the overlay on the handler's
                // activity.
                val handler = target as BurnResponseHandler
                val first = HomeActivity.firstLaunch
                handler.activity.dismissOverlay()
            }

            13 -> {
                val handler = target as BurnResponseHandler
                val first = HomeActivity.firstLaunch
                handler.activity.dismissOverlay()
            }

            14 -> {
                val handler = target as SeekBarHandler
                val bleService = handler.activity.bleService
                // The volume command is sent only while a BLE service exists and a positive
                // package id is selected; otherwise this kind does nothing.
                if (bleService != null && handler.activity.selectedPackageId > 0) {
                    bleService.sendVolumeAdjust(
                        handler.activity.selectedPackageId,
                        100,
                        0x30
                    )
                }
            }

            15 -> {
                // The download activity arrives inside the payload of an AppVersion wrapper, and
                // the status text comes from the language manager's translation rather than a
                // fixed string.
                val outerActivity = (target as AppVersion).payload as SoundDownloadActivity
                outerActivity.statusText.setText(
                    outerActivity.languageManager.translate(
                        L10nKey.uploadingToDevice
                    )
                )
            }

            16 -> {
                val device = target as BleDeviceController
                try {
                    // Fourteen settings bytes are assembled here; the two boolean flags become 0
                    // or 1, and twoSpeakerMode is narrowed with toByte.
                    val settingsData = byteArrayOf(
                        0, 3, 0, 1, 0, (if (device.driveSelectEnabled) 1 else 0).toByte(),
                        0, 2, 0, (if (device.nativeControlEnabled) 1 else 0).toByte(),
                        0, 3, 0, device.twoSpeakerMode.toByte()
                    )
                    // The 16-byte payload puts 0 and 0x3B in its first two bytes and the 14
                    // settings bytes in positions 2 to 15, filling it exactly.
                    val cmdPayload = ByteArray(16).also { arr ->
                        arr[0] = 0
                        arr[1] = 0x3B
                        System.arraycopy(settingsData, 0, arr, 2, 14)
                    }
                    val encoded = device.codec.encode(cmdPayload, 1)
                    // 0x3B is passed again to sendWithRetry along with a 5000L argument. A null
                    // response is logged as one outcome and a non-null one as the other, while any
                    // exception from encoding or sending is caught and logged instead of
                    // propagating.
                    val response = device.sendWithRetry(encoded, 0x3B, "\u5199\u5165\u8bbe\u7f6e", 5000L)
                    Log.i(
                        "XBluetooth",
                        "\u2705 CMD59 \u5199\u5165\u8bbe\u7f6e\u5b8c\u6210: ${if (response != null) "\u6210\u529f" else "\u8d85\u65f6"}"
                    )
                } catch (e: Exception) {
                    Log.e("XBluetooth", "\u274c CMD59 \u5199\u5165\u8bbe\u7f6e\u5931\u8d25: ${e.message}")
                }
            }

            17 -> {
                (target as PresetCallback).onComplete()
            }

            18 -> {
                // The error is logged first, and the connection is then reset through the
                // callback's manager in the order explained below.
                val callback = target as BleGattCallback
                Log.e(
                    "XConnectionManager",
                    "\u23f1\ufe0f \u670d\u52a1\u53d1\u73b0\u8d85\u65f6\uff085000ms\uff09\uff0c\u65ad\u5f00\u5e76\u91cd\u8fde"
                )
                val manager = callback.manager
                // The flag is set before onDisconnected fires. The disconnect completes its call before
                // the silent reconnect starts.
                manager.refreshGattCache = true
                manager.callback.onDisconnected()
                callback.manager.disconnect()
                callback.manager.reconnectSilently()
            }

            19 -> {
                val outerActivity = (target as CommandResponseHandler).first as CommandResponseDispatcher
                // The listener is optional; with none set, the success is dropped without effect.
                outerActivity.device.listener?.onSuccess()
            }

            20 -> {
                val fragment = target as SettingsFragment
                val holder = fragment.blurTransform
                val context = holder.target as Context
                // The current version comes from the package manager. If the app's own package
                // cannot be found, a zero code with an empty name is used, which makes any
                // positive server code count as newer.
                val currentVersion = try {
                    val packageInfo = context.packageManager.getPackageInfo(
                        context.packageName,
                        0
                    )
                    val code = if (Build.VERSION.SDK_INT >= 28) {
                        // On API 28 and later the long version code is truncated to Int, so the
                        // upper 32 bits (the major version) are dropped.
                        packageInfo.longVersionCode.toInt()
                    } else {
                        @Suppress("DEPRECATION")
                        packageInfo.versionCode
                    }
                    AppVersion(code, packageInfo.versionName ?: "", 5)
                } catch (e: PackageManager.NameNotFoundException) {
                    AppVersion(0, "", 5)
                }

                val helper = holder.secondary as ApiServiceHelper
                val currentName = currentVersion.payload as String?
                val endpoint = StringBuilder(
                    "/api/app/check_update?device_type=android&version_code=${currentVersion.number}"
                )
                // version_name is added only when the name is non-empty, and it is URL-encoded, so
                // "1.2 beta" is sent as 1.2%20beta.
                if (!currentName.isNullOrEmpty()) {
                    endpoint.append("&version_name=")
                    endpoint.append(Uri.encode(currentName))
                }
                val response = helper.sendJsonRequest(endpoint.toString(), "GET", null, null)
                // A failed request yields an info whose first flag is false and which carries the
                // server's message along.
                val updateInfo = if (!response.success) {
                    UpdateInfo(false, false, response.message, "", "", "", "", false)
                } else {
                    // The fields are read from data when present and otherwise from the raw json;
                    // if neither exists, the result is a no-update info.
                    val data = response.data ?: response.json
                    if (data != null) {
                        // first non-negative code among the known keys, else -1
                        val codeKeys = arrayOf(
                            "latest_version_code",
                            "version_code",
                            "versionCode",
                            "latestVersionCode"
                        )
                        var latestVersionCode = -1
                        // A zero counts as found and stops the search. For example,
                        // {"version_code": 0, "versionCode": 12} leaves 0, and the decision then
                        // moves on to the name comparison below.
                        for (key in codeKeys) {
                            val value = data.optInt(key, -1)
                            if (value >= 0) {
                                latestVersionCode = value
                                break
                            }
                        }
                        val latestVersionName = ApiServiceHelper.optFirstNonEmpty(
                            data,
                            "latest_version",
                            "latest_version_name",
                            "version_name",
                            "versionName",
                            "latestVersionName"
                        )
                        val downloadUrl = ApiServiceHelper.optFirstNonEmpty(
                            data,
                            "download_url",
                            "downloadUrl",
                            "apk_url",
                            "apkUrl",
                            "url"
                        )
                        val releaseNotes = ApiServiceHelper.optFirstNonEmpty(
                            data,
                            "release_notes",
                            "releaseNotes",
                            "description",
                            "notes",
                            "message"
                        )
                        // force_update wins when present; forceUpdate is read only as its default,
                        // and with both missing the value is false.
                        val forceUpdate = data.optBoolean(
                            "force_update",
                            data.optBoolean("forceUpdate", false)
                        )
                        // Only a positive code is compared numerically, so 12 against a current 11
                        // gives true. Otherwise a non-empty name is compared segment by segment,
                        // and only when both are absent does the server's own has_update flag
                        // decide.
                        val hasUpdate = if (latestVersionCode > 0) {
                            latestVersionCode > currentVersion.number
                        } else if (latestVersionName.isNotEmpty()) {
                            val leftParts = latestVersionName.split(".")
                            val rightParts = currentName!!.split(".")
                            val maxLen = maxOf(leftParts.size, rightParts.size)
                            var diff = 0
                            for (i in 0 until maxLen) {
                                // Each segment keeps only its digits, and missing segments count
                                // as 0. For "1.10.0" against "1.9", the second segments give 10 -
                                // 9 = 1, and an update is reported.
                                val leftSegment = leftParts.getOrElse(i) { "0" }.replace("[^0-9]".toRegex(), "")
                                    .toIntOrNull() ?: 0
                                val rightSegment = rightParts.getOrElse(i) { "0" }.replace("[^0-9]".toRegex(), "")
                                    .toIntOrNull() ?: 0
                                if (leftSegment != rightSegment) {
                                    diff = leftSegment - rightSegment
                                    break
                                }
                            }
                            if (diff != 0) {
                                diff > 0
                            } else {
                                // With all numeric segments equal, plain string order breaks the
                                // tie: "1.2b" beats "1.2a", while "1.2" against "1.2.0" compares
                                // false.
                                latestVersionName > currentName
                            }
                        } else {
                            data.optBoolean(
                                "has_update",
                                data.optBoolean("hasUpdate", false)
                            )
                        }
                        if (hasUpdate) {
                            // The reported latest version prefers the name and falls back to the
                            // code as text, for example "12".
                            UpdateInfo(
                                true,
                                true,
                                "",
                                currentName,
                                if (latestVersionName.isNotEmpty()) latestVersionName else latestVersionCode.toString(),
                                downloadUrl,
                                releaseNotes,
                                forceUpdate
                            )
                        } else {
                            UpdateInfo(true, false, "", currentName, "", "", "", false)
                        }
                    } else {
                        UpdateInfo(true, false, "", currentName, "", "", "", false)
                    }
                }
                // The result is handed to the fragment's mainHandler wrapped in a BackgroundTask
                // of kind 17, so it is handled on that handler's thread instead of here.
                fragment.mainHandler.post(BackgroundTask(fragment, updateInfo, 17))
            }

            // GONE hides the panel, and it takes no layout space.
            21 -> {
                ((target as ScanStatusPanel).overlayView as FrameLayout).setVisibility(View.GONE)
            }

            else -> {
                (target as FrameSequencePlayer).scheduleNextFrame()
            }
        }
    }
}
