// Stand-in for the TopOn (AnyThink) ad SDK, which no registry here serves: not the SDK's code.
package com.anythink.core.api;

/**
 * 展示广告的平台信息
 */
public class ATAdInfo {
    private final int networkFirmId;
    private final String networkPlacementId;

    public ATAdInfo(int networkFirmId, String networkPlacementId) {
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }
}
