/*
 * Turns a decrypted command reply into readable text and passes it on for business handling.
 * parseResponse splits the three header bytes from the payload. It picks a Packet for the command
 * ID: device.currentCommand when its code matches, otherwise a new one built by ID. The packet
 * parses the payload, then device.responseHandler.decodeResponse receives the ID, payload, packet
 * and text builder. An Exception from the packet parse or from the handler is logged and appended
 * to the text instead of escaping, so both stages always run for frames of three bytes or more.
 */
package app.audio.sync;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import app.callback.AudioPackSubmitPacket;
import app.callback.CanConfigWriteCommand;
import app.callback.ControlPacket;
import app.callback.FileMetaPacket;
import app.callback.FileSubmitPacket;
import app.callback.FileTransferPacket;
import app.callback.HardwareInfoCommand;
import app.callback.Packet;
import app.callback.PresetListCommand;
import app.callback.SelectPresetCommand;
import app.callback.SoundEffectPackCommand;
import app.callback.UnlockSoundPackCommand;
import R.CommandResponseHandler;

public final class CommandResponseDispatcher {
    public final BleDeviceController device;

    public CommandResponseDispatcher(BleDeviceController device) {
        this.device = device;
    }

    /**
     * 解析命令响应 — 解析 + 业务处理, 返回可读文本
     * @param commandId 命令ID
     * @param tag 命令标签
     * @param decrypted 原始响应数据 (填充长度 + 分隔符 + 命令ID + 数据)
     * @param busy 为 true 时将响应包标记为等待中 (未成功)
     */
    public String parseResponse(final int commandId, final String tag, final byte[] decrypted,
                                boolean busy) {
        // Read once up front. If it is null, the resulting exception is caught by the
        // business-callback block and appears in the text.
        CommandResponseHandler responseHandler = device.responseHandler;
        StringBuilder builder = new StringBuilder();

        Packet cachedPack = device.currentCommand;

        final String result;
        // Frames shorter than the header get only this message; neither the packet nor the handler
        // is called.
        if (decrypted.length < 3) {
            result = "响应数据长度不足";
        } else {
            int padding = decrypted[0] & 255;
            int separator = decrypted[1] & 255;
            // Only printed. Packet choice and the handler use the commandId argument, not this
            // byte.
            int frameCommandId = decrypted[2] & 255;
            // The payload runs from byte 3 up to the length minus the padding count. Example: 10
            // bytes with padding 2 gives bytes 3 to 7, five bytes. With padding 9 the end would be
            // 1, which is clamped to 3, so the payload is empty rather than the copy failing.
            byte[] payload = Arrays.copyOfRange(decrypted, 3, Math.max(3, decrypted.length - padding));

            builder.append(String.format("命令%d (%s) 响应解析:\n", commandId, tag));
            builder.append(String.format("  结构: 填充长度=%d, 分隔符=%d, 命令ID=%d\n", padding, separator, frameCommandId));
            builder.append(String.format("  数据长度: %d字节\n", payload.length));

            // 缓存包的命令ID一致时复用, 否则按命令ID新建响应包
            Packet pack = null;
            // On reuse, the parse results land in the packet held in device.currentCommand, not in
            // a new object.
            if (cachedPack != null && cachedPack.getCode() == commandId) {
                pack = cachedPack;
            } else {
                // IDs without a case leave pack null. The packet parse is skipped, but the handler
                // still runs and gets null.
                switch (commandId) {
                    case 48:  pack = new HardwareInfoCommand(payload); break;
                    case 113: pack = new FileMetaPacket(payload); break;
                    case 112: pack = new ControlPacket(payload, 0); break;
                    case 114: pack = new FileTransferPacket(payload); break;
                    // Some fresh packets get result fields preset (-1, 0, false, an empty list)
                    // before parsing, so any field the parse does not set keeps that value.
                    case 115: { FileSubmitPacket fileSubmit = new FileSubmitPacket(payload); fileSubmit.fileId = -1; pack = fileSubmit; break; }
                    case 116: { AudioPackSubmitPacket packSubmit = new AudioPackSubmitPacket(payload); packSubmit.packId = -1; pack = packSubmit; break; }
                    case 49:  { PresetListCommand presetList = new PresetListCommand(payload); presetList.activePresetId = -1; presetList.presetCount = 0; presetList.presets = new ArrayList(); pack = presetList; break; }
                    case 69:  pack = new SelectPresetCommand(payload); break;
                    case 82:  pack = new CanConfigWriteCommand(payload); break;
                    case 52:  pack = new SoundEffectPackCommand(payload); break;
                    case 71:  { UnlockSoundPackCommand installedList = new UnlockSoundPackCommand(payload, 1); installedList.statusCode = 0; installedList.unlocked = false; installedList.variantData = new ArrayList(); pack = installedList; break; }
                    default:  pack = null;
                }
            }
            if (pack != null) {
                try {
                    // 标记为等待中 (未成功)
                    if (busy) {
                        // This also applies to a reused cached packet, so it changes the state of
                        // device.currentCommand itself.
                        pack.pending = true;
                        pack.success = false;
                    }
                    // The packet's own text follows the three header lines. This also happens when
                    // busy marked it pending.
                    builder.append(pack.parseResponse(payload));
                } catch (Exception e) {
                    Log.e("CommandResponseDispatcher", "❌ 命令" + commandId + " parseResponse异常", e);
                    builder.append("  ❌ 解析异常: ").append(e.getMessage());
                }
            }

            // 业务回调
            try {
                // The handler gets the packet parsed above (the cached one when it matched).
                responseHandler.decodeResponse(commandId, payload, pack, builder);
            } catch (Exception e) {
                Log.e("CommandResponseDispatcher", "❌ 命令" + commandId + " 业务回调异常", e);
                builder.append("  ❌ 回调异常: ").append(e.getMessage());
            }

            result = builder.toString();
        }
        return result;
    }

}
