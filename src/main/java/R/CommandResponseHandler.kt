/*
 * Holds three untyped slots (first, second, third) plus an integer kind, and reuses them for
 * several unrelated jobs that each method reads by casting. Depending on the constructor, the
 * slots carry a Context and TypedArray for styled-attribute lookups, or a ConstraintLayout root
 * with a reusable Measure for measuring and laying out widgets. They can also carry a dispatcher,
 * Handler and AudioPackOrchestrator for decoding device command responses, activity-bound data for
 * download, upload and list callbacks, or parallel position and period arrays for a periodic
 * curve. Every accessor casts its slot without checking, so a method called on an instance built
 * for a different layout throws ClassCastException. During sound-pack sync, command 71 stores the
 * preset list and starts the next orchestrator step; command 49 checks the device's preset table
 * against that list and then rewrites it once or posts the final result.
 */
package R

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipDescription
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.content.res.ResourcesCompat
import androidx.constraintlayout.core.widgets.ConstraintWidget
import app.audio.sync.AudioPackOrchestrator
import app.audio.sync.CommandResponseDispatcher
import app.audio.sync.OrchestratorStep
import app.audio.sync.ResultDeliveryTask
import app.l10n.ListCallback
import app.l10n.PackageCache
import com.app.alphax.activity.CouponCenterActivity
import com.app.alphax.activity.SoundPackageManagerActivity
import com.app.alphax.manager.L10nKey
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure
import app.core.ApiServiceHelper
import app.ui.message.TaskRunnable
import app.model.SoundPackEntry
import app.model.SoundPackInfo
import org.json.JSONObject
import app.callback.AudioPackSubmitPacket
import app.callback.ControlPacket
import app.callback.DeviceInfoPacket
import app.callback.PresetInfo
import app.callback.FileBlockReadPacket
import app.callback.FileSubmitPacket
import app.callback.FileTransferPacket
import app.callback.IndexedPair
import app.callback.Packet
import app.callback.PackageEntry
import app.callback.PresetSlot
import app.callback.PresetListCommand
import app.callback.HardwareInfoCommand
import app.callback.UnlockSoundPackCommand
import app.callback.SoundEffectPackCommand
import app.callback.SoundParamCommand
import app.callback.SoundRule
import app.callback.WriteSettingCommand
import app.callback.TransferListener
import app.scan.CommandTask
import app.home.CheckedItemListener
import app.home.DeleteTask
import app.home.DialogActionListener
import app.home.NamedList
import app.home.UiNoOpRunnable
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Only onError and toString branch on kind; every other method chooses its behaviour from what the
 * slots hold.
 */
