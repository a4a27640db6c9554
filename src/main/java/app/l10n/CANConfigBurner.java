/*
 * Downloads a CANBIN file into the activity's cache directory and burns it to the device,
 * reporting each stage to the home screen's loading UI. Both burn methods first read the current
 * CAN id and version with SoundParamCommand(1), then send every packet through sendWithRetry,
 * which can re-handshake the link between attempts. burnViaCommand82 sends write-command chunks
 * and stops after ten failures in a row. burnViaFileProtocol sends a start packet, metadata,
 * numbered 200-byte chunks, then a submit and an install confirmation. The burn methods log a
 * failure and return false, downloadCanbinFile returns null, and saveBurnRecord stores the vehicle
 * and file with a timestamp.
 */
package app.l10n;

import android.content.SharedPreferences;
import android.util.Log;

import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.BurnStage;
import com.app.alphax.manager.L10nKey;

import app.audio.sync.BleDeviceController;
import app.callback.AudioPackSubmitPacket;
import app.callback.CanConfigWriteCommand;
import app.callback.ControlPacket;
import app.callback.FileMetaPacket;
import app.callback.FileSubmitPacket;
import app.callback.FileTransferPacket;
import app.callback.Packet;
import app.callback.SoundParamCommand;
import app.home.BurnResponseHandler;
import app.home.BurnStatusTask;
import app.task.ControlRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Burns a CANBIN configuration file to a device over the BLE command channel, either as chunked
 * write commands or through the file transfer protocol. Built by the car selection
 * (SelectionClickListener) for one burn, which BackgroundTask kind 18 runs.
 */
public final class CANConfigBurner {
    /** Session token sent with the CANBIN download. */
    public String mainHandler;

    /**
     * Supplies the localized stage, progress and error texts used by every reportStage call and by
     * the exception messages.
     */
    public LanguageManager localizer;

    /** The activity whose cache directory and preferences are used. */
    public HomeActivity sessionStore;

    /**
     * Every packet is sent and awaited through this controller, and sendWithRetry restarts its
     * handshake after a failed reply.
     */
    public BleDeviceController commandChannel;

    /** Shows the burn stages in the home screen's loading UI; may be null. */
    public BurnResponseHandler prefs;

    /** bl_id of the session, appended to the download URL. */
    public long lastRefresh;

