/*
 * Deletes the app's stored data through its Context: everything inside the cache directory, walked
 * recursively, and each database the Context lists, removed by name through deleteDatabase.
 */
package com.taldelix.util;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's own stored data: the internal cache and the databases.
 */
public class DataCleanManager {

    /** 清除本应用内部缓存(/data/data/包名/cache) */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** 清除本应用所有数据库(/data/data/包名/databases) */
    public static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // A directory's contents are deleted first because File.delete removes only empty
            // directories; the cache directory itself is kept.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
