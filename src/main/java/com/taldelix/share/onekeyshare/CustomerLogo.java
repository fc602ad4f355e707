/*
 * Plain mutable holder pairing a bitmap and a label with a click listener.
 */
package com.taldelix.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义的Logo类，包含图像、标签以及点击监听器
 */
public class CustomerLogo {

    public Bitmap logo;
    public String label;
    public View.OnClickListener listener;

}