    /**
     * Reads the current CAN id and version, then sends the file as write commands built by
     * CanConfigWriteCommand.splitIntoChunks. Any exception is logged and turned into a false result.
     */
    public boolean burnViaCommand82(File file) {
        LanguageManager localizer = (LanguageManager) this.localizer;
        try {
            BurnStage stage = BurnStage.STAGE_3_READ_DEVICE_INFO;
            reportStage(stage, localizer.translate(L10nKey.readDeviceCanConfig));
            SoundParamCommand readCommand = new SoundParamCommand(1);
            this.commandChannel.sendCommandAndWait(readCommand, 5000L);
            // Math.max raises a zero or negative id and version to 1 (canId 0 becomes 1) before
            // both are narrowed to short for the chunk builder.
            short canId = (short) Math.max(readCommand.canId, 1);
            short version = (short) Math.max(readCommand.packageId, 1);
            String.format("\u2705 \u8bfb\u53d6\u5230\u5f53\u524dCAN\u914d\u7f6e: ID=%d, Version=%d",
                    Short.valueOf(canId), Short.valueOf(version));
            Thread.sleep(150L);
            reportStage(stage, localizer.translate(L10nKey.startFileTransfer));
            byte[] data;
            // The whole file is read into memory; the loop stops early at end of stream, leaving
            // any unread tail of the array as zeros.
            try (FileInputStream stream = new FileInputStream(file)) {
                int length = (int) file.length();
                data = new byte[length];
                int read;
                for (int offset = 0; offset < length; offset += read) {
                    read = stream.read(data, offset, length - offset);
                    if (read < 0) {
                        break;
                    }
                }
            }
            ArrayList chunks = CanConfigWriteCommand.splitIntoChunks(data, canId, version);
            BurnStage uploadStage = BurnStage.STAGE_4_UPLOAD_FILE;
            reportStage(uploadStage, localizer.translate(L10nKey.transferFileData));
            int errorCount = 0;
            // errorCount counts consecutive failures, since each success resets it; the tenth
            // failure in a row throws, and the catch below turns that into false.
            for (int index = 0; index < chunks.size(); index++) {
                if (errorCount >= 10) {
                    throw new Exception(localizer.translate(L10nKey.canbinProtocolFailed)
                            + " (\u9519\u8bef\u6b21\u6570\u8d85\u9650)");
                }
                Packet chunk = (CanConfigWriteCommand) chunks.get(index);
                String label = localizer.translate(L10nKey.transferFileData);
                int chunkNumber = index + 1;
                sendWithRetry(chunk, label + String.format(" \u5757%d/%d", Integer.valueOf(chunkNumber),
                        Integer.valueOf(chunks.size())));
                // A failed chunk raises the error count and is sent again on the next pass; a
                // successful one resets the count and reports progress.
                if (!chunk.success) {
                    errorCount++;
                    Log.w("CANConfigBurner",
                            String.format("\u26a0\ufe0f \u5757 %d \u5931\u8d25 (\u7d2f\u8ba1\u9519\u8bef: %d/%d)",
                            Integer.valueOf(chunkNumber), Integer.valueOf(errorCount), Integer.valueOf(10)));
                    // Retry the same chunk on the next pass
                    index--;
                } else {
                    // Progress uses the 1-based chunk number: chunk 3 of 12 gives 3 * 100.0 / 12 =
                    // 25.0 percent.
                    double percent = chunkNumber * 100.0 / chunks.size();
                    reportStage(uploadStage, localizer.format(L10nKey.transferProgressPercent, percent));
                    errorCount = 0;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("CANConfigBurner", "CANBIN Command82 \u70e7\u5f55\u5931\u8d25: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Burns the file as a packet sequence of start, metadata, numbered data chunks, submit and
     * install confirmation, each sent through sendWithRetry, so the first packet that still fails
     * after retries throws and the method returns false.
     */
    public boolean burnViaFileProtocol(File file) {
        LanguageManager localizer = (LanguageManager) this.localizer;
        try {
            BurnStage stage = BurnStage.STAGE_3_READ_DEVICE_INFO;
            reportStage(stage, localizer.translate(L10nKey.readDeviceCanConfig));
            SoundParamCommand readCommand = new SoundParamCommand(1);
            this.commandChannel.sendCommandAndWait(readCommand, 5000L);
            // Unlike burnViaCommand82, id and version stay int here; they are still raised to at
            // least 1.
            int canId = Math.max(readCommand.canId, 1);
            int version = Math.max(readCommand.packageId, 1);
            String.format("\u2705 CMD74 \u2192 canId=%d, version=%d", Integer.valueOf(canId),
                    Integer.valueOf(version));
            Thread.sleep(200L);
            L10nKey startFileTransfer = L10nKey.startFileTransfer;
            reportStage(stage, localizer.translate(startFileTransfer));
            // The transfer is opened by a control packet with payload {0, 1}, and a 300 ms pause
            // follows before the metadata is sent.
            byte[] startPayload = {(byte) 0, (byte) 1};
            sendWithRetry(new ControlPacket(startPayload, 0), localizer.translate(startFileTransfer));
            Thread.sleep(300L);
            L10nKey sendFileMetadata = L10nKey.sendFileMetadata;
            reportStage(stage, localizer.translate(sendFileMetadata));
            // Example: canId 0x0123, version 5 and 1000 bytes give {1, 0x01, 0x23, 0x05, 0x00,
            // 0x00, 0x03, 0xE8}; only the low byte of version is sent.
            int fileLength = (int) file.length();
            // Metadata: type, CAN id (big endian), version, file length (big endian)
            byte[] metaPayload = {1, (byte) (canId >> 8 & 0xff), (byte) (canId & 0xff), (byte) (version & 0xff),
                    (byte) (fileLength >> 24 & 0xff), (byte) (fileLength >> 16 & 0xff),
                    (byte) (fileLength >> 8 & 0xff), (byte) (fileLength & 0xff)};
            FileMetaPacket metaPacket = new FileMetaPacket(metaPayload);
            // The file type and size are set on the packet object as well as encoded in its raw
            // payload.
            metaPacket.fileType = 1;
            metaPacket.fileSize = fileLength;
            sendWithRetry(metaPacket, localizer.translate(sendFileMetadata));
            Thread.sleep(200L);
            BurnStage uploadStage = BurnStage.STAGE_4_UPLOAD_FILE;
            reportStage(uploadStage, localizer.translate(L10nKey.transferFileData));
            int length;
            byte[] data;
            try (FileInputStream stream = new FileInputStream(file)) {
                length = (int) file.length();
                data = new byte[length];
                int offset = 0;
                while (offset < length) {
                    int read = stream.read(data, offset, length - offset);
                    if (read < 0) {
                        break;
                    }
                    offset += read;
                }
            }
            // Example: 450 bytes give ceil(2.25) = 3 chunks of 200, 200 and 50 bytes; an empty
            // file gives 0 chunks and goes straight to the submit.
            int chunkCount = (int) Math.ceil((double) length / 200);
            for (int index = 0; index < chunkCount; index++) {
                int start = index * 200;
                // Math.min cuts the last chunk to the bytes that remain after start.
                byte[] chunk = Arrays.copyOfRange(data, start, Math.min(200, length - start) + start);
                int chunkLength = chunk.length;
                // Chunk header: index and length, both big endian
                byte[] payload = new byte[chunkLength + 4];
                // Example header: chunk index 2 with 50 bytes gives {0x00, 0x02, 0x00, 0x32},
                // followed by the 50 data bytes.
                payload[0] = (byte) (index >> 8 & 0xff);
                payload[1] = (byte) (index & 0xff);
                payload[2] = (byte) (chunkLength >> 8 & 0xff);
                payload[3] = (byte) (chunkLength & 0xff);
                System.arraycopy(chunk, 0, payload, 4, chunkLength);
                FileTransferPacket transferPacket = new FileTransferPacket(payload);
                transferPacket.chunkIndex = index;
                transferPacket.chunkLength = chunkLength;
                sendWithRetry(transferPacket, localizer.translate(L10nKey.transferFileData) + " #" + index);
                // Progress is reported on chunks 0, 5, 10 and so on: index 5 of 10 chunks gives 6
                // * 100.0 / 10 = 60 percent.
                if (index % 5 == 0) {
                    reportStage(uploadStage, localizer.format(L10nKey.transferProgressPercent,
                            (index + 1) * 100.0 / chunkCount));
                }
            }
            // Both closing packets are reported under stage 5, and either one failing after its
            // retries aborts the burn.
            BurnStage burnStage = BurnStage.STAGE_5_BURN_CONFIG;
            L10nKey commitFileDone = L10nKey.commitFileDone;
            reportStage(burnStage, localizer.translate(commitFileDone));
            sendWithRetry(new FileSubmitPacket(), localizer.translate(commitFileDone));
            L10nKey confirmInstallCmd = L10nKey.confirmInstallCmd;
            reportStage(burnStage, localizer.translate(confirmInstallCmd));
            sendWithRetry(new AudioPackSubmitPacket(), localizer.translate(confirmInstallCmd));
            return true;
        } catch (Exception e) {
            Log.e("CANConfigBurner", "CANBIN 112-116 \u534f\u8bae\u5931\u8d25: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns the file in the cache directory. A cached copy of the expected size is reused;
     * otherwise the file is downloaded over HTTPS with the bl_id appended. Returns null when the
     * name is rejected, the status is not 200 or an IOException occurs.
     */
    public File downloadCanbinFile(BurnRequest burnRequest) {
        File cacheDir = ((HomeActivity) this.sessionStore).getCacheDir();
        File file = new File(cacheDir, burnRequest.fileName);
        // The catalogue's file name is resolved inside the cache directory and refused when its
        // canonical path leaves it, as a name like "../x.bin" would.
        if (!isInsideDirectory(cacheDir, file)) {
            Log.e("CANConfigBurner", "CANBIN file name outside cache directory: " + burnRequest.fileName);
            return null;
        }
        // A cached copy is reused only when its size matches the expected one
        if (file.exists() && file.length() == burnRequest.fileSize) {
            return file;
        }
        // A copy of the wrong size is deleted so that the download starts from an empty file; a
        // partial file left by a failed download is normally removed here on the next call.
        if (file.exists()) {
            file.delete();
        }
        String str = burnRequest.downloadUrl;
        if (str.startsWith("http://")) {
            str = "https://" + str.substring(7);
        }
        long lastRefresh = this.lastRefresh;
        StringBuilder toCharArray = new StringBuilder();
        toCharArray.append(str);
        toCharArray.append(str.contains("?") ? "&" : "?");
        toCharArray.append("bl_id=");
        toCharArray.append(lastRefresh);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(toCharArray.toString()).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // The token goes out both as a header and as a cookie, and neither is set when it is
            // null or empty.
            String sessionToken = (String) this.mainHandler;
            if (sessionToken != null && !sessionToken.isEmpty()) {
                connection.setRequestProperty("Session-Token", sessionToken);
                connection.setRequestProperty("Cookie", "Session-Token=".concat(sessionToken));
            }
            // Any status other than 200 returns null before the output file is opened.
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                Log.e("CANConfigBurner", "\u4e0b\u8f7d\u5931\u8d25: HTTP " + responseCode);
                return null;
            }
            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int downloaded = 0;
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                    downloaded += read;
                    // The percentage is computed in long arithmetic and reported only at exact
                    // multiples of 25: with fileSize 1000, a total of 250 bytes reports 25, while
                    // 260 reports nothing.
                    int fileSize = burnRequest.fileSize;
                    if (fileSize > 0) {
                        int percent = (int) (downloaded * 100L / fileSize);
                        if (percent % 25 == 0) {
                            reportStage(BurnStage.STAGE_1_PREPARE,
                                    ((LanguageManager) this.localizer)
                                    .format(L10nKey.downloadProgressPercent, percent));
                        }
                    }
                }
            }
            return file;
        } catch (IOException e) {
            Log.e("CANConfigBurner", "\u4e0b\u8f7dCANBIN\u5931\u8d25: " + e.getMessage());
            return null;
        } finally {
            // The connection is closed on every return path once it has been opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A separator is appended so that a sibling such as "cache2" cannot pass the prefix test for
     * "cache"; if canonical paths cannot be resolved, the file counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Makes up to three attempts, each waiting up to 5000 ms. A pending reply sleeps 300 ms and
     * retries. A failed reply restarts the handshake and waits for readiness, where a timeout is
     * only logged, before the next attempt. Success returns at once, and exhausting all three
     * attempts throws the localized commandFinalFailed message with the label.
     */
    public void sendWithRetry(Packet packet, String label) throws Exception {
        for (int attempt = 0; attempt < 3; attempt++) {
            BleDeviceController controller = (BleDeviceController) this.commandChannel;
            controller.sendCommandAndWait(packet, 5000L);
            if (packet.pending) {
                Log.w("CANConfigBurner",
                        "\u26a0\ufe0f \u8bbe\u5907\u5fd9 (0x80)\uff0c\u7b49\u5f85 300ms \u540e\u91cd\u8bd5: " + label);
                Thread.sleep(300L);
            } else {
                if (packet.isSuccess()) {
                    return;
                }
                Log.e("CANConfigBurner",
                        "\u274c \u547d\u4ee4\u6267\u884c\u5931\u8d25\uff0c\u89e6\u53d1\u94fe\u8def\u590d\u4f4d: " + label);
                controller.retryHandshake();
                if (!controller.waitForReady()) {
                    Log.e("CANConfigBurner",
                            "\u274c \u94fe\u8def\u590d\u4f4d\u8d85\u65f6\uff0c\u653e\u5f03\u672c\u6b21\u5c1d\u8bd5");
                }
            }
        }
        L10nKey commandFinalFailed = L10nKey.commandFinalFailed;
        Object[] args = {label};
        String message = ((LanguageManager) this.localizer).format(commandFinalFailed, args);
        throw new Exception(message);
    }

    /**
     * Stores the burned file and vehicle names in the "canbin_burn_record" preferences (mode 0,
     * private) with the current time in milliseconds; apply writes in the background.
     */
    public void saveBurnRecord(BurnRequest burnRequest) {
        SharedPreferences.Editor editor = ((HomeActivity) this.sessionStore)
                .getSharedPreferences("canbin_burn_record", 0).edit();
        editor.putString("canbin_filename", burnRequest.fileName);
        editor.putString("canbin_path", burnRequest.canbinPath);
        editor.putString("brand_name", burnRequest.brandName);
        editor.putString("model_name", burnRequest.modelName);
        editor.putString("generation_name", burnRequest.generationName);
        editor.putString("series_name", burnRequest.seriesName);
        editor.putLong("burn_timestamp", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Overall progress is the stage number over seven stages in integer division, so stage 4 gives
     * 4 * 100 / 7 = 57; nothing is posted when prefs is null.
     */
    public void reportStage(BurnStage stage, String message) {
        String.format("[\u9636\u6bb5%d/%d] %s: %s", Integer.valueOf(stage.getStageNumber()), Integer.valueOf(7),
                stage.getDescription(), message);
        BurnResponseHandler handler = (BurnResponseHandler) this.prefs;
        if (handler != null) {
            BurnStatusTask statusTask = new BurnStatusTask(handler, 1);
            handler.activity.runOnUiThread(statusTask);
            // Both UI tasks go to the activity's UI thread, because the burn runs off it.
            int progress = stage.getStageNumber() * 100 / 7;
            BurnResponseHandler progressHandler = (BurnResponseHandler) this.prefs;
            ControlRunnable progressTask = new ControlRunnable(progress, 3, progressHandler);
            progressHandler.activity.runOnUiThread(progressTask);
        }
    }
}
