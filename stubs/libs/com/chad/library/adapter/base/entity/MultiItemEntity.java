package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: own code written from the app's
 * calls. An item that names its row layout type.
 */
public interface MultiItemEntity {

    int getItemType();
}
