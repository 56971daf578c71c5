/*
 * Holds the mutable request state of one DSP slot: whether a request is in flight, whether the
 * last answer was empty, and the ad request and slot config used last. Each accessor reads or
 * writes its field directly, with no checks and no locking.
 */
package com.elvenor.advlib.trdparty.unionset.adcache;

import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

/**
 * The request state of one DSP slot.
 */
public class AdCacheRequestEntity {
    private boolean posting;
    private boolean lastEmpty;
    /**
     * Both last-used values start as null, so a read before the first set returns null.
     */
    private AdRequestParam lastAdRequestParam;
    private SlotIDItemConfigEntity lastSlotIDItemConfigEntity;

    public boolean isPosting() {
        return posting;
    }

    public void setPosting(boolean posting) {
        this.posting = posting;
    }

    public boolean isLastEmpty() {
        return lastEmpty;
    }

    public void setLastEmpty(boolean lastEmpty) {
        this.lastEmpty = lastEmpty;
    }

    public AdRequestParam getLastAdRequestParam() {
        return lastAdRequestParam;
    }

    public void setLastAdRequestParam(AdRequestParam lastAdRequestParam) {
        this.lastAdRequestParam = lastAdRequestParam;
    }

    public SlotIDItemConfigEntity getLastSlotIDItemConfigEntity() {
        return lastSlotIDItemConfigEntity;
    }

    public void setLastSlotIDItemConfigEntity(SlotIDItemConfigEntity lastSlotIDItemConfigEntity) {
        this.lastSlotIDItemConfigEntity = lastSlotIDItemConfigEntity;
    }
}
