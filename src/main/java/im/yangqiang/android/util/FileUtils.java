package im.yangqiang.android.util;

import im.yangqiang.android.log.LogManager;

import java.io.File;

/**
 * file utils
 */
public class FileUtils {

    /**
     * ensure directory exists
     * create if absent
     *
     * @param folder_path directory path
     * @return created or not
     */
    public static boolean ensureDirectory(String folder_path) {
        // Returns true only if this call created the directory. An existing path, even a plain
        // file, gives false.
        boolean status = false;
        File folder = new File(folder_path);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                LogManager.debug("FileUtils", "创建失败，请检查路径和是否配置文件权限！");
            } else {
                status = true;
            }
        }
        return status;
    }
}
