/*
 * Adapts an ad object from the com.ttshell SDK to IDspAdModelWrapper, choosing by runtime type.
 * Price and request id both come from the media-extra map, which getMediaExtraInfo reads from a
 * TTNativeOb, a TTRewardVideoOb or a TTSplashOb. Title, description, images and image mode come
 * only from TTNativeOb, and a reward video is given material type 12. isFilterSDK is always false.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.toutiao;

import com.elvenor.advlib.trdparty.unionset.common.IDspAdModelWrapper;
import com.ttshell.sdk.api.TTNativeOb;
import com.ttshell.sdk.api.TTRewardVideoOb;
import com.ttshell.sdk.api.TTSplashOb;
import com.ttshell.sdk.api.model.TTObImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TouTiaoAdModelWrapper implements IDspAdModelWrapper {
    private Object mAdModel;

    public TouTiaoAdModelWrapper(Object adModel) {
        this.mAdModel = adModel;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public int getPrice() {
        int price = 0;
        Map<String, Object> data = this.getMediaExtraInfo();
        // Only an Integer stored under "price" counts. A null map, a missing key or another number
        // type leaves the price at 0.
        if (data != null && data.get("price") instanceof Integer) {
            price = ((Integer) data.get("price")).intValue();
        }
        return price;
    }

    @Override
    public String getTitle() {
        if (this.mAdModel instanceof TTNativeOb) {
            return ((TTNativeOb) mAdModel).getTitle();
        }
        return "";
    }

    @Override
    public String getDes() {
        if (this.mAdModel instanceof TTNativeOb) {
            return ((TTNativeOb) mAdModel).getDescription();
        }
        return "";
    }

    @Override
    public List<String> getImageList() {
        List<String> list = new ArrayList<>();
        if (this.mAdModel instanceof TTNativeOb) {
            List<TTObImage> imageList = ((TTNativeOb) this.mAdModel).getImageList();
            for (int i = 0; i < imageList.size(); i++) {
                TTObImage image = imageList.get(i);
                // Images whose isValid is false are skipped, so the result can be shorter than the
                // SDK's own list.
                if (image.isValid()) {
                    list.add(imageList.get(i).getImageUrl());
                }
            }
        }
        return list;
    }

    @Override
    public int convertMaterialType() {
        int dspType = 0;
        if (this.mAdModel instanceof TTNativeOb) {
            int adPatType = ((TTNativeOb) this.mAdModel).getImageMode();
            // Image modes 2 and 16 map to 1, mode 3 to 2, mode 4 to 3, and modes 5 and 15 to 4;
            // any other mode stays 0.
            switch (adPatType) {
                case 2:
                case 16:
                    dspType = 1;
                    break;
                case 3:
                    dspType = 2;
                    break;
                case 4:
                    dspType = 3;
                    break;
                case 5:
                case 15:
                    dspType = 4;
                    break;
            }
        } else if (this.mAdModel instanceof TTRewardVideoOb) {
            dspType = 12;
        }
        return dspType;
    }

    @Override
    public String getDspRequestID() {
        String reqID = "";
        Map<String, Object> data = getMediaExtraInfo();
        // A missing key or a value that is not a String keeps the empty default.
        if (data != null && data.get("request_id") instanceof String) {
            reqID = (String) data.get("request_id");
        }
        return reqID;
    }

    /**
     * Returns null for any other type, including null, and also when the reward-video or splash
     * call throws, after printing its stack trace.
     */
    private Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> map = null;
        if (this.mAdModel instanceof TTNativeOb) {
            map = ((TTNativeOb) this.mAdModel).getMediaExtraInfo();
        } else if (this.mAdModel instanceof TTRewardVideoOb) {
            try {
                map = ((TTRewardVideoOb) this.mAdModel).getMediaExtraInfo();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (this.mAdModel instanceof TTSplashOb) {
            try {
                map = ((TTSplashOb) this.mAdModel).getMediaExtraInfo();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return map;
    }
}
