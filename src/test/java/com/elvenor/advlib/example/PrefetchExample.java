/*
 * Sets up the host side in the order it needs. First it loads an AdServer with ads keyed by DSP
 * slot id, gives the server's base URL to MultiNetUtils, and registers the ad slot's DSP slot
 * configs in BidddingConfig. Only then does it poll AdCacheManager, looping until the prefetched
 * ads reach the cache, and it prints each ad's DSP slot, title and cpm.
 */
package com.elvenor.advlib.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.JSONPaser;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.adcache.AdCacheManager;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.network.BidddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.MultiNetUtils;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

/**
 * The host's part, run under Robolectric: one ad slot with two DSP slots, whose ads the ad server
 * stand-in holds. The first poll finds nothing and starts the prefetch; a later one gets the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefetchExample {
    @Test
    public void run() throws Exception {
        // The inventory maps each DSP slot id to the JSON array of ads the server answers with for
        // that id.
        AdServer server = new AdServer(new JSONObject("{"
                + "'adx-1': [{sdkPriceInfo:{dspCpm:120}, native_material:{title:'Spring sale', desc:'Up to half off', type:2}},"
                + "          {sdkPriceInfo:{dspCpm:80}, native_material:{title:'New arrivals', desc:'Just in', type:2}}],"
                + "'adx-2': [{sdkPriceInfo:{dspCpm:95}, native_material:{title:'Free delivery', desc:'This week only', type:3}}]}"));
        // This must come before the first poll; otherwise each request of the prefetch fails and
        // nothing is cached.
        MultiNetUtils.setServerUrl(server.getBaseUrl());
        // cacheThreshold 1 means only an empty queue is prefetched; adx-1's two ads fit well
        // within cacheSize 5.
        BidddingConfig.getInstance().setDspCacheList("banner-home", Arrays.asList(
                JSONPaser.parseObject("{slotid:'adx-1', cacheTimeout:300000, cacheThreshold:1, cacheSize:5}", SlotIDItemConfigEntity.class),
                JSONPaser.parseObject("{slotid:'adx-2', cacheTimeout:300000, cacheThreshold:1, cacheSize:5}", SlotIDItemConfigEntity.class)));
        AdRequestParam param = new AdRequestParam("banner-home");

        List<AdInfoEntity> ads = AdCacheManager.getInstance().poll("banner-home", param);
        System.out.println("first poll: " + ads.size() + " ads, prefetch started");
        // Up to 100 tries 50 ms apart, about five seconds in all, before the loop gives up with an
        // empty list.
        for (int i = 0; i < 100 && ads.isEmpty(); i++) {
            Thread.sleep(50);
            // The prefetch hands its answers to the cache on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // Once the answers are enqueued, this gives adx-1's ads sorted as 120 then 80,
            // followed by adx-2's 95, all from one searchid.
            ads = AdCacheManager.getInstance().poll("banner-home", param);
        }
        // Casting getAdModel to AdsObject is safe here because every ad the prefetch parses is an
        // AdsObject.
        for (AdInfoEntity ad : ads) {
            System.out.println("dspSlot=" + ad.getItemConfigEntity().getSlotid()
                    + " title=" + ((AdsObject) ad.getAdModel()).getTitle() + " cpm=" + ad.getCpm());
        }
        server.stop();
    }
}
