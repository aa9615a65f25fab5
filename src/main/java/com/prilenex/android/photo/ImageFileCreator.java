/*
 * Creates an empty JPEG file with a unique name for a new photo, in a directory chosen by a
 * PathResolver.
 */
package com.prilenex.android.photo;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.prilenex.android.storage.DcimPathResolver;
import com.prilenex.android.storage.PathResolver;
import com.prilenex.android.storage.PicturesPathResolver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片创建策略. 创建用来保存图片的文件.
 */
public class ImageFileCreator {
    private final String tag = "PhotoDir";

    public PathResolver getStorageStrategy() {
        // API 8 and later use PicturesPathResolver; older versions use DcimPathResolver.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new PicturesPathResolver() : new DcimPathResolver();
    }

    public File createImageFile() throws IOException {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "IMG_" + timestamp + "_";
        File dir = null;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String dirName = getDirName();
            dir = getStorageStrategy().resolve(dirName);
            // mkdirs returns false when the directory already exists, so the exists check
            // separates that case from a real failure, which returns null.
            if (dir != null && !dir.mkdirs()) {
                if (!dir.exists()) {
                    Log.d(tag, "创建图片文件失败");
                    return null;
                }
            }
        } else {
            Log.d(tag, "外部存储没有载入");
        }
        // When storage is not mounted, or resolve gives null, dir is null and createTempFile uses
        // the system default temp directory; a random part is added after the trailing underscore.
        return File.createTempFile(imageFileName, ".jpg", dir);
    }

    public String getDirName() {
        return "Camera";
    }
}
