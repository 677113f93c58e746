package com.cybezo.filecache;

import android.content.Context;
import android.os.Environment;

import com.cybezo.CybezoApplication;
import com.cybezo.coredata.EncryptRepretationService;
import com.cybezo.model.item.FileItem;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Where the app keeps its cached and downloaded files, and what kind of file an item is, by its
 * name's extension.
 */
public class CybezoFileCache {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "webm", "mkv", "mov");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr");

    /** The external cache folder, which other apps can read, or the internal one without it. */
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    /** The folder files are downloaded into: the app's external Download folder, or an internal one. */
    public static String getDownloadDir() {
        Context context = CybezoApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return (dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath();
    }

    /** The folder that document scans are written under: "scan" in the cache folder. */
    public static String getScanCachePath() {
        return new File(getCacheDirPath(CybezoApplication.getInstance()), "scan").getPath();
    }

    /** The name the cache keeps the file of this key under ("id_versionKey"), with no separators. */
    public static String getCachedFileName(String key) {
        return key.replace('/', '_').replace('\\', '_');
    }

    public static boolean isImage(FileItem item) {
        return hasExtension(item, IMAGES);
    }

    public static boolean isVideo(FileItem item) {
        return hasExtension(item, VIDEOS);
    }

    public static boolean isAudio(FileItem item) {
        return hasExtension(item, AUDIOS);
    }

    /** Media files start playing at once, so their loading page shows no progress text. */
    public static boolean useSimpleLoading(FileItem item) {
        return isVideo(item) || isAudio(item);
    }

    /** Whether the file's preview is an encrypted one, known by its version key. */
    public static boolean isEncrypted(FileItem item) {
        return item != null && EncryptRepretationService.findByVersionKey(item.getFile_version_key()) != null;
    }

    private static boolean hasExtension(FileItem item, List<String> extensions) {
        if (item == null || item.name == null) {
            return false;
        }
        int dot = item.name.lastIndexOf('.');
        return dot >= 0 && extensions.contains(item.name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
