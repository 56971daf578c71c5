/*
 * Checks JSONPaser in both directions: parsing a string or a JSONObject into classes whose fields
 * match the keys, and writing objects back out as a JSONObject or a string. In every call tested,
 * bad or null input returns null instead of throwing.
 */
package com.elvenor.advlib.__remote__.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JSONPaserTest {
    /**
     * The JSON uses unquoted keys and single quotes, which the parser accepts.
     */
    private static final String AD = "{sdkPriceInfo:{filterSDK:true, dspCpm:42},"
            + " native_material:{title:'T', desc:'D', type:2, image_urls:['u1','u2']}}";

    @Test
    public void parseObjectMapsFieldsByName() throws Exception {
        SlotIDItemConfigEntity config = JSONPaser.parseObject(
                "{slotid:'d1', cacheTimeout:60000, cacheThreshold:2, cacheSize:5}", SlotIDItemConfigEntity.class);
        assertEquals("d1", config.getSlotid());
        assertEquals(60000, config.getCacheTimeout());
        assertEquals(2, config.getCacheThreshold());
        // cacheSize has no getter, so the public field is read directly.
        assertEquals(5, config.cacheSize);

        AdsObject ad = JSONPaser.parseObject(new JSONObject(AD), AdsObject.class);
        assertEquals(42, ad.sdkPriceInfo.dspCpm);
        assertEquals("T", ad.getTitle());
        assertEquals(Arrays.asList("u1", "u2"), ad.getBmpUrlList());
    }

    @Test
    public void parseObjectGivesNullOnBadInput() {
        // Truncated text, null text, and a string where an int belongs each give null.
        assertNull(JSONPaser.parseObject("{slotid:", SlotIDItemConfigEntity.class));
        assertNull(JSONPaser.parseObject((String) null, SlotIDItemConfigEntity.class));
        assertNull(JSONPaser.parseObject("{cacheSize:'many'}", SlotIDItemConfigEntity.class));
    }

    @Test
    public void toJsonWritesFieldsByName() throws Exception {
        // This test uses the String overload; the one above uses the JSONObject overload.
        AdsObject ad = JSONPaser.parseObject(AD, AdsObject.class);
        JSONObject json = JSONPaser.toJSONObject(ad);
        assertEquals(42, json.getJSONObject("sdkPriceInfo").getInt("dspCpm"));
        assertTrue(json.getJSONObject("sdkPriceInfo").getBoolean("filterSDK"));
        // A round trip through toJSONString keeps the material's desc and type.
        AdsObject back = JSONPaser.parseObject(JSONPaser.toJSONString(ad), AdsObject.class);
        assertEquals("D", back.native_material.desc);
        assertEquals(2, back.native_material.type);
    }

    @Test
    public void toJsonGivesNullOnFailure() {
        // Serializing null returns null, not a JSON null object.
        assertNull(JSONPaser.toJSONObject(null));
        assertNull(JSONPaser.toJSONString(null));
    }
}
