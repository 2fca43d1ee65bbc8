package bowen.com.download.db;

import android.content.Context;

import bowen.com.BowenApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's download folders, under its external files folder (or its internal one when there is
 * no external storage).
 */
public class FileHelper {

    private static String basePath() {
        Context context = BowenApp.getContext();
        File base = context.getExternalFilesDir(null);
        return (base != null ? base : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * Root of all downloaded course and paper data.
     */
    public static String getCourseRootPath() {
        return basePath() + File.separator + "course";
    }

    /**
     * Folder of the downloaded zips (name.zip) and their unpacked folders (name/).
     */
    public static String getFileDefaultPath() {
        return getCourseRootPath();
    }

    /**
     * Cache folder for streamed files.
     */
    public static String getTempDirPath() {
        return basePath() + File.separator + "temp";
    }

    public static String getTempPath(String filename) {
        return getTempDirPath() + File.separator + filename;
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String getFromFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
