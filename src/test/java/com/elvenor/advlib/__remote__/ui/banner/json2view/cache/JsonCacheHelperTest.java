/*
 * Runs JsonCacheHelper.handleAd on template JSON with the fixed style id "s1", type 3 and
 * interaction type "1". It checks each of the four conditions: style id, type, interaction type
 * and minSdkVersion. Robolectric supplies working org.json classes.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvenor.advlib.__remote__.core.ICliUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonCacheHelperTest {
    private static boolean handle(String json) throws Exception {
        return JsonCacheHelper.handleAd(new JSONObject(json), "s1", 3, "1");
    }

    @Test
    public void acceptsTemplateThatPassesAllFourChecks() throws Exception {
        assertTrue(handle("{styleId:'s1', type:'3', interaction_type:'1', minSdkVersion:2.3}"));
    }

    @Test
    public void styleIdMustEqualTheGivenString() throws Exception {
        assertFalse(handle("{styleId:'s2', minSdkVersion:0}"));
        // A missing styleId fails just as a wrong one does.
        assertFalse(handle("{minSdkVersion:0}"));
    }

    @Test
    public void typeAndInteractionTypeMatchWhenPresentAndNotEmpty() throws Exception {
        // Empty type and interaction_type count as absent and pass.
        assertTrue(handle("{styleId:'s1', type:'', interaction_type:'', minSdkVersion:0}"));
        // "03" fails against 3, so the values are compared as text, not as numbers.
        assertFalse(handle("{styleId:'s1', type:'03', minSdkVersion:0}"));
        assertFalse(handle("{styleId:'s1', interaction_type:'2', minSdkVersion:0}"));
        // Numeric JSON values pass too, because their text form matches.
        assertTrue(handle("{styleId:'s1', type:3, interaction_type:1, minSdkVersion:0}"));
    }

    @Test
    public void minSdkVersionIsComparedWithTheTrimmedSdkVersion() throws Exception {
        assertEquals("2.391", ICliUtils.TrimVersion("2.3.91"));
        assertEquals("2", ICliUtils.TrimVersion("2"));
        // minSdkVersion passes when it is at most the trimmed version: 2.391 and 2 pass, while the
        // higher 2.4 and 3 fail.
        assertTrue(handle("{styleId:'s1', minSdkVersion:'2.391'}"));
        assertTrue(handle("{styleId:'s1', minSdkVersion:2}"));
        assertFalse(handle("{styleId:'s1', minSdkVersion:2.4}"));
        assertFalse(handle("{styleId:'s1', minSdkVersion:3}"));
        // A missing or non-numeric minSdkVersion fails instead of passing.
        assertFalse(handle("{styleId:'s1'}"));
        assertFalse(handle("{styleId:'s1', minSdkVersion:'many'}"));
    }
}
