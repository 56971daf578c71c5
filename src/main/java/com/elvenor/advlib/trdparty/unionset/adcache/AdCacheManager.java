/*
 * Keeps a queue of fetched ads for each DSP slot id and starts prefetches to keep those queues
 * filled. enqueue puts filter-flagged ads at the front and the rest in descending cpm order, then
 * trims the queue to the head entry's cacheSize. poll takes the best group of ads for a unique
 * slot across the DSP slots configured for it. In the foreground, poll also records the request
 * and calls MultiNetUtils.invokeADV when a queue is below its threshold. IntervalRunnable runs on
 * the MultiNetUtils handler, removes expired ads and repeats the prefetch check. The two maps are
 * read and written only while lock is held.
 */
package com.elvenor.advlib.trdparty.unionset.adcache;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.CpcAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.gdt.GDTAdConvertor;
import com.elvenor.advlib.trdparty.unionset.adapter.toutiao.TouTiaoAdConvertor;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.network.BidddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.MultiNetUtils;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdCacheManager {
    private static final String TAG = "AdCacheManager";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AdCacheManager instance;

    private AdCacheManager() {

    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Guards cacheMap and requestParamsMap. Java monitors are reentrant, so resetRequestStatus can
     * be called from code that already holds this lock.
     */
    private final Object lock = new Object();
    /**
     * Keyed by DSP slot id. Each list holds filter-flagged entries first, then the rest in
     * descending cpm, in the order enqueue builds.
     */
    private final Map<String, List<AdInfoEntity>> cacheMap = new HashMap<>();
    /**
     * Keyed by DSP slot id. Each entry holds the posting flag, whether the last answer was empty,
     * and the request and slot config last recorded by a foreground poll.
     */
    private final Map<String, AdCacheRequestEntity> requestParamsMap = new HashMap<>();
    private final IntervalRunnable intervalRunnable = new IntervalRunnable();

    /**
     * Removing pending callbacks first leaves at most one scheduled run of intervalRunnable, so a
     * second call replaces the period instead of adding another timer.
     */
    public void startIntervalTime(long intervalTime) {
        try {
            MultiNetUtils.getHandler().removeCallbacks(intervalRunnable);
            intervalRunnable.intervalTime = intervalTime;
            MultiNetUtils.getHandler().postDelayed(intervalRunnable, intervalTime);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    class IntervalRunnable implements Runnable {
        /**
         * Delay in milliseconds between runs; at 0 or below, run does its work once and does not
         * post itself again.
         */
        public long intervalTime;

        @Override
        public void run() {
            LogMan.d(TAG, "触发心跳 ");
            synchronized (lock) {
                for (Map.Entry<String, AdCacheRequestEntity> mapEntry : requestParamsMap.entrySet()) {
                    String dspSlotid = mapEntry.getKey();
                    AdCacheRequestEntity requestEntity = mapEntry.getValue();
                    List<AdInfoEntity> queueList = null;
                    if (cacheMap.containsKey(dspSlotid)) {
                        queueList = cacheMap.get(dspSlotid);
                        LogMan.d(TAG, "触发心跳 检查前物料队列长度：" + queueList.size() + " slotid:" + dspSlotid);
                        Iterator<AdInfoEntity> iterator = queueList.iterator();
                        while (iterator.hasNext()) {
                            AdInfoEntity adInfoEntity = iterator.next();
                            SlotIDItemConfigEntity slotidItemConfig = adInfoEntity.getItemConfigEntity();
                            if (slotidItemConfig != null) {
                                // For example, an ad created at 1000 ms with cacheTimeout 30000 is
                                // dropped once elapsedRealtime passes 31000. Entries without a
                                // slot config are never expired here.
                                if (SystemClock.elapsedRealtime() - adInfoEntity.getCreateTime() > slotidItemConfig.getCacheTimeout()) {
                                    LogMan.d(TAG, "触发心跳 清理物料：" + getAdInfo(adInfoEntity));
                                    iterator.remove();
                                }
                            }
                        }
                        LogMan.d(TAG, "触发心跳 检查后物料队列长度：" + queueList.size() + " slotid:" + dspSlotid);
                    }
                    // A prefetch needs all of these: no request in flight, a non-empty last
                    // result, a queue below threshold, and the app in the foreground. A slot with
                    // no queue yet, or that no foreground poll has configured, is never prefetched
                    // here.
                    if (requestEntity != null) {
                        if (requestEntity.isPosting()) {
                            continue;
                        }
                        if (requestEntity.isLastEmpty()) {
                            continue;
                        }
                        if (queueList != null && requestEntity.getLastSlotIDItemConfigEntity() != null
                                && queueList.size() < requestEntity.getLastSlotIDItemConfigEntity().getCacheThreshold()) {
                            if (ICliUtils.isInBackground()) {
                                continue;
                            }
                            LogMan.d(TAG, "触发心跳后，发现缓存低于阈值，进行预加载 slotid:" + dspSlotid + " 预加载不负责展示");
                            // Flags as posting every DSP slot that BidddingConfig lists under the
                            // request's adslot id.
                            resetRequestStatus(requestEntity.getLastAdRequestParam().getAdslotID(), true);
                            // Runs with lock held. The answers reach enqueue later, in a task on
                            // the main looper.
                            MultiNetUtils.invokeADV(requestEntity.getLastAdRequestParam(), true);
                        }
                    }
                }
            }
            // This is posted again only after the lock is released, with the same delay.
            if (intervalTime > 0) {
                startIntervalTime(intervalTime);
            }
        }
    }

    /**
     * The method takes the lock twice. The first time it records whether this answer was empty,
     * even when the input is then rejected; the second time it merges the ads. Entries with no
     * slot config or an empty searchid are dropped without notice.
     */
    public void enqueue(String dspSlotid, List<AdInfoEntity> alterAdInfoList) {
        synchronized (lock) {
            // An empty answer makes the heartbeat skip this slot until ads come back.
            AdCacheRequestEntity requestEntity = requestParamsMap.get(dspSlotid);
            if (requestEntity != null) {
                requestEntity.setLastEmpty(alterAdInfoList == null || alterAdInfoList.isEmpty());
            }
        }
        if (alterAdInfoList == null || alterAdInfoList.isEmpty() || TextUtils.isEmpty(dspSlotid)) {
            return;
        }
        LogMan.d(TAG, "插入物料队列：" + dspSlotid + "， 插入物料队列长度：" + alterAdInfoList.size());
        LogMan.d(TAG, "插入队列 cpm排序：" + printQueueInfo(alterAdInfoList));
        synchronized (lock) {
            List<AdInfoEntity> queueList = makesureCacheMapEntityNotNull(dspSlotid);
            LogMan.d(TAG, "物料队列 原本长度：" + queueList.size());
            LogMan.d(TAG, "物料队列 原本队列cpm排序：" + printQueueInfo(queueList));
            for (AdInfoEntity adInfoEntity : alterAdInfoList) {
                if (adInfoEntity != null && adInfoEntity.getItemConfigEntity() != null) {
                    if (!TextUtils.isEmpty(adInfoEntity.getSearchid())) {
                        // A filter-flagged entry skips bidding and goes to index 0, so the newest
                        // flagged entry sits ahead of older ones.
                        if (adInfoEntity.isFilterSDK()) {
                            LogMan.d(TAG, "adx 触发一票否决权，不参与竞价直接插入到队列首部");
                            queueList.add(0, adInfoEntity);
                            continue;
                        }
                        if (queueList.isEmpty()) {
                            queueList.add(adInfoEntity);
                            continue;
                        }
                        // The new entry goes before the first queued entry that is not flagged and
                        // whose cpm does not exceed its own. Example: with queue [50 flagged, 30,
                        // 10], a new cpm of 60 skips index 0 because of the flag and lands at 1,
                        // and a new cpm of 20 lands at 2, before 10. An equal cpm goes ahead of
                        // the older entry.
                        for (int i = 0; i < queueList.size(); i++) {
                            AdInfoEntity queueEntity = queueList.get(i);
                            int queuePrice = queueEntity.getCpm();
                            int alterPrice = adInfoEntity.getCpm();
                            if (alterPrice >= queuePrice && !queueEntity.isFilterSDK()) {
                                queueList.add(i, adInfoEntity);
                                break;
                            }
                            // If the last index is reached without a place, the entry is appended;
                            // break keeps the loop from reaching the entry it just added.
                            if (i == queueList.size() - 1) {
                                queueList.add(adInfoEntity);
                                break;
                            }
                        }
                    }
                }
            }
            // 移除多余的队列
            if (!queueList.isEmpty()) {
                // The limit comes only from the head entry's config. Example: 7 entries with
                // cacheSize 5 give an offset of 2, so the two lowest-ranked tail entries are
                // removed; a cacheSize of 0 or less keeps everything.
                int cacheSize = queueList.get(0).getItemConfigEntity().cacheSize;
                if (cacheSize > 0) {
                    int offset = queueList.size() - cacheSize;
                    if (offset > 0) {
                        LogMan.d(TAG, "移除 多余的长度：" + offset);
                        List<AdInfoEntity> subList = new ArrayList<>(queueList.subList(queueList.size() - offset, queueList.size()));
                        LogMan.d(TAG, "移除多余队列 cpm排序：" + printQueueInfo(subList));
                        queueList.removeAll(subList);
                    }
                }
            }
            LogMan.d(TAG, "插入物料队列后  队列总长度：" + queueList.size() + " cpm列表：" + printQueueInfo(queueList));
        }
    }

    private String printQueueInfo(List<AdInfoEntity> queueList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < queueList.size(); i++) {
            builder.append(getAdInfo(queueList.get(i)) + "\n");
        }
        return builder.toString();
    }

    private String getAdInfo(AdInfoEntity adInfoEntity) {
        // enqueue logs its input before dropping invalid entries.
        if (adInfoEntity == null || adInfoEntity.getItemConfigEntity() == null) {
            return "";
        }
        String dspSrc = "";
        String dspSlotid = adInfoEntity.getItemConfigEntity().getSlotid();
        int ecpm = adInfoEntity.getCpm();
        // Later checks overwrite earlier ones, so an object that several convertors accept is
        // labelled by the last match, and an object none accepts gets an empty source.
        if (GDTAdConvertor.canHandleAd(adInfoEntity.getAdModel())) {
            dspSrc = "GDT";
        }
        if (TouTiaoAdConvertor.canHandleAd(adInfoEntity.getAdModel())) {
            dspSrc = "TOUTIAO";
        }
        if (CpcAdConvertor.canHandleAd(adInfoEntity.getAdModel())) {
            dspSrc = "ADX";
        }
        return String.format("dspSlotid:%s,dspSrc:%s,cpm:%d,searchid:%s", dspSlotid,
                dspSrc, ecpm,
                adInfoEntity.getSearchid());
    }

    @NonNull
    public List<AdInfoEntity> poll(String uniqueSlotid, AdRequestParam adRequestParam) {
        List<AdInfoEntity> pollAdInfoList = new ArrayList<>();
        synchronized (lock) {
            String pollSearchid = null;
            // 请注意：dspCacheList的顺序决定了能优先读取哪一家dsp的物料
            List<SlotIDItemConfigEntity> slotIDItemConfigEntityList = BidddingConfig.getInstance().getDspCacheList(uniqueSlotid);
            for (SlotIDItemConfigEntity itemConfigEntity : slotIDItemConfigEntityList) {
                List<AdInfoEntity> queueList = cacheMap.get(itemConfigEntity.getSlotid());
                if (queueList != null) {
                    Iterator<AdInfoEntity> iterator = queueList.iterator();
                    while (iterator.hasNext()) {
                        AdInfoEntity adInfoEntity = iterator.next();
                        if (!TextUtils.isEmpty(pollSearchid) && !pollSearchid.equals(adInfoEntity.getSearchid())) {
                            continue;
                        }
                        pollSearchid = adInfoEntity.getSearchid();
                        // An entry without an ad model is still removed from the queue but is not
                        // returned.
                        if (adInfoEntity.getAdModel() != null) {
                            pollAdInfoList.add(adInfoEntity);
                        }
                        iterator.remove();
                        LogMan.d(TAG, "从物料队列移除物料:" + getAdInfo(adInfoEntity));
                    }
                }
            }
            // Only foreground polls store the request and slot config that the heartbeat later
            // replays.
            if (!ICliUtils.isInBackground()) {
                // 遍历完缓存 立即检测各种预缓存
                boolean isNeedUpdate = false;
                for (SlotIDItemConfigEntity itemConfigEntity : slotIDItemConfigEntityList) {
                    String dspSlotId = itemConfigEntity.getSlotid();
                    List<AdInfoEntity> cacheList = makesureCacheMapEntityNotNull(dspSlotId);
                    AdCacheRequestEntity adCacheRequestEntity = makesureRequestEntityNotNull(dspSlotId);
                    adCacheRequestEntity.setLastAdRequestParam(adRequestParam);
                    adCacheRequestEntity.setLastSlotIDItemConfigEntity(itemConfigEntity);
                    // One slot that is not posting and is below its cacheThreshold is enough to
                    // start a prefetch. resetRequestStatus then flags every listed DSP slot as
                    // posting before the call.
                    if (!adCacheRequestEntity.isPosting() && cacheList.size() < itemConfigEntity.getCacheThreshold()) {
                        isNeedUpdate = true;
                    }
                }
                if (isNeedUpdate) {
                    resetRequestStatus(uniqueSlotid, true);
                    LogMan.d(TAG, "检查物料队列长度后，发现缓存低于阈值，进行预加载");
                    MultiNetUtils.invokeADV(adRequestParam, true);
                }
            }
        }
        return pollAdInfoList;
    }

    /**
     * Callers hold lock. When no queue exists for the slot, an empty one is created and stored, so
     * later additions go into the map.
     */
    private List<AdInfoEntity> makesureCacheMapEntityNotNull(String dspSlotid) {
        List<AdInfoEntity> queueList;
        if (cacheMap.containsKey(dspSlotid)) {
            queueList = cacheMap.get(dspSlotid);
        } else {
            queueList = new ArrayList<>();
            cacheMap.put(dspSlotid, queueList);
        }
        return queueList;
    }

    /**
     * Callers hold lock. When no request entry exists for the slot, a new one is created and
     * stored, so later flags and records persist.
     */
    private AdCacheRequestEntity makesureRequestEntityNotNull(String dspSlotid) {
        AdCacheRequestEntity adCacheRequestEntity;
        if (requestParamsMap.containsKey(dspSlotid)) {
            adCacheRequestEntity = requestParamsMap.get(dspSlotid);
        } else {
            adCacheRequestEntity = new AdCacheRequestEntity();
            requestParamsMap.put(dspSlotid, adCacheRequestEntity);
        }
        return adCacheRequestEntity;
    }

    /**
     * Sets the posting flag on each DSP slot configured under the given id, creating request
     * entries where none exist. While the flag is true, the heartbeat skips those slots and poll
     * does not count them toward a prefetch.
     */
    public void resetRequestStatus(String uniqueSlotid, boolean isPosting) {
        synchronized (lock) {
            List<SlotIDItemConfigEntity> slotIDItemConfigEntityList = BidddingConfig.getInstance().getDspCacheList(uniqueSlotid);
            for (SlotIDItemConfigEntity itemConfigEntity : slotIDItemConfigEntityList) {
                String dspSlotId = itemConfigEntity.getSlotid();
                AdCacheRequestEntity adCacheRequestEntity = makesureRequestEntityNotNull(dspSlotId);
                adCacheRequestEntity.setPosting(isPosting);
            }
        }
    }

}
