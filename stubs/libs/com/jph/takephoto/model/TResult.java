package com.jph.takephoto.model;

import java.util.List;

/** Stand-in for the TakePhoto library's TResult: own code written from the app's calls. */
public class TResult {

    private final List<TImage> images;

    public TResult(List<TImage> images) {
        this.images = images;
    }

    public List<TImage> getImages() {
        return images;
    }

    /** The first picture, or null when there is none. */
    public TImage getImage() {
        return images.isEmpty() ? null : images.get(0);
    }
}
