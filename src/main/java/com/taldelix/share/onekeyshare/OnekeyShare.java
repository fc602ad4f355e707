package com.taldelix.share.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 一键分享：the screen sets what to share, then show() opens the page of platforms; the platform
 * picked gets the title, text, links and image set here.
 */
public class OnekeyShare {

    private final OnekeyShareThemeImpl impl = new OnekeyShareThemeImpl();

    /** 分享标题 */
    public void setTitle(String title) {
        impl.title = title;
    }

    /** 标题链接 */
    public void setTitleUrl(String titleUrl) {
        impl.titleUrl = titleUrl;
    }

    /** 分享文本 */
    public void setText(String text) {
        impl.text = text;
    }

    /** 分享图片的网络地址 */
    public void setImageUrl(String imageUrl) {
        impl.imageUrl = imageUrl;
    }

    /** 分享链接 */
    public void setUrl(String url) {
        impl.url = url;
    }

    /** 评论 */
    public void setComment(String comment) {
        impl.comment = comment;
    }

    /** 站点名称 */
    public void setSite(String site) {
        impl.site = site;
    }

    /** 站点地址 */
    public void setSiteUrl(String siteUrl) {
        impl.siteUrl = siteUrl;
    }

    /** 关闭sso授权 */
    public void disableSSOWhenAuthorize() {
        // The ShareSDK stand-in's platforms have no client app to sign in through, so no share
        // ever uses single sign-on: there is nothing to turn off.
    }

    /** Gets the outcome of the share; without one, the outcome is shown as a toast. */
    public void setCallback(PlatformActionListener callback) {
        impl.callback = callback;
    }

    /** Lets the content be changed for the platform picked, just before it is shared. */
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        impl.customizeCallback = callback;
    }

    /** Adds a cell of the app's own after the platforms; a click on it runs the listener. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        CustomerLogo customerLogo = new CustomerLogo();
        customerLogo.logo = logo;
        customerLogo.label = label;
        customerLogo.listener = listener;
        impl.customerLogos.add(customerLogo);
    }

    /** 启动分享GUI */
    public void show(Context context) {
        impl.show(context);
    }
}
