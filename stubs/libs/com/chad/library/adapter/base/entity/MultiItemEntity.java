package com.chad.library.adapter.base.entity;

/** Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: own code written from the app's calls. */
public interface MultiItemEntity { int getItemType(); }
