/*
 * Checks that each IDspAdModelWrapper reads price, filter flag, title, description, images,
 * material type and request id from its DSP's ad model. When parts are missing, the wrappers fall
 * back to 0, false or an empty string. The com.qq.e and com.ttshell models are built directly from
 * constructors holding the values to be read.
 */
package com.elvenor.advlib.trdparty.unionset.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.JSONPaser;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcAdModelWrapper;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTAdModelWrapper;
import com.elvenor.advlib.trdparty.unionset.adapter.toutiao.TouTiaoAdModelWrapper;
import com.elvenor.advlib.trdparty.unionset.common.IDspAdModelWrapper;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTRewardVideoOb;
import com.ttshell.sdk.api.TTSplashOb;
import com.ttshell.sdk.api.model.TTObImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdModelWrapperTest {
    @Test
    public void cpcWrapperReadsTheAdxAd() {
        // The ADX material type passes through unchanged: type 3 reads as 3.
        IDspAdModelWrapper wrapper = new CpcAdModelWrapper(JSONPaser.parseObject("{sdkPriceInfo:{filterSDK:true, dspCpm:42},"
                + " native_material:{title:'T', desc:'D', type:3, image_urls:['u1']}}", AdsObject.class));
        assertTrue(wrapper.isFilterSDK());
        assertEquals(42, wrapper.getPrice());
        assertEquals("T", wrapper.getTitle());
        assertEquals("D", wrapper.getDes());
        assertEquals(Collections.singletonList("u1"), wrapper.getImageList());
        assertEquals(3, wrapper.convertMaterialType());
        // The ADX ad carries no request id, so it reads as an empty string.
        assertEquals("", wrapper.getDspRequestID());
    }

    @Test
    public void cpcWrapperDefaultsForMissingParts() {
        // An AdsObject with no sdkPriceInfo and no native_material yields defaults instead of
        // throwing.
        IDspAdModelWrapper wrapper = new CpcAdModelWrapper(new AdsObject());
        assertFalse(wrapper.isFilterSDK());
        assertEquals(0, wrapper.getPrice());
        assertEquals("", wrapper.getTitle());
        assertEquals("", wrapper.getDes());
        assertEquals(0, wrapper.convertMaterialType());
        // Even a null ad model yields an empty image list.
        assertTrue(new CpcAdModelWrapper(null).getImageList().isEmpty());
    }

    @Test
    public void gdtWrapperReadsTheUnifiedNativeAd() {
        IDspAdModelWrapper wrapper = new GDTAdModelWrapper(
                new NativeUnifiedADData(30, "T", "D", 3, "one", Arrays.asList("a", "b")));
        assertFalse(wrapper.isFilterSDK());
        assertEquals(30, wrapper.getPrice());
        assertEquals("T", wrapper.getTitle());
        assertEquals("D", wrapper.getDes());
        assertEquals(Arrays.asList("a", "b"), wrapper.getImageList());
        // Pattern 3 maps to material type 3, while pattern 2 below maps to 4.
        assertEquals(3, wrapper.convertMaterialType());
        assertEquals("", wrapper.getDspRequestID());
    }

    @Test
    public void gdtWrapperMapsPatternsAndOtherModels() {
        // With pattern 2 and a null image list, the image list becomes just the single image
        // "one".
        GDTAdModelWrapper onePicture = new GDTAdModelWrapper(new NativeUnifiedADData(0, "", "", 2, "one", null));
        assertEquals(Collections.singletonList("one"), onePicture.getImageList());
        assertEquals(4, onePicture.convertMaterialType());
        GDTAdModelWrapper rewardVideo = new GDTAdModelWrapper(new RewardVideoAD(70));
        assertEquals(70, rewardVideo.getPrice());
        // A reward video maps to material type 12, just as the com.ttshell reward video does
        // below.
        assertEquals(12, rewardVideo.convertMaterialType());
        assertEquals("", rewardVideo.getTitle());
        assertEquals(5, new GDTAdModelWrapper(new NativeADDataRef(5)).getPrice());
        // A model of no known type reads a price of 0 instead of failing.
        assertEquals(0, new GDTAdModelWrapper("other").getPrice());
    }

    @Test
    public void touTiaoWrapperReadsTheNativeAd() {
        // Price and request id come from this extra map, not from the native ad's fields.
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", 25);
        extra.put("request_id", "r1");
        IDspAdModelWrapper wrapper = new TouTiaoAdModelWrapper(new TTNativeOb("T", "D", 3,
                Arrays.asList(new TTObImage("a"), new TTObImage(""), new TTObImage("b")), extra));
        assertFalse(wrapper.isFilterSDK());
        assertEquals(25, wrapper.getPrice());
        assertEquals("r1", wrapper.getDspRequestID());
        assertEquals("T", wrapper.getTitle());
        assertEquals("D", wrapper.getDes());
        assertEquals(Arrays.asList("a", "b"), wrapper.getImageList());
        // Here type 3 maps to material type 2, unlike the ADX and com.qq.e wrappers, where it
        // stays 3.
        assertEquals(2, wrapper.convertMaterialType());
    }

    @Test
    public void touTiaoWrapperReadsOnlyIntegerPriceAndStringRequestId() {
        Map<String, Object> extra = new HashMap<>();
        // A price given as a string and a request id given as a number are ignored, not converted.
        extra.put("price", "100");
        extra.put("request_id", 7);
        TouTiaoAdModelWrapper rewardVideo = new TouTiaoAdModelWrapper(new TTRewardVideoOb(extra));
        assertEquals(0, rewardVideo.getPrice());
        assertEquals("", rewardVideo.getDspRequestID());
        assertEquals(12, rewardVideo.convertMaterialType());
        extra.put("price", 60);
        // A splash model reads price the same way; a null extra map gives 0.
        assertEquals(60, new TouTiaoAdModelWrapper(new TTSplashOb(extra)).getPrice());
        assertEquals(0, new TouTiaoAdModelWrapper(new TTSplashOb(null)).getPrice());
    }
}
