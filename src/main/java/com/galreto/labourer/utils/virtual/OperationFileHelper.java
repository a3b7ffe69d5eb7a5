/*
 * Deletes a path under the external storage root, removing its contents depth-first because a
 * directory must be empty before it can be deleted.
 */
package com.galreto.labourer.utils.virtual;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储文件操作
 */
public class OperationFileHelper {

    /**
     * 删除外部存储下的目录（含其中所有文件），不存在时返回false
     */
    public static boolean deletePath(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            return false;
        }
        return delete(file);
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
