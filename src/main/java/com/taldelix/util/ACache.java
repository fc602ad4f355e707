/*
 * Stores strings as files in a folder named ACache inside the app's cache directory, one file per
 * key. get makes sure the folder exists and wraps it; put overwrites the key's file with the
 * value's UTF-8 bytes, and getAsString reads the whole file back and decodes it. IO errors are
 * logged and not thrown, so callers see only null from getAsString.
 * DataCleanManager.cleanInternalCache empties this same cache directory.
 */
package com.taldelix.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A small file cache in the app's cache dir: one file per key, holding the string put under it.
 */
public class ACache {

    /**
     * The same charset is used for writing and reading, so a stored string decodes back to the
     * same text.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    public void put(String key, String value) {
        FileOutputStream out = null;
        try {
            // Opening without append truncates the file, so a shorter value fully replaces a
            // longer one.
            out = new FileOutputStream(file(key));
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            LogUtils.e("ACache", e.getMessage(), e);
        } finally {
            close(out);
        }
    }

    /**
     * The string put under key, or null when nothing was put (or the cache was cleared).
     */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            // The buffer is sized from the file's length at this moment, cast to int.
            byte[] data = new byte[(int) f.length()];
            int read = 0;
            // A single read may return fewer bytes than asked, so reading goes on until the buffer
            // is full or the stream ends; on an early end only the bytes read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } catch (IOException e) {
            LogUtils.e("ACache", e.getMessage(), e);
            return null;
        } finally {
            close(in);
        }
    }

    private File file(String key) {
        // The file is named by the decimal hashCode of the key, e.g. key "a" gives file "97"; key
        // must not be null.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
