/*
 * Tells whether an ad model is a native, reward video or splash ad of the com.ttshell SDK; null
 * gives false.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.toutiao;

import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTRewardVideoOb;
import com.ttshell.sdk.api.TTSplashOb;

public class TouTiaoAdConvertor {
    public static boolean canHandleAd(Object ad) {
        return ad instanceof TTNativeOb || ad instanceof TTRewardVideoOb || ad instanceof TTSplashOb;
    }
}
