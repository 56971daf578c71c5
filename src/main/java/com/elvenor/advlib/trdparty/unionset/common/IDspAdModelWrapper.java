package com.elvenor.advlib.trdparty.unionset.common;

import java.util.List;

/**
 * One DSP's ad model, read the same way whatever the DSP.
 */
public interface IDspAdModelWrapper {
    boolean isFilterSDK();

    int getPrice();

    String getTitle();

    String getDes();

    List<String> getImageList();

    int convertMaterialType();

    String getDspRequestID();
}
