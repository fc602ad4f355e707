package com.taldelix.adapter;

import android.content.Context;

import java.util.List;

/**
 * 发布聊药的图片格子：one cell per picked picture (a local file path, uploaded only on release),
 * then an "add" cell at position list.size(), which the screen answers by opening the picker; the
 * release screens' grid serves it as it is.
 */
public class PhotoMarketAdapter extends PhotoReleaseAdapter {

    public PhotoMarketAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
