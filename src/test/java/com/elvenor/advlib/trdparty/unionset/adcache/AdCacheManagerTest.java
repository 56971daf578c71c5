/*
 * Drives AdCacheManager through its public calls against an AdServer whose answers per DSP slot
 * each test puts into inventory. Enqueue, poll and resetRequestStatus are checked directly.
 * Prefetches run on MultiNetUtils' worker thread and reach the cache only when the main looper is
 * drained, which answersArrive does. The heartbeat from startIntervalTime runs only when idleFor
 * advances the shadow looper's clock.
 */
package com.elvenor.advlib.trdparty.unionset.adcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.JSONPaser;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.network.BidddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.MultiNetUtils;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    private static final String SLOT = "slot";
    private static final AdRequestParam PARAM = new AdRequestParam(SLOT);
    private final JSONObject inventory = new JSONObject();
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private AdServer server;
    private AdCacheManager cache;

    @Before
    public void setUp() throws Exception {
        // Clearing the private static instance by reflection makes getInstance build a fresh
        // cache, so queues and flags do not leak between tests; BidddingConfig is not reset, but
        // every test sets SLOT's list before using it.
        Field instance = AdCacheManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        cache = AdCacheManager.getInstance();
        server = new AdServer(inventory);
        MultiNetUtils.setServerUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Built through JSONPaser because SlotIDItemConfigEntity has no setters.
     */
    private static SlotIDItemConfigEntity config(String slotid, long timeout, int threshold, int size) {
        return JSONPaser.parseObject(String.format("{slotid:'%s', cacheTimeout:%d, cacheThreshold:%d, cacheSize:%d}",
                slotid, timeout, threshold, size), SlotIDItemConfigEntity.class);
    }

    private static String adJson(int cpm, boolean filterSDK, String title) {
        return String.format("{sdkPriceInfo:{filterSDK:%b, dspCpm:%d}, native_material:{title:'%s'}}", filterSDK, cpm, title);
    }

    /**
     * Every test ad is an AdsObject, so it gets CpcAdModelWrapper and its cpm is dspCpm.
     */
    private static AdInfoEntity ad(SlotIDItemConfigEntity config, String searchid, int cpm, boolean filterSDK) {
        return new AdInfoEntity(config, searchid, JSONPaser.parseObject(adJson(cpm, filterSDK, ""), AdsObject.class));
    }

    private static List<Integer> cpms(List<AdInfoEntity> ads) {
        List<Integer> cpms = new ArrayList<>();
        for (AdInfoEntity ad : ads) {
            cpms.add(ad.getCpm());
        }
        return cpms;
    }

    /** Waits for a prefetch's answers to reach the main looper, then hands them to the cache. */
    private boolean answersArrive(long millis) throws InterruptedException {
        // Checks every 10 ms. A pending main-looper message means a round has posted its answers,
        // and idle runs it, enqueuing them and clearing posting. False after the timeout is how
        // tests show that no round started.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (!mainLooper.isIdle()) {
                mainLooper.idle();
                return true;
            }
        }
        return false;
    }

    @Test
    public void enqueueOrdersByCpmAndPutsANewAdBeforeAnEqualOne() {
        // Threshold 0 means no queue is ever below it, so these polls never start a prefetch.
        SlotIDItemConfigEntity d1 = config("d1", 60000, 0, 0);
        BidddingConfig.getInstance().setDspCacheList(SLOT, Collections.singletonList(d1));
        AdInfoEntity tie = ad(d1, "s1", 30, false);
        cache.enqueue("d1", Arrays.asList(ad(d1, "s1", 30, false), ad(d1, "s1", 50, false), ad(d1, "s1", 10, false), tie));

        List<AdInfoEntity> polled = cache.poll(SLOT, PARAM);
        assertEquals(Arrays.asList(50, 30, 30, 10), cpms(polled));
        // Input 30, 50, 10, then the tie at 30 gives 50, 30, 30, 10, with the later tie ahead of
        // the earlier 30.
        assertSame(tie, polled.get(1));
    }

    @Test
    public void enqueuePutsFilterSdkAdsAtTheHeadAndTrimsToCacheSize() {
        SlotIDItemConfigEntity d1 = config("d1", 60000, 0, 3);
        BidddingConfig.getInstance().setDspCacheList(SLOT, Collections.singletonList(d1));
        cache.enqueue("d1", Arrays.asList(ad(d1, "s1", 50, false), ad(d1, "s1", 40, false), ad(d1, "s1", 1, true)));
        // A null entry, an ad with no config and an ad with an empty searchid are all skipped, so
        // 95 and 90 never appear.
        cache.enqueue("d1", Arrays.asList(ad(d1, "s1", 2, true), null, ad(null, "s1", 95, false),
                ad(d1, "s1", 60, false), ad(d1, "s1", 10, false), ad(d1, "", 90, false)));

        // Filter ads go first, the newer 2 ahead of 1, then the rest by cpm: 60, 50, 40, 10;
        // trimming to cacheSize 3 keeps 2, 1, 60.
        assertEquals(Arrays.asList(2, 1, 60), cpms(cache.poll(SLOT, PARAM)));
    }

    @Test
    public void pollTakesOneRequestRoundFromTheDspQueuesInConfigOrder() {
        SlotIDItemConfigEntity d1 = config("d1", 60000, 0, 0);
        SlotIDItemConfigEntity d2 = config("d2", 60000, 0, 0);
        BidddingConfig.getInstance().setDspCacheList(SLOT, Arrays.asList(d1, d2));
        cache.enqueue("d1", Arrays.asList(ad(d1, "s1", 50, false), ad(d1, "s1", 20, false)));
        cache.enqueue("d2", Arrays.asList(ad(d2, "s2", 40, false), ad(d2, "s1", 30, false)));

        // d2's queue sorts to 40 (s2) then 30 (s1). The first poll takes round s1 across the
        // queues in config order: d1's 50 and 20, then d2's 30.
        List<AdInfoEntity> first = cache.poll(SLOT, PARAM);
        assertEquals(Arrays.asList(50, 20, 30), cpms(first));
        assertEquals("s1", first.get(2).getSearchid());
        List<AdInfoEntity> second = cache.poll(SLOT, PARAM);
        assertEquals(Collections.singletonList(40), cpms(second));
        assertEquals("s2", second.get(0).getSearchid());
        // Once every queue is empty, poll gives an empty list, and threshold 0 starts no round.
        assertTrue(cache.poll(SLOT, PARAM).isEmpty());
    }

    @Test
    public void pollPrefetchesAnEmptyCacheFromTheAdServer() throws Exception {
        inventory.put("d1", new JSONArray("[" + adJson(10, false, "a") + "," + adJson(30, false, "b") + "]"));
        inventory.put("d2", new JSONArray("[" + adJson(20, false, "c") + "]"));
        BidddingConfig.getInstance().setDspCacheList(SLOT, Arrays.asList(config("d1", 60000, 1, 0), config("d2", 60000, 1, 0)));

        // The empty cache gives nothing now but starts a round, since both queues are below
        // threshold 1.
        assertTrue(cache.poll(SLOT, PARAM).isEmpty());
        assertTrue(answersArrive(5000));
        List<AdInfoEntity> polled = cache.poll(SLOT, PARAM);
        // Each DSP slot's answer is sorted before the lists are joined in config order: d1's 10,
        // 30 becomes 30, 10, followed by d2's 20.
        assertEquals(Arrays.asList(30, 10, 20), cpms(polled));
        assertEquals("b", ((AdsObject) polled.get(0).getAdModel()).getTitle());
        assertEquals("d2", polled.get(2).getItemConfigEntity().getSlotid());
        assertFalse(polled.get(0).getSearchid().isEmpty());
        // One non-empty searchid is stamped on the ads from both DSP slots.
        assertEquals(polled.get(0).getSearchid(), polled.get(2).getSearchid());
        // Emptying the queues starts another round, and its answers arrive too.
        assertTrue(answersArrive(5000));
    }

    @Test
    public void pollInTheBackgroundRecordsNothingAndStartsNoPrefetch() throws Exception {
        inventory.put("d1", new JSONArray("[" + adJson(10, false, "a") + "]"));
        SlotIDItemConfigEntity d1 = config("d1", 60000, 5, 0);
        BidddingConfig.getInstance().setDspCacheList(SLOT, Collections.singletonList(d1));
        // Marking the app's process as cached takes it out of the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("app", Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        cache.enqueue("d1", Collections.singletonList(ad(d1, "s1", 5, false)));

        // The cached ad is still handed out, but the queue, now below threshold 5, starts no
        // round.
        assertEquals(Collections.singletonList(5), cpms(cache.poll(SLOT, PARAM)));
        assertFalse(answersArrive(300));
        // The heartbeat starts no round in the background either.
        cache.startIntervalTime(100);
        mainLooper.idleFor(Duration.ofMillis(100));
        assertFalse(answersArrive(300));
    }

    @Test
    public void resetRequestStatusHoldsPrefetchesWhilePosting() throws Exception {
        BidddingConfig.getInstance().setDspCacheList(SLOT, Arrays.asList(config("d1", 60000, 1, 0), config("d2", 60000, 1, 0)));
        // With posting set, a poll that would otherwise prefetch starts nothing.
        cache.resetRequestStatus(SLOT, true);
        cache.poll(SLOT, PARAM);
        assertFalse(answersArrive(300));

        // Clearing posting lets the next poll start a round.
        cache.resetRequestStatus(SLOT, false);
        cache.poll(SLOT, PARAM);
        assertTrue(answersArrive(5000));
    }

    @Test
    public void heartbeatDropsEntriesOlderThanTheirCacheTimeout() {
        SlotIDItemConfigEntity d1 = config("d1", 1000, 0, 0);
        BidddingConfig.getInstance().setDspCacheList(SLOT, Collections.singletonList(d1));
        // This poll makes d1 known to the cache; threshold 0 keeps it from starting a round.
        cache.poll(SLOT, PARAM);
        cache.enqueue("d1", Collections.singletonList(ad(d1, "s1", 50, false)));
        cache.startIntervalTime(500);
        // Ad 50 is enqueued at 0 ms and ad 20 at 800 ms. By 1500 ms the 50 is 1500 ms old, past
        // the 1000 ms timeout, and a tick drops it; the 20 is only 700 ms old and stays.
        mainLooper.idleFor(Duration.ofMillis(800));
        cache.enqueue("d1", Collections.singletonList(ad(d1, "s1", 20, false)));
        mainLooper.idleFor(Duration.ofMillis(700));

        assertEquals(Collections.singletonList(20), cpms(cache.poll(SLOT, PARAM)));
    }

    @Test
    public void heartbeatSkipsASlotWhoseLastAnswerWasEmptyUntilAdsComeBack() throws Exception {
        SlotIDItemConfigEntity d1 = config("d1", 60000, 2, 0);
        BidddingConfig.getInstance().setDspCacheList(SLOT, Collections.singletonList(d1));
        cache.poll(SLOT, PARAM);
        // The server has nothing for d1 yet, so this round's answer for d1 is empty.
        assertTrue(answersArrive(5000));
        inventory.put("d1", new JSONArray("[" + adJson(10, false, "a") + "]"));

        cache.startIntervalTime(100);
        // The server now holds an ad for d1, but a tick still leaves d1 alone after its empty
        // answer.
        mainLooper.idleFor(Duration.ofMillis(100));
        assertFalse(answersArrive(300));

        cache.enqueue("d1", Collections.singletonList(ad(d1, "s1", 5, false)));
        // The enqueued ad lifts the skip, and the next tick prefetches because 1 ad is below
        // threshold 2.
        mainLooper.idleFor(Duration.ofMillis(100));
        assertTrue(answersArrive(5000));
    }

    @Test
    public void heartbeatSkipsADspSlotThatNoPollHasConfiguredYet() throws Exception {
        inventory.put("d1", new JSONArray("[" + adJson(10, false, "a") + "]"));
        inventory.put("d2", new JSONArray("[" + adJson(20, false, "b") + "]"));
        SlotIDItemConfigEntity d1 = config("d1", 60000, 2, 0);
        BidddingConfig.getInstance().setDspCacheList(SLOT, Collections.singletonList(d1));
        cache.poll(SLOT, PARAM);
        assertTrue(answersArrive(5000));
        // d2 joins the config after the poll, so the cache has not yet seen it.
        BidddingConfig.getInstance().setDspCacheList(SLOT, Arrays.asList(d1, config("d2", 60000, 2, 0)));

        cache.startIntervalTime(100);
        mainLooper.idleFor(Duration.ofMillis(100));
        // A tick prefetches for d1, whose single ad is below threshold 2.
        assertTrue(answersArrive(5000));
        mainLooper.idleFor(Duration.ofMillis(100));
        // d1 now holds two ads, no longer below 2, and d2 starts nothing, so this tick stays
        // quiet.
        assertFalse(answersArrive(300));
    }
}