class CommandResponseHandler(
    @JvmField var kind: Int
) : ListCallback, TransferListener {

    /**
     * Holds the Context (kind 5), the widget bucket (kind 13), the CommandResponseDispatcher (kind
     * 14), the audio Uri (kind 0), the period FloatArray for the curve methods, or a
     * SoundPackEntry or String label for the activity callbacks.
     */
    @JvmField
    var first: Any? = null
    /**
     * Holds the TypedArray (kind 5), the shared Measure (kind 13), the Handler (kind 14), the Uri
     * (kind 0), the ascending position DoubleArray for the curve, the category filter in onItems,
     * or the measured View in getWidth and getHeight.
     */
    @JvmField
    var second: Any? = null
    /**
     * Holds the layout root, the orchestrator, the ClipDescription, the owning activity, the
     * floating action button, the lazily created TypedValue in getFont, or the curve's accumulated
     * DoubleArray read by getCurveValue.
     */
    @JvmField
    var third: Any? = null

    // ---- 构造器与 kind 完全对应 ----

    // 通用构造：由调用方指定 kind
    constructor(third: Any?, first: Any?, second: Any?, kind: Int) : this(kind) {
        // The argument order differs from the field order: the first argument goes to third, the
        // second to first and the third to second.
        this.third = third
        this.first = first
        this.second = second
    }

    // kind 0：Uri, ClipDescription, Uri
    constructor(audioUri: Uri?, description: ClipDescription?, uri: Uri?) : this(0) {
        // getAudioUri reads first (audioUri), getUri reads second (uri), and getDescription reads third.
        first = audioUri; third = description; second = uri
    }

    // kind 5：obtainStyledAttributes(...)
    constructor(context: Context, attributes: TypedArray) : this(5) {
        // The Context resolves resource ids through AppCompat in the getters below; the TypedArray
        // stays open until recycleAttributes is called, and it must not be read after that.
        first = context; second = attributes
    }

    // kind 13：RootWidget
    constructor(root: ConstraintWidgetContainer) : this(13) {
        // A single Measure is reused by every measureWidget call, so its measured fields are only
        // valid until the next call overwrites them.
        val measure = BasicMeasure.Measure()
        // collectMatchConstraintWidgets clears and refills this list on each call.
        this.first = ArrayList<Any?>()
        this.second = measure
        // layoutWidget calls setPass and layout on this stored container, not on the root passed
        // to it, so callers are expected to pass the same container.
        this.third = root
    }

    // kind 14：CommandResponseDispatcher, Handler, AudioPackOrchestrator
    constructor(dispatcher: CommandResponseDispatcher, handler: Handler, orchestrator: AudioPackOrchestrator) : this(14) {
        // Through the dispatcher's device the response code reaches prefs and pending callbacks;
        // the handler is used to post follow-up tasks; the orchestrator carries sync state from
        // one command response to the next.
        first = dispatcher; second = handler; third = orchestrator
    }

    companion object {
        @JvmField
        var instance: CommandResponseHandler? = null

        @JvmStatic
        fun obtainStyled(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): CommandResponseHandler {
            // defStyleRes is 0, so only the attribute set, the theme and defStyleAttr supply
            // values; the caller must call recycleAttributes when finished.
            return CommandResponseHandler(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }

        @JvmStatic
        fun obtainAttributes(context: Context, set: AttributeSet?, attrs: IntArray): CommandResponseHandler {
            // Same as obtainStyled but with no default style attribute or style resource.
            return CommandResponseHandler(context, context.obtainStyledAttributes(set, attrs))
        }
    }

    /**
     * 关闭并归还 TypedArray（来自 kind 5）
     */
    fun recycleAttributes() {
        (second as TypedArray).recycle()
    }

    /**
     * 约束布局的一次布局计算（来自 kind 13）
     */
    fun layoutWidget(root: ConstraintWidgetContainer, pass: Int, width: Int, height: Int) {
        // The minimums are saved so they can be put back after the new size is set.
        val minWidth = root.minWidth
        val minHeight = root.minHeight
        // ConstraintWidget.setWidth and setHeight raise a size to the current minimum, so zeroing
        // the minimums first makes the requested size stick; for example, minWidth 200 with width
        // 150 gives 150 rather than 200.
        root.minWidth = 0
        root.minHeight = 0
        root.setWidth(width)
        root.setHeight(height)
        // A negative saved minimum comes back as 0; for example, -1 becomes 0.
        root.minWidth = if (minWidth < 0) 0 else minWidth
        root.minHeight = if (minHeight < 0) 0 else minHeight
        val container = third as ConstraintWidgetContainer
        // The pass number is set before layout() so the layout that follows runs with it.
        container.setPass(pass)
        container.layout()
    }

    /**
     * 收集带 MATCH_CONSTRAINT 行为的 widget（来自 kind 13）
     */
    fun collectMatchConstraintWidgets(root: ConstraintWidgetContainer) {
        // Unchecked cast of the list created in the kind 13 constructor; clearing it first means
        // the result reflects only the current children.
        val bucket = first as ArrayList<ConstraintWidget>
        bucket.clear()
        val childCount = root.children.size
        for (i in 0 until childCount) {
            val widget = root.children[i] as ConstraintWidget
            // Index 0 is the horizontal behaviour and index 1 the vertical one; a widget is added
            // if either direction is MATCH_CONSTRAINT.
            val behaviors = widget.mListDimensionBehaviors
            if (behaviors[0] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT ||
                behaviors[1] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
            ) {
                bucket.add(widget)
            }
        }
        // The dependency graph is invalidated after the scan so the next solve rebuilds it from
        // the current children.
        root.mDependencyGraph.invalidateGraph()
    }

    /**
     * Kind 10 reports a catalog load failure in an alert, using first as the name in the message;
     * every other kind treats the error as a failed sound-pack upload and posts a DeleteTask with
     * the reason and entry.
     */
    override fun onError(reason: String?) {
        when (kind) {
            10 -> {
                // The activity's own dialog is dismissed before the alert is built, so the alert
                // does not appear on top of it.
                val activity = third as CouponCenterActivity
                activity.dismissDialog()
                val message = activity.localizer.format(L10nKey.loadFailedFormat, first as String?, reason)
                val builder = AlertDialog.Builder(activity)
                val title = activity.localizer.translate(L10nKey.hint)
                builder.setTitle(title)
                builder.setMessage(message)
                // A null listener means OK only closes the alert.
                builder.setPositiveButton(android.R.string.ok, null)
                builder.show()
            }
            else -> {
                Log.e("SoundPackageManager", "❌ 上传音效包失败: $reason")
                // runOnUiThread runs the task at once when called on the main thread and posts it
                // otherwise, so the activity's views are touched only on the main thread.
                val task = DeleteTask(this, reason, first as SoundPackEntry?, 0)
                (third as SoundPackageManagerActivity).runOnUiThread(task)
            }
        }
    }

    override fun onProgress(percent: Int) {
        // Each progress value becomes a CommandTask of mode 1 carrying the percent and entry, run
        // on the activity's UI thread.
        val task = CommandTask(this, percent, 1, first as SoundPackEntry?)
        (third as SoundPackageManagerActivity).runOnUiThread(task)
    }

    override fun onCancel() {}

    /**
     * For kind 0 this is the second Uri argument of the constructor.
     */
    fun getUri(): Uri? = second as Uri?

    fun getWidth(): Int {
        // -1 (MATCH_PARENT) asks the helper for the available width, 0 or -2 (WRAP_CONTENT) uses
        // the view's measured width, and any other value is a fixed pixel size; for example, 240
        // returns 240.
        val button = third as ExtendedFloatingActionButton
        return when (val width = button.layoutParams.width) {
            -1 -> (first as ApiServiceHelper).calcAvailableWidth()
            0, -2 -> (second as View).measuredWidth
            else -> width
        }
    }

    fun getHeight(): Int {
        val button = third as ExtendedFloatingActionButton
        return when (val height = button.layoutParams.height) {
            -1 -> (first as ApiServiceHelper).calcAvailableHeight()
            0, -2 -> (second as View).measuredHeight
            else -> height
        }
    }

    /**
     * Returns the button's start padding, not a layout margin.
     */
    fun getMarginStart(): Int {
        return (third as ExtendedFloatingActionButton).paddingStart
    }

    fun getDescription(): ClipDescription? {
        return third as ClipDescription?
    }

    fun getMarginEnd(): Int {
        return (third as ExtendedFloatingActionButton).paddingEnd
    }

    /**
     * Copies the button's layout size but turns 0 into -2 (WRAP_CONTENT); for example, width 0 and
     * height 56 give (-2, 56).
     */
    fun createLayoutParams(): ViewGroup.LayoutParams {
        val button = third as ExtendedFloatingActionButton
        val width = button.layoutParams.width.let { if (it == 0) -2 else it }
        val height = button.layoutParams.height.let { if (it == 0) -2 else it }
        return ViewGroup.LayoutParams(width, height)
    }

    /**
     * Filters the loaded items by the category in second, groups them by package, and shows either
     * a "no resources" alert or a multi-choice download dialog titled with first.
     */
    override fun onItems(localItems: MutableList<Any?>?) {
        val activity = third as CouponCenterActivity
        activity.dismissDialog()
        val items: List<Any?>
        if (localItems != null && !localItems.isEmpty()) {
            // 按分类过滤
            val targetCategory = second as String?
            if (TextUtils.isEmpty(targetCategory)) {
                // A null or empty category in second means no filtering, and all items are copied
                // as they are.
                items = ArrayList(localItems)
            } else {
                val extra = ArrayList<Any?>()
                for (item in localItems) {
                    if (item == null) continue
                    val info = item as SoundPackInfo
                    val category = info.json.optString("category", "")
                    // Items with no category are dropped, and the match ignores case; for example,
                    // "ev" matches "EV".
                    if (!CouponCenterActivity.isEmptyOrNull(category) && targetCategory!!.equals(category, true)) extra.add(info)
                }
                items = extra
            }
        } else {
            items = Collections.emptyList()
        }

        val title = activity.localizer.format(L10nKey.catalogTitleFormat, first as String?)
        if (!items.isEmpty()) {
            // 按包名分组，缺少包名时使用条目名称
            val groups: List<NamedList>
            if (items.isEmpty()) {
                groups = Collections.emptyList()
            } else {
                // The LinkedHashMap keeps groups in the order their package first appears; for
                // example, items in packages A, B, A give groups A(2) and B(1).
                val grouped = LinkedHashMap<String?, MutableList<SoundPackInfo>>()
                for (item in items) {
                    if (item == null) continue
                    val info = item as SoundPackInfo
                    var pkg: String? = info.json.optString("package", "")
                    // Without a "package" field the display name becomes the key, so entries
                    // sharing a display name fall into one group.
                    if (CouponCenterActivity.isEmptyOrNull(pkg)) {
                        pkg = info.displayName
                    }
                    var files = grouped[pkg]
                    if (files == null) {
                        files = ArrayList()
                        grouped[pkg] = files
                    }
                    files.add(info)
                }
                val list = ArrayList<NamedList>()
                groups = list
                for ((pid, files) in grouped) {
                    list.add(NamedList(pid, files))
                }
            }

            if (groups.isEmpty()) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                builder.setMessage(activity.localizer.translate(L10nKey.noAvailableResources))
                builder.setPositiveButton(android.R.string.ok, null)
                builder.show()
            } else {
                // 将每个包内的文件列表整理为显示文案
                val texts = Array<CharSequence>(groups.size) { idx ->
                    val pd = groups[idx]
                    val sb = StringBuilder()
                    sb.append(activity.localizer.translate(L10nKey.packageLabel))
                    sb.append(pd.name)
                    val files = pd.items
                    // A group's category is read from its first file only.
                    var cat: String = if (files.isEmpty()) "" else (files[0] as SoundPackInfo).json.optString("category", "")
                    if (CouponCenterActivity.isEmptyOrNull(cat)) {
                        cat = ""
                    } else {
                        // Locale.ROOT keeps the uppercase form independent of the device locale;
                        // categories other than EV and ICE are shown unchanged.
                        when (cat.uppercase(Locale.ROOT)) {
                            "EV" -> cat = activity.localizer.translate(L10nKey.evSound)
                            "ICE" -> cat = activity.localizer.translate(L10nKey.iceSound)
                        }
                    }
                    if (!TextUtils.isEmpty(cat)) sb.append("\n").append(activity.localizer.translate(L10nKey.categoryLabel)).append(cat)
                    // 文件名
                    val list = ArrayList<String>()
                    for (item in files) {
                        val info = item as SoundPackInfo?
                        if (info != null) {
                            val packJson: JSONObject = info.json
                            // Files without a filename are left out; the remaining names are
                            // joined with "、".
                            if (!TextUtils.isEmpty(packJson.optString("filename", ""))) list.add(packJson.optString("filename", ""))
                        }
                    }
                    if (list.isNotEmpty()) sb.append("\n").append(activity.localizer.translate(L10nKey.filesLabel)).append(TextUtils.join("、", list))
                    sb.toString()
                }

                // The same array is handed to CheckedItemListener and DialogActionListener, so
                // ticks made in the dialog are what the positive button sees; every row starts
                // unticked.
                val checked = BooleanArray(groups.size)
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(title)
                val checkedListener = CheckedItemListener(checked)
                builder.setMultiChoiceItems(texts, checked, checkedListener)
                val positive = activity.localizer.translate(L10nKey.downloadSelected)
                val action = DialogActionListener(activity, groups, checked, 0)
                builder.setPositiveButton(positive, action)
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.show()
            }
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(title)
            builder.setMessage(activity.localizer.translate(L10nKey.noAvailableResources))
            builder.setPositiveButton(android.R.string.ok, null)
            builder.show()
        }
    }

    /**
     * Always returns null.
     */
    fun getCurrentValue(): Any? = null
    fun getAudioUri(): Uri? = first as Uri?

    fun insertPoint(pos: Double, period: Float) {
        // The new length is one more than the current period count, so positions and periods must
        // already have the same length, with positions sorted ascending.
        val newSize = (first as FloatArray).size + 1
        // A miss returns -(insertion point) - 1, which the next line turns into the insertion
        // point; for example, positions [0.0, 0.5, 1.0] and pos 0.25 give -2, so idx is 1.
        var idx = Arrays.binarySearch(second as DoubleArray, pos)
        if (idx < 0) idx = -idx - 1
        // copyOf grows each array by one slot, filled with zero, at the end.
        second = Arrays.copyOf(second as DoubleArray, newSize)
        first = Arrays.copyOf(first as FloatArray, newSize)
        // The accumulated array is replaced by a zero-filled array of the new length.
        third = DoubleArray(newSize)
        val secondArray = second as DoubleArray
        // Moves the elements from idx onward one place right into the padded slot; for example,
        // new length 4 and idx 1 copy two elements from 1..2 to 2..3.
        System.arraycopy(secondArray, idx, secondArray, idx + 1, newSize - idx - 1)
        // The periods move with their positions.
        System.arraycopy(first as FloatArray, idx, first as FloatArray, idx + 1, newSize - idx - 1)
        (second as DoubleArray)[idx] = pos
        (first as FloatArray)[idx] = period
    }

    /**
     * Marks the activity active and stamps the download time before posting the DeleteTask that
     * carries the entry and the label in second.
     */
    override fun onComplete() {
        val activity = third as SoundPackageManagerActivity
        activity.updateLastActiveTime()
        activity.lastDownloadTime = System.currentTimeMillis()
        activity.runOnUiThread(DeleteTask(this, first as SoundPackEntry?, second as String?))
    }

    override fun onStart() {}

    /**
     * Turns one response payload into readable text appended to sb, chosen by command number;
     * commands 71, 12, 19, 58, 129, 49 and 52 also change device or orchestrator state. cmdPacket
     * is the packet that made the request, and for commands 114, 115, 116 and 52 its type decides
     * whether the payload is parsed here.
     */
    fun decodeResponse(cmd: Int, data: ByteArray, cmdPacket: Packet?, sb: StringBuilder) {
        when (cmd) {
            8 -> {
                val heartbeatLine: String
                if (data.size >= 2) {
                    // Big-endian 16-bit status; for example, bytes 0x00 0x01 give 1, which is
                    // reported as abnormal.
                    val status = ((data[0].toInt() and 0xff) shl 8) or (data[1].toInt() and 0xff)
                    heartbeatLine = String.format("  心跳状态: %d %s", status, if (status == 0) "(正常)" else "(异常)")
                } else {
                    // A payload shorter than two bytes is still reported as a normal heartbeat.
                    heartbeatLine = "  心跳响应: 正常"
                }
                sb.append(heartbeatLine)
            }
            9 -> {
                Log.i("CommandResponseDispatcher", "✅ Command 9响应: 长度=" + data.size)
                // A fresh packet with its counters and flags cleared, which parseResponse then
                // fills from the payload.
                val packet = DeviceInfoPacket()
                packet.count = 0
                packet.offset = 0
                packet.ready = false
                packet.complete = false
                sb.append(packet.parseResponse(data))
            }
            59 -> {
                val packet = WriteSettingCommand()
                packet.written = false
                sb.append(packet.parseResponse(data))
            }
            71 -> {
                // The empty list is filled by parseResponse with one PresetInfo per sound pack.
                val command = UnlockSoundPackCommand(1)
                command.statusCode = 0
                command.success = false
                command.variantData = ArrayList<PresetInfo>()
                val resp = command.parseResponse(data)

                // Nothing in the orchestrator or device changes unless the response parsed as a
                // success.
                if (command.isSuccess) {
                    val duplicated = ArrayList<PackageEntry>()
                    for (record in command.variantData as List<PresetInfo>) {
                        duplicated.add(PackageEntry(record.presetId, record.version, record.mode))
                    }
                    val orchestrator = third as AudioPackOrchestrator
                    Log.i("XCommandOrchestrator", "✅ [同步 1/4] Command 71响应成功，共 " + duplicated.size + " 个音效包")
                    // The presets must be stored before the next step starts, because the command
                    // 49 branch builds its comparison from orchestrator.presets.
                    orchestrator.presets = AudioPackOrchestrator.copyPresets(duplicated)
                    Log.i("XCommandOrchestrator", "📤 [同步 4/4] 发送 Command 49 - 读取预设")
                    // Reset so the next command 49 response is accepted; the 49 branch sets it
                    // back to true.
                    orchestrator.presetTimedOut = false
                    // The next step runs on a new thread rather than the one decoding this
                    // response.
                    Thread(OrchestratorStep(orchestrator, 2)).start()

                    // 通知等待音效包列表的界面
                    val dispatcher = first as CommandResponseDispatcher
                    val pm = dispatcher.device
                    // When a screen is waiting for the package list, its timeout is cancelled, the
                    // list is stored and cached, and a UI task is posted.
                    if (pm.pendingCallback != null) {
                        val timeout = pm.pendingTimeout
                        if (timeout != null) {
                            pm.mainHandler.removeCallbacks(timeout)
                            pm.pendingTimeout = null
                        }
                        pm.soundPackages = ArrayList(duplicated)
                        val listener = pm.pendingCallback
                        if (listener != null) {
                            duplicated.size
                            val activity: Activity = listener.store as SoundPackageManagerActivity
                            PackageCache.getInstance(activity).savePackages(duplicated)
                            activity.runOnUiThread(UiNoOpRunnable(3))
                        }
                        // Cleared so a later command 71 response does not notify the same waiter
                        // again.
                        dispatcher.device.pendingCallback = null
                    }
                }
                sb.append(resp)
            }
            12 -> {
                // statusCode starts at -1 and success at false, so only a parsed success counts.
                val command = UnlockSoundPackCommand(0)
                command.variantData = null
                command.success = false
                command.statusCode = -1
                val resp = command.parseResponse(data)
                if (command.success) {
                    val pm = (first as CommandResponseDispatcher).device
                    // The flag makes sure TaskRunnable(19) is posted at most once while
                    // unlockNotified stays true.
                    if (!pm.unlockNotified) {
                        pm.unlockNotified = true
                        val task = TaskRunnable(19, this)
                        (second as Handler).post(task)
                    }
                }
                sb.append(resp)
            }
            19 -> {
                sb.append("  格式化设备: ✅ 成功")
                (first as CommandResponseDispatcher).device.formatted = true
            }
            58 -> {
                // ControlPacket(2) only produces the text; the settings are then parsed from the
                // same bytes below.
                sb.append(ControlPacket(2).parseResponse(data))

                // 解析设备设置，本地已保存的值优先
                val dispatcher = first as CommandResponseDispatcher
                val pm = dispatcher.device
                if (data.size >= 4) {
                    // Whether each key exists, and its stored value, are read before parsing, with
                    // the current fields as defaults.
                    val hasDriveSelect = pm.prefs.contains("drive_select_enabled")
                    val hasNativeControl = pm.prefs.contains("native_control_enabled")
                    val hasTwoSpeaker = pm.prefs.contains("two_speaker_mode")
                    val savedDriveSelect = pm.prefs.getBoolean("drive_select_enabled", pm.driveSelectEnabled)
                    val savedNativeControl = pm.prefs.getBoolean("native_control_enabled", pm.nativeControlEnabled)
                    val savedTwoSpeaker = pm.prefs.getInt("two_speaker_mode", pm.twoSpeakerMode)
                    // Layout: a 2-byte count, then 4-byte records of a 2-byte index and a 2-byte
                    // value, all big-endian; for example, 00 01 00 03 00 02 sets twoSpeakerMode to
                    // 2.
                    val settingCount = ((data[0].toInt() and 255) shl 8) or (data[1].toInt() and 255)
                    var offset = 2
                    for (i in 0 until settingCount) {
                        // Stops at the first incomplete record; with 6 bytes and offset 2, 5 >= 6
                        // is false, so that record is read.
                        if (offset + 3 >= data.size) break
                        val index = ((data[offset].toInt() and 255) shl 8) or (data[offset + 1].toInt() and 255)
                        val value = ((data[offset + 2].toInt() and 255) shl 8) or (data[offset + 3].toInt() and 255)

                        when (index) {
                            1 -> pm.driveSelectEnabled = value == 1
                            2 -> pm.nativeControlEnabled = value == 1
                            3 -> pm.twoSpeakerMode = value
                        }
                        offset += 4
                    }

                    // The write at the end stores all three keys, so on every later response of
                    // four or more bytes the stored values replace the parsed ones.
                    if (hasDriveSelect) {
                        pm.driveSelectEnabled = savedDriveSelect
                    }
                    if (hasNativeControl) {
                        pm.nativeControlEnabled = savedNativeControl
                    }
                    if (hasTwoSpeaker) {
                        pm.twoSpeakerMode = savedTwoSpeaker
                    }
                    Log.i(
                        "XBluetooth", "📋 设备设置解析: DriveSelect=" + pm.driveSelectEnabled + ", NativeControl=" + pm.nativeControlEnabled + ", TwoSpeaker=" + pm.twoSpeakerMode
                    )
                    // apply() writes the preferences in the background without waiting for the
                    // result.
                    pm.prefs.edit().putBoolean("drive_select_enabled", pm.driveSelectEnabled)
                        .putBoolean("native_control_enabled", pm.nativeControlEnabled).putInt("two_speaker_mode", pm.twoSpeakerMode)
                        .apply()
                }
            }
            67 -> {
                val rule = SoundParamCommand(0)
                // -1 marks the ids as not yet parsed.
                rule.canId = -1
                rule.packageId = -1
                sb.append(rule.parseResponse(data))
            }
            // Command 69 adds no text.
            69 -> {}
            56 -> {
                sb.append(String.format("  通用数据: ✅ %s, 收到%d字节", "基础配置", data.size))
            }
            74 -> {
                val resp = SoundParamCommand(1).parseResponse(data)
                sb.append(resp)
            }
            130 -> {
                sb.append(String.format("  详细硬件信息: 收到%d字节数据", data.size))
            }
            114 -> {
                // When the request itself is a FileTransferPacket, nothing is parsed or appended
                // here.
                if (cmdPacket !is FileTransferPacket) {
                    val packet = FileTransferPacket()
                    packet.chunkLength = 0
                    packet.chunkIndex = -1
                    sb.append(packet.parseResponse(data))
                }
            }
            129 -> {
                val packet = FileBlockReadPacket()
                packet.blockIndex = -1
                packet.receivedLength = 0
                packet.completed = false
                val blocks = ArrayList<PresetInfo>()
                packet.blocks = blocks
                packet.failed = false
                val resp = packet.parseResponse(data)

                // The pending read callback is cleared only when the read completed with at least
                // one block; otherwise it stays set for a later response.
                val src = first as CommandResponseDispatcher
                if (src.device.pendingDeviceReadCallback != null && packet.completed && blocks.isNotEmpty()) {
                    val entries = ArrayList<PackageEntry>()
                    for (block in blocks) {
                        entries.add(PackageEntry(block.presetId, block.version, block.mode))
                    }
                    if (src.device.pendingDeviceReadCallback != null) {
                        entries.size
                    }
                    src.device.pendingDeviceReadCallback = null
                }
                sb.append(resp)
            }
            115 -> {
                // When the request itself is a FileSubmitPacket, nothing is parsed or appended
                // here.
                if (cmdPacket !is FileSubmitPacket) {
                    val cmd115 = FileSubmitPacket()
                    sb.append(cmd115.parseResponse(data))
                }
            }
            116 -> {
                // When the request itself is an AudioPackSubmitPacket, nothing is parsed or
                // appended here.
                if (cmdPacket !is AudioPackSubmitPacket) {
                    val cmd116 = AudioPackSubmitPacket()
                    sb.append(cmd116.parseResponse(data))
                }
            }
            48 -> {
                val cmd48 = HardwareInfoCommand(1)
                val resp = cmd48.parseResponse(data)
                sb.append(resp)
            }
            126 -> {
                sb.append(String.format("  系统信息: 收到%d字节数据 (需要进一步解析)", data.size))
            }
            127 -> {
                sb.append(String.format("  设备参数: 收到%d字节参数数据", data.size))
            }
            128 -> {
                val cmd128 = ControlPacket(1)
                // resultCode starts at -1 until parsing sets it.
                cmd128.resultCode = -1
                sb.append(cmd128.parseResponse(data))
            }
            36 -> {
                sb.append(String.format("  SGU音效列表: 收到%d字节数据", data.size))
            }
            49 -> {
                // This parse only supplies the text appended at the end; the fields used below
                // come from the separate parser created in the else branch.
                val resp = PresetListCommand().parseResponse(data)

                val orchestrator = third as AudioPackOrchestrator
                // Acts as a handled flag: the command 71 branch sets it to false and the first 49
                // response sets it to true, so repeat responses are only logged.
                if (orchestrator.presetTimedOut) {
                    Log.w("XCommandOrchestrator", "⚠️ [同步 4/4] Command 49重复响应已忽略")
                } else {
                    orchestrator.presetTimedOut = true
                    Log.i("XCommandOrchestrator", "✅ [同步 4/4] Command 49响应成功")
                    val parser = PresetListCommand()
                    val desc = parser.parseResponse(data)
                    if (!parser.success) {
                        orchestrator.reportFailure("读取预设解析失败：" + desc)
                    } else {
                        // 活跃预设序号，0xFFFF 视为 0
                        var active = parser.activePresetId
                        if (active == 65535) active = 0

                        // 1) 以 CMD71 列表按预设ID建立索引
                        val cmd71Map: MutableMap<Int, PackageEntry> = HashMap()
                        // If command 71 lists a preset id twice, the later entry wins.
                        for (ct in orchestrator.presets as List<PackageEntry>) {
                            cmd71Map.put(ct.presetId, ct)
                        }

                        // 2) 按设备回包顺序生成列表，版本取自 CMD71
                        val fromDevice: MutableList<PackageEntry> = ArrayList<PackageEntry>()
                        for (slotIndex in 0 until parser.presets.size) {
                            val dev = parser.presets.get(slotIndex) as PresetSlot
                            val meta = cmd71Map.get(dev.presetId)
                            val version = if (meta != null) meta.version else 0
                            // Keeps the device's slot order; the version comes from command 71, or
                            // 0 when that id is unknown, and slots are numbered from 1.
                            fromDevice.add(PackageEntry(dev.presetId, version, dev.version, dev.mode, slotIndex + 1))
                        }

                        // 3) 取活跃序号对应的预设ID
                        var targetIdx = 0
                        // active is a 1-based slot number; 0 or a value past the list leaves
                        // targetIdx at 0, meaning there is no active preset.
                        if (active > 0 && active <= fromDevice.size) {
                            targetIdx = fromDevice.get(active - 1).presetId
                        }

                        // 4) 保留设备中 CMD71 已知的预设，再补齐设备缺少的预设，重新编排槽位（1..n）
                        val slotOrderList: ArrayList<PackageEntry> =
                            ArrayList<PackageEntry>()
                        val slotIds: MutableSet<Int> = HashSet()
                        // Keeps known ids in device order, drops unknown ids and repeats, then
                        // appends ids only command 71 has; for example, device [7, 9, 7] and
                        // command 71 [9, 4, 7] give [7, 9, 4] in slots 1 to 3.
                        for (ft in fromDevice) {
                            if (cmd71Map.containsKey(ft.presetId)) {
                                if (slotIds.add(ft.presetId)) {
                                    ft.slot = slotOrderList.size + 1
                                    slotOrderList.add(ft)
                                }
                            }
                        }
                        // Presets missing from the device are added with the fixed values 3 and 1
                        // and the next slot number.
                        for (ft in orchestrator.presets as List<PackageEntry>) {
                            if (slotIds.add(ft.presetId)) {
                                slotOrderList.add(
                                    PackageEntry(
                                        ft.presetId, ft.version, 3,
                                        1, slotOrderList.size + 1
                                    )
                                )
                            }
                        }
                        // 1-based position of the active preset id in the rebuilt list; continuing
                        // the example, active id 9 gives 2, and it stays 0 if the id is absent.
                        var newActivePos = 0
                        if (targetIdx > 0) {
                            for (ip in slotOrderList.indices) {
                                if (slotOrderList.get(ip).presetId == targetIdx) {
                                    newActivePos = ip + 1
                                    break
                                }
                            }
                        }

                        // 5) 与设备列表逐项比较，决定是否需要重写
                        var consistent = false
                        // Consistent only when both lists have the same length and match at every
                        // index on presetId, mode and option.
                        if (fromDevice.size == slotOrderList.size) {
                            consistent = true
                            for (si in fromDevice.indices) {
                                val dvi = fromDevice.get(si)
                                val fvi = slotOrderList.get(si)
                                if (dvi.presetId != fvi.presetId || dvi.mode != fvi.mode || dvi.option != fvi.option) {
                                    consistent = false
                                    break
                                }
                            }
                        }

                        // The rewrite through command 48 runs at most once while rewriteAttempted
                        // is true; an inconsistent result with an empty rebuilt list skips this
                        // branch and reaches the final one.
                        if (!consistent && !slotOrderList.isEmpty() && !orchestrator.rewriteAttempted) {
                            orchestrator.rewriteAttempted = true
                            orchestrator.presets = AudioPackOrchestrator.copyPresets(slotOrderList)
                            Log.i(
                                "XCommandOrchestrator",
                                "🔄 CMD71/CMD49 不一致，保留 CMD49 原顺序并补齐/移除预设后重写"
                            )
                            Log.i(
                                "XCommandOrchestrator",
                                "📤 [同步 2/4] 发送 Command 48 - 写入预设"
                            )
                            Thread(
                                CommandTask(
                                    orchestrator, newActivePos, 2,
                                    slotOrderList
                                )
                            ).start()
                        } else if (!consistent && orchestrator.rewriteAttempted) {
                            // A mismatch after the single rewrite ends the sync as a failure.
                            orchestrator.reportFailure("设备预设表校验失败")
                        } else {
                            // 一致：更新预设表，并回调活跃槽位
                            val finalExpected = AudioPackOrchestrator.copyPresets(slotOrderList)
                            orchestrator.presets = AudioPackOrchestrator.copyPresets(finalExpected)
                            val ids = ArrayList<Int>()
                            orchestrator.presetIds = ids
                            for (ft in finalExpected as List<PackageEntry>) {
                                ids.add(ft.presetId)
                            }
                            orchestrator.presetSlot = newActivePos
                            Log.i(
                                "XCommandOrchestrator",
                                "🎉 音效包同步完成 (CMD49槽位数=" + finalExpected.size + ", 活跃槽位=" + newActivePos + ")"
                            )
                            Log.i(
                                "XCommandOrchestrator",
                                "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"
                            )

                            // The listeners are read and then cleared before posting, so the
                            // result is delivered only once, on the main handler.
                            val cb = orchestrator.syncListener
                            val err = orchestrator.presetListener
                            orchestrator.syncListener = null
                            orchestrator.presetListener = null
                            orchestrator.mainHandler.post(
                                ResultDeliveryTask(
                                    orchestrator, cb, finalExpected, err,
                                    newActivePos
                                )
                            )
                        }
                    }
                }

                sb.append(resp)
            }
            52 -> {
                // The request packet itself is handed on and no text is appended; otherwise a
                // fresh command parses the payload first.
                if (cmdPacket is SoundEffectPackCommand) {
                    handleCommand52Response(cmdPacket)
                } else {
                    val command = SoundEffectPackCommand()
                    command.packageId = -1
                    command.ruleCount = 0
                    command.rules = ArrayList<SoundRule>()
                    val resp = command.parseResponse(data)
                    handleCommand52Response(command)
                    sb.append(resp)
                }
            }
            else -> {
                // Unknown command numbers only report the payload length.
                sb.append(String.format("  通用解析: 收到%d字节响应数据", data.size))
            }
        }
    }

    /**
     * 处理来自设备的Command 52响应
     */
    fun handleCommand52Response(cmd52: SoundEffectPackCommand) {
        // Busy 时不调用成功回调，只记录日志
        if (cmd52.pending) {
            // When the response is busy, the activation callback is kept for a later response.
            Log.w("CommandResponseDispatcher", "⚠️ Command52 响应为 Busy，跳过成功回调")
            return
        }

        val dispatcher = first as CommandResponseDispatcher
        val pm = dispatcher.device
        // Each rule becomes an IndexedPair of rule id and value, delivered with the package id to
        // the waiting callback.
        if (pm.activationCallback != null) {
            val cmd52Entries = ArrayList<IndexedPair>()
            for (entry in cmd52.rules as List<SoundRule>) {
                val id = entry.ruleId
                val pair = IndexedPair()
                pair.index = id
                pair.value = entry.value
                cmd52Entries.add(pair)
            }
            val packageId = cmd52.packageId
            val callback = pm.activationCallback
            if (callback != null) {
                callback.onPresetListLoaded(packageId, cmd52Entries)
            }
            // Cleared after delivery so the callback runs at most once.
            pm.activationCallback = null
        }
    }

    /**
     * Kind 12 prints the position and period arrays; other kinds use the default text.
     */
    override fun toString(): String { return when(kind) { 12 -> "pos =" + java.util.Arrays.toString(second as DoubleArray) + " period=" + java.util.Arrays.toString(first as FloatArray); else -> super.toString() } }

    /**
     * 获取ColorStateList（来自 kind 5）
     */
    fun getColorStateList(index: Int): ColorStateList? {
        // A resource reference is resolved through AppCompatResources first; a literal colour
        // (resource id 0) or a null result falls back to the TypedArray.
        val typeArray = second as TypedArray
        if (typeArray.hasValue(index)) {
            val resId = typeArray.getResourceId(index, 0)
            // Resource id 0 means the attribute holds a literal value instead of a reference.
            if (resId != 0) {
                val cs = AppCompatResources.getColorStateList(first as Context, resId)
                if (cs != null) return cs
            }
        }
        return typeArray.getColorStateList(index)
    }

    /**
     * 获取Drawable（来自 kind 5）
     */
    fun getDrawable(index: Int): Drawable? {
        // Same lookup order as getColorStateList, except that a non-zero resource id returns the
        // AppCompat result even when it is null.
        val typeArray = second as TypedArray
        if (typeArray.hasValue(index)) {
            val resId = typeArray.getResourceId(index, 0)
            if (resId != 0) {
                return AppCompatResources.getDrawable(first as Context, resId)
            }
        }
        return typeArray.getDrawable(index)
    }

    fun getCachedDrawable(index: Int): Drawable? {
        // Returns null when the attribute is missing or is not a resource reference; there is no
        // fallback to the TypedArray.
        if ((second as TypedArray).hasValue(index)) {
            val resId = (second as TypedArray).getResourceId(index, 0)
            if (resId != 0) {
                val manager = AppCompatDrawableManager.get()
                val context = first as Context
                // Locks the shared AppCompatDrawableManager instance while it loads the drawable.
                val drawable = synchronized(manager) {
                    manager.getDrawable(context, resId)
                }
                return drawable
            }
        }
        return null
    }

    fun getFont(index: Int, style: Int, target: ResourcesCompat.FontCallback?): Typeface? {
        // A missing font reference returns null before any TypedValue is allocated.
        val resourceId = (second as TypedArray).getResourceId(index, 0)
        if (resourceId == 0) return null
        // third is not set by the kind 5 constructor, so the TypedValue is created on first use
        // and reused by later calls.
        if ((third as TypedValue?) == null) {
            third = TypedValue()
        }
        val value = third as TypedValue
        val context = first as Context
        // A restricted context gets no font, and null is returned.
        return if (!context.isRestricted) {
            ResourcesCompat.getFont(context, resourceId, value, style, target)
        } else {
            null
        }
    }

    fun getCurveValue(pos: Double): Double {
        // The input is clamped to the range 0 to 1 before the search.
        var result = pos
        if (pos < 0.0) result = 0.0 else if (pos > 1.0) result = 1.0
        // The positions are expected to start at 0.0; a miss before the first position would give
        // an insertion point of 0 and an index of -1 below.
        val idx = Arrays.binarySearch(second as DoubleArray, result)
        // An exact hit returns 0 at index 0 and 1 at any other index.
        if (idx == 0) return 0.0
        if (idx > 0) return 1.0

        // 在相邻两点之间对周期做线性插值后积分
        val i1 = -idx
        // -idx is the insertion point plus one, so i1 - 1 is the upper neighbour and i1 - 2 the
        // lower one.
        val upperPeriod = (first as FloatArray)[i1 - 1]
        val lowerPeriod = (first as FloatArray)[i1 - 2]
        val upperPos = (second as DoubleArray)[i1 - 1]
        val lowerPos = (second as DoubleArray)[i1 - 2]
        // The period changes linearly between the two points, and the result is its integral from
        // the lower point up to the input, added to the stored value for that lower point; for
        // example, positions [0, 1], periods [1, 3], stored value 0 and input 0.5 give 0.25 + 0.5
        // = 0.75.
        val slope = (upperPeriod - lowerPeriod) / (upperPos - lowerPos)
        val currentPeriod =
            (result * result - lowerPos * lowerPos) * slope / 2.0 + ((result - lowerPos) * (lowerPeriod - lowerPos * slope) + (third as DoubleArray)[i1 - 2])
        return currentPeriod
    }

    fun getSineValue(pos: Double, pos2: Double): Double {
        val result = getCurveValue(pos)
        // Multiplies by 2π, so pos2 shifts the phase in whole cycles; for example, a curve value
        // of 0.25 with pos2 0 gives sin(π/2) = 1.
        return Math.sin((result + pos2) * 6.283185307179586)
    }

    /**
     * 测量单个元件尺寸（来自 kind 13）
     */
    fun measureWidget(strategy: Int, child: ConstraintWidget, measurer: BasicMeasure.Measurer): Boolean {
        // Loads the child's behaviours and current size into the shared Measure, lets the measurer
        // fill it, then copies the measured size and baseline back onto the child.
        val behaviors = child.mListDimensionBehaviors
        val horizontalBehavior = behaviors[0]
        val measure = second as BasicMeasure.Measure

        measure.horizontalBehavior = horizontalBehavior
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = child.width
        measure.verticalDimension = child.height
        measure.measuredNeedsSolverPass = false
        measure.measureStrategy = strategy
        val matchHorizontal = measure.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
        val matchVertical = measure.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
        val horizontalRatio = matchHorizontal && child.mDimensionRatio > 0.0f
        val verticalRatio = matchVertical && child.mDimensionRatio > 0.0f
        val defaults = child.mResolvedMatchConstraintDefault

        // 由比例决定尺寸的方向按固定尺寸测量
        if (horizontalRatio && defaults[0] == 4) {
            measure.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED
        }
        if (verticalRatio && defaults[1] == 4) {
            measure.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED
        }

        // The measurer writes the measured width, height and baseline fields into the shared
        // Measure.
        measurer.measure(child, measure)
        child.setWidth(measure.measuredWidth)
        child.setHeight(measure.measuredHeight)
        child.hasBaseline = measure.measuredHasBaseline
        child.setBaselineDistance(measure.measuredBaseline)
        // The strategy is reset after each use so the next caller starts from 0.
        measure.measureStrategy = 0

        // True means the measurer asked for another solver pass for this child.
        return measure.measuredNeedsSolverPass
    }

}
