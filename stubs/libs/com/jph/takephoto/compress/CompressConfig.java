package com.jph.takephoto.compress;

import java.io.Serializable;

/** Stand-in for the TakePhoto library's CompressConfig: own code written from the app's calls. */
public class CompressConfig implements Serializable {

    /** Longest side in pixels after compression. */
    private int maxPixel = 1200;
    /** Largest file size in bytes after compression. */
    private int maxSize = 100 * 1024;

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
