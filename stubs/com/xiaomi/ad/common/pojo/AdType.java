// Stand-in for Xiaomi's MiMo ad SDK: not the real SDK.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_REWARDED_VIDEO,
    AD_STANDARD_NEWSFEED,
    AD_INTERSTITIAL
}
