package com.jph.takephoto.model;

/** Stand-in for the TakePhoto library's TImage: own code written from the app's calls. */
public class TImage {

    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** A readable file of the picked or captured picture. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** The compressed file, or null when compression was not enabled. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
