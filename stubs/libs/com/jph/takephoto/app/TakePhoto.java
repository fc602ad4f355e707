package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;

/** Stand-in for the TakePhoto library's TakePhoto: own code written from the app's calls. */
public interface TakePhoto {

    /** Opens the system's picture picker; at most {@code limit} pictures are kept. */
    void onPickMultiple(int limit);

    /** Opens the system's camera, which writes the picture to {@code outPutUri}. */
    void onPickFromCapture(Uri outPutUri);

    /** Picked pictures are compressed with {@code config}; a progress dialog shows while it runs. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
