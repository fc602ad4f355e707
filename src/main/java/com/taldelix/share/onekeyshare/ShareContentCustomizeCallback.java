package com.taldelix.share.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 支持对分享内容的定制
 */
public interface ShareContentCustomizeCallback {

    /**
     * 根据不同的平台设置不同的分享内容
     */
    void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
