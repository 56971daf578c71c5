/*
 * Runs one prefetch round for an ad slot. A new thread asks the ad server for each DSP slot that
 * BidddingConfig lists, one after another, and tags every ad with one shared searchid. It then
 * posts the answers to the main looper, where AdCacheManager enqueues them and the slot's posting
 * flag is cleared. Each request URL is serverUrl followed by the encoded DSP slot id, and each
 * parsed ad is an AdsObject, so it gets CpcAdModelWrapper.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import android.os.Handler;
import android.os.Looper;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.JSONPaser;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.adcache.AdCacheManager;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MultiNetUtils {
    private static final String TAG = "MultiNetUtils";
    /**
     * Bound to the main looper, so the posted hand-off always runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile String serverUrl;

    public static Handler getHandler() {
        return handler;
    }

    /**
     * The ad server's base address, which the host gives; a DSP slot id is appended to it.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * Asks the ad server for every DSP slot of the ad slot off the main thread, in one round
     * (searchid), then hands the answers to the cache on the main thread and clears posting.
     * isPreload: the ads fill the cache and nothing is shown.
     */
    public static void invokeADV(final AdRequestParam adRequestParam, boolean isPreload) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One searchid per round: every AdInfoEntity of this round carries the same id.
                String searchid = UUID.randomUUID().toString();
                // LinkedHashMap keeps config order, so queues are filled in the order
                // BidddingConfig lists the DSP slots; a duplicate slot id keeps its first position
                // but takes the later answer.
                final Map<String, List<AdInfoEntity>> answers = new LinkedHashMap<>();
                // The requests run one after another, so a round lasts as long as all of them
                // together; an unknown ad slot yields an empty loop, and the round only clears
                // posting.
                for (SlotIDItemConfigEntity itemConfigEntity : BidddingConfig.getInstance().getDspCacheList(adRequestParam.getAdslotID())) {
                    answers.put(itemConfigEntity.getSlotid(), requestAds(itemConfigEntity, searchid));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Map.Entry<String, List<AdInfoEntity>> answer : answers.entrySet()) {
                            AdCacheManager.getInstance().enqueue(answer.getKey(), answer.getValue());
                        }
                        // Posting is cleared after the enqueues even when every answer was empty,
                        // so a later round can start.
                        AdCacheManager.getInstance().resetRequestStatus(adRequestParam.getAdslotID(), false);
                    }
                });
            }
        }).start();
    }

    /**
     * A failed request counts as an empty answer.
     */
    private static List<AdInfoEntity> requestAds(SlotIDItemConfigEntity itemConfigEntity, String searchid) {
        List<AdInfoEntity> adInfoList = new ArrayList<>();
        try {
            // Without setServerUrl the address begins with "null", the URL is malformed, and this
            // slot's answer is empty.
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + URLEncoder.encode(itemConfigEntity.getSlotid(), "UTF-8")).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            JSONArray ads = new JSONArray(body.toString("UTF-8"));
            for (int i = 0; i < ads.length(); i++) {
                adInfoList.add(new AdInfoEntity(itemConfigEntity, searchid, JSONPaser.parseObject(ads.getJSONObject(i), AdsObject.class)));
            }
        } catch (Exception e) {
            LogMan.d(TAG, "请求广告失败 slotid:" + itemConfigEntity.getSlotid() + " " + e);
            // Clearing drops the ads parsed before a later one failed, so a slot's answer is all
            // or nothing.
            adInfoList.clear();
        }
        return adInfoList;
    }
}
