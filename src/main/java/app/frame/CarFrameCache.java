/*
 * Downloads car thumbnails over HTTP into the app cache directory and unpacks tar archives of
 * frame images into one flat directory, with per-package cache paths built by thumbFile and
 * frameDir. downloadThumb checks its target file first, so a thumbnail already on disk is never
 * fetched again. extractTar reads the whole archive into memory and walks its 512-byte tar headers
 * in order, writing only regular files. The static maps and the three-thread downloadPool are
 * shared by every caller of the class.
 */
package app.frame;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.concurrent.WorkerThreadFactory;
import app.text.ByteFormatter;

/**
 * 车型缩略图下载与帧包解压。
 */
public abstract class CarFrameCache {

    private static final String TAG = "CarFrameCacheManager";
    private static final String THUMB_BASE_URL = "https://thumbs.example/car_thumbs/";

    public static final HashMap cache = new HashMap();
    public static final ConcurrentHashMap loading = new ConcurrentHashMap();

    /**
     * Fixed pool of three threads, so at most three submitted jobs run at once and the rest wait
     * in its queue.
     */
    public static final ExecutorService downloadPool =
            Executors.newFixedThreadPool(3, new WorkerThreadFactory(1));

    /**
     * Returns true when the file already exists or an HTTP 200 body was fully written. Any other
     * status returns false without creating the file, and any exception is logged and returns
     * false. The call blocks on the network, so Android does not allow it on the main thread.
     */
    public static boolean downloadThumb(Context context, int packageId) {
        // 目标路径
        File thumbFile = thumbFile(context, packageId);
        if (thumbFile.exists()) {
            return true;
        }

        String urlStr = ByteFormatter.withAffixes(packageId, THUMB_BASE_URL, ".jpg");

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting waits at most 5 s and each read at most 10 s; a timeout is thrown as an
            // exception and takes the failure path below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);

            int status = conn.getResponseCode();
            if (status == 200) {
                // Creates the CarThumbs folder under the cache dir on the first download;
                // FileOutputStream cannot create missing parent folders.
                thumbFile.getParentFile().mkdirs();

                try (InputStream is = conn.getInputStream();
                     FileOutputStream fos = new FileOutputStream(thumbFile)) {

                    byte[] buf = new byte[4096];
                    int len;
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                }
                return true;
            }
            return false;

        } catch (Exception e) {
            Log.e(TAG, "缩略图下载失败 packageId=" + packageId + ": " + e.getMessage());
            // A download cut off partway leaves no file behind, so the next call fetches it again.
            thumbFile.delete();
            return false;
        } finally {
            // Runs on every path, the early returns included.
            if (conn != null) conn.disconnect();
        }
    }

    public static File thumbFile(Context context, int packageId) {
        return new File(context.getCacheDir(), ByteFormatter.withAffixes(packageId, "CarThumbs/", ".jpg"));
    }

    public static File frameDir(Context context, int packageId) {
        return new File(context.getCacheDir(), ByteFormatter.withPrefix(packageId, "CarFrames/"));
    }

    /**
     * destDir is not created here, so it must already exist; otherwise opening an entry's output
     * throws. Entries are written straight into destDir and replace files of the same name.
     */
    public static void extractTar(File tar, File destDir) {
        try (FileInputStream fis = new FileInputStream(tar)) {
            // 读取整个tar文件
            byte[] fullData = new byte[(int) tar.length()];
            int read;
            for (int offset = 0; offset < fullData.length; offset += read) {
                read = fis.read(fullData, offset, fullData.length - offset);
                if (read == -1) {
                    break;
                }
            }

            int pos = 0;
            // Stops once fewer than 512 bytes remain, so a trailing partial block is ignored.
            while (pos + 512 <= fullData.length) {
                // 检查块是否为空（tar结束标记为两个512字节全零块）
                boolean empty = true;
                for (int i = pos; i < pos + 512; i++) {
                    if (fullData[i] != 0) {
                        empty = false;
                        break;
                    }
                }
                if (empty) break;

                // 读取文件名（100字节）
                String fileName = "";
                int nameEnd = pos;
                while (nameEnd < pos + 100 && fullData[nameEnd] != 0) nameEnd++;
                // The name ends at the first NUL or after 100 bytes, whichever comes first.
                fileName = new String(fullData, pos, nameEnd - pos, "UTF-8");

                // 读取文件大小（12字节，八进制）
                int sizeOffset = pos + 124;
                int sizeLen = 12;
                int sizeEnd = sizeOffset;
                while (sizeEnd < sizeOffset + sizeLen && fullData[sizeEnd] != 0 && fullData[sizeEnd] != ' ') sizeEnd++;
                String sizeStr = new String(fullData, sizeOffset, sizeEnd - sizeOffset, "ASCII");
                int fileSize = 0;
                try {
                    fileSize = Integer.parseInt(sizeStr.trim(), 8);
                } catch (NumberFormatException ignored) {}

                // 文件类型位置
                int typePos = pos + 156;
                byte fileType = fullData[typePos];

                int contentStart = pos + 512;
                int contentLen = fileSize;

                // 只提取普通文件，跳过目录、长链接、空文件名等
                if ((fileType == '0' || fileType == 0) && fileSize > 0 && !fileName.isEmpty()) {
                    // Content that would run past the end of the archive ends the extraction
                    // rather than writing a cut-short file.
                    if (contentStart + contentLen > fullData.length) break;

                    // 提取文件名（去除路径中的目录部分，只保留文件名本身）
                    int slashIdx = fileName.lastIndexOf('/');
                    // For "frames/a/001.png" this keeps "001.png".
                    if (slashIdx >= 0 && slashIdx < fileName.length() - 1) {
                        fileName = fileName.substring(slashIdx + 1);
                    }
                    // A name that ends with a slash keeps only its last part too, so no entry is
                    // written outside destDir.
                    fileName = new File(fileName).getName();

                    // 写入文件
                    if (!fileName.isEmpty()) {
                        File outFile = new File(destDir, fileName);
                        try (FileOutputStream fos = new FileOutputStream(outFile)) {
                            fos.write(fullData, contentStart, contentLen);
                        }
                    }
                }

                // 跳过到下一个512块边界
                pos = contentStart + ((fileSize + 511) & ~0x1ff);
            }
        } catch (IOException e) {
            // Rethrows the IOException itself, although the method declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged;
        // the return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
