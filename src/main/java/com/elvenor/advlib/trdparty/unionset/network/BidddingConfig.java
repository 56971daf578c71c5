package com.elvenor.advlib.trdparty.unionset.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each ad slot's DSP slot configs, in priority order. The host fills it.
 */
public class BidddingConfig {
    private static final BidddingConfig instance = new BidddingConfig();
    private final Map<String, List<SlotIDItemConfigEntity>> dspCacheMap = new ConcurrentHashMap<>();

    public static BidddingConfig getInstance() {
        return instance;
    }

    public void setDspCacheList(String uniqueSlotid, List<SlotIDItemConfigEntity> dspCacheList) {
        dspCacheMap.put(uniqueSlotid, dspCacheList);
    }

    /**
     * Never null: an unknown ad slot has an empty list.
     */
    public List<SlotIDItemConfigEntity> getDspCacheList(String uniqueSlotid) {
        List<SlotIDItemConfigEntity> dspCacheList = dspCacheMap.get(uniqueSlotid);
        return dspCacheList == null ? new ArrayList<SlotIDItemConfigEntity>() : dspCacheList;
    }
}
