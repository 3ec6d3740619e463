// Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: not the SDK's code.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {

    void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity);
}
