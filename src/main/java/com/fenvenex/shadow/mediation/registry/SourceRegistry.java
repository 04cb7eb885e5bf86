/*
 * Runs mediated ad loads for app slots. It keeps loaders keyed by SDK, ad type and flavour, splash
 * factories keyed by SDK, per-slot caches of spare materials, and one AdSource per slot. load and
 * preload resolve the slot's strategy and hand it to an Attempt, which asks each registered,
 * enabled SDK in turn under a timeout and delivers the first non-empty result; loadSplash does the
 * same through a SplashAttempt. A generation counter in each attempt lets only the current SDK's
 * callbacks or timeout take effect.
 */
package com.fenvenex.shadow.mediation.registry;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.IAdConfig;
import com.fenvenex.shadow.mediation.AdSource;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.api.MediationConfigProvider;
import com.fenvenex.shadow.mediation.api.SplashCallback;
import com.fenvenex.shadow.mediation.api.SplashSource;
import com.fenvenex.shadow.mediation.api.SplashSourceFactory;
import com.fenvenex.shadow.mediation.config.MediationStrategy;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.listener.SplashListener;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.RewardSource;
import com.fenvenex.shadow.mediation.source.SplashMaterialAd;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK loaders and splash factories, and the slot loads that run through them. A slot's
 * strategy names its SDK slots in order; each is tried until one gives an ad or its time is up.
 * Materials a listener does not use wait in the slot's cache for the next cached load.
 */
public class SourceRegistry {
    private static final String TAG = "AdMediation";
    /**
     * Used whenever a source's timeoutMs is zero or negative.
     */
    private static final int DEFAULT_TIMEOUT_MS = 5000;

    private final Context context;
    private final MediationConfigProvider strategies;
    private final IAdConfig config;
    private final boolean debug;
    /**
     * Every timeout is posted here, so timeout runnables run on the main thread, alongside the
     * result handling that runOnMain moves there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by AdSdk.keyFactory().createKey(sdk, adType, flavour); a later registration under the
     * same key replaces the earlier one.
     */
    private final Map<String, AdLoader<?>> loaders = new HashMap<>();
    private final Map<Integer, SplashSourceFactory> splashFactories = new HashMap<>();
    /**
     * A per-slot first-in first-out queue of materials that were declined or arrived beyond the
     * first; touched only inside the synchronized takeCached and putCached.
     */
    private final Map<String, Deque<Object>> cache = new HashMap<>();
    /**
     * Read and written only under getSource's lock.
     */
    private final Map<String, AdSource> slots = new HashMap<>();

    public SourceRegistry(Context context, MediationConfigProvider strategies, IAdConfig config, boolean debug) {
        this.context = context;
        this.strategies = strategies;
        this.config = config;
        this.debug = debug;
    }

    /** Registers a loader under a key made by {@code AdSdk.keyFactory()}. */
    public void registerLoader(String key, AdLoader<?> loader) {
        loaders.put(key, loader);
    }

    public void registerSplashFactory(int sdk, SplashSourceFactory factory) {
        // Keyed by SDK alone; registering again for the same SDK replaces the earlier factory.
        splashFactories.put(sdk, factory);
    }

    /** The app slot (for a splash: the source that loads and shows it). */
    public synchronized AdSource getSource(String slot) {
        // Created lazily, then the same instance is returned for every later call with this slot;
        // synchronization keeps two threads from creating two.
        AdSource source = slots.get(slot);
        if (source == null) {
            source = new AdSource(this, slot);
            slots.put(slot, source);
        }
        return source;
    }

    /**
     * Loads an ad for the slot. With the request's cache enabled, a material waiting in the slot's
     * cache is handed over first. The listener hears on the main thread.
     */
    public <T> void load(String slot, AdRequest request, AdLoadListener<T> listener) {
        // The slot type defaults to the slot name and is written into the caller's own request
        // object.
        if (request.getSlotType() == null) {
            request.setSlotType(slot);
        }
        if (request.isCacheEnabled()) {
            // The cache is consumed before any SDK is asked; on a hit nothing is fetched, and a
            // declined material goes back into the cache.
            final Object cached = takeCached(slot);
            if (cached != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        deliver(slot, Collections.singletonList(cached), listener);
                    }
                });
                return;
            }
        }
        fetch(slot, request, listener);
    }

    /** Loads an ad for the slot; what the listener does not take stays in the slot's cache. */
    public <T> void preload(String slot, AdRequest request, AdLoadListener<T> listener) {
        if (request.getSlotType() == null) {
            request.setSlotType(slot);
        }
        // Unlike load, this never reads the cache, so it asks the SDKs whenever ads are not
        // switched off.
        fetch(slot, request, listener);
    }

    private <T> void fetch(final String slot, AdRequest request, final AdLoadListener<T> listener) {
        // When the SDK is closed, the load fails with code -2 without consulting any strategy;
        // with no AdSdk instance the check is skipped.
        if (AdSdk.getInstance() != null && AdSdk.getInstance().isClosed()) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new LoadMaterialError(-2, "ads are switched off"));
                }
            });
            return;
        }
        // The attempt starts at index -1, so next() begins with the first source.
        new Attempt<>(slot, request, sourcesOf(slot, request.getAdType()), listener).next();
    }

    private List<MediationStrategy.SourceConfig> sourcesOf(String slot, int adType) {
        // A missing provider or strategy yields an empty list, which sends an attempt straight to
        // its failure path.
        MediationStrategy strategy = strategies == null ? null : strategies.getStrategy(slot, adType);
        return strategy == null ? Collections.<MediationStrategy.SourceConfig>emptyList() : strategy.getSources();
    }

    private synchronized Object takeCached(String slot) {
        Deque<Object> queue = cache.get(slot);
        // Expired reward materials are polled and dropped; other types are returned without any
        // expiry check; an absent or empty queue gives null.
        while (queue != null && !queue.isEmpty()) {
            Object material = queue.pollFirst();
            if (!(material instanceof RewardSource) || !((RewardSource) material).isExpired()) {
                return material;
            }
        }
        return null;
    }

    private synchronized void putCached(String slot, Object material) {
        Deque<Object> queue = cache.get(slot);
        if (queue == null) {
            queue = new ArrayDeque<>();
            cache.put(slot, queue);
        }
        queue.addLast(material);
    }

    /** Hands the first material to the listener and caches the rest (and the first if unused). */
    @SuppressWarnings("unchecked")
    private <T> void deliver(String slot, List<?> materials, AdLoadListener<T> listener) {
        // Extras from index 1 are cached before the first is offered. With 3 materials, two are
        // cached, the first is offered, and if it is declined it is queued behind them.
        for (int i = 1; i < materials.size(); i++) {
            putCached(slot, materials.get(i));
        }
        // The list is never empty here: load passes a singleton, and the attempt sends empty
        // results to the next source.
        Object first = materials.get(0);
        if (!listener.onLoaded((T) first)) {
            putCached(slot, first);
        }
    }

    private AdRequest3 toSdkRequest(MediationStrategy.SourceConfig c, AdRequest request) {
        // Pixel sizes from the request are converted to dp for the SDK.
        float density = context.getResources().getDisplayMetrics().density;
        AdRequest3 r = new AdRequest3();
        r.codeId = c.slotId;
        // The strategy's count wins when it is positive; otherwise the request's count is used.
        r.adCount = c.count > 0 ? c.count : request.getAdCount();
        // The width falls back to the screen width: 1080 px at density 3 gives expressWidth 360. A
        // height of 0 or less becomes 0.
        int width = request.getWidth() > 0 ? request.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        r.expressWidth = width / density;
        r.expressHeight = request.getHeight() > 0 ? request.getHeight() / density : 0;
        r.source = request;
        return r;
    }

    private void runOnMain(Runnable r) {
        // Runs inline when already on the main thread, so the listener hears synchronously there;
        // other threads post to the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    /**
     * One slot load: tries the strategy's SDK slots in turn. A result that comes after its SDK's
     * time is up is dropped.
     */
    private class Attempt<T> {
        private final String slot;
        private final AdRequest request;
        private final List<MediationStrategy.SourceConfig> sources;
        private final AdLoadListener<T> listener;
        /**
         * Index of the source currently being asked; -1 before the first next().
         */
        private int index = -1;
        /**
         * Bumped when a source starts and again when it finishes, times out or throws; a callback
         * or timeout whose captured value no longer matches is stale and ignored.
         */
        private int generation;
        private Runnable timeout;
        /**
         * The most recent failure, reported to the listener if every source fails.
         */
        private LoadMaterialError lastError;

        Attempt(String slot, AdRequest request, List<MediationStrategy.SourceConfig> sources,
                AdLoadListener<T> listener) {
            this.slot = slot;
            this.request = request;
            this.sources = sources;
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        void next() {
            // Skips sources with no registered loader or whose SDK the config disables; the loop
            // stops at the first source whose load call returns normally.
            while (++index < sources.size()) {
                final MediationStrategy.SourceConfig c = sources.get(index);
                final AdLoader<Object> loader = (AdLoader<Object>) loaders.get(
                        AdSdk.keyFactory().createKey(c.sdk, c.adType, c.flavour));
                if (loader == null || (config != null && !config.isAdEnabled(c.sdk))) {
                    continue;
                }
                // mine identifies this source's turn for its callbacks and its timeout.
                final int mine = ++generation;
                log(slot + ": asking " + c.tag);
                // The timeout field is overwritten for each source; callbacks read it only after
                // the generation check, when it still holds this source's runnable.
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        // If the SDK answered first, generation has already moved on and nothing
                        // happens; otherwise a -3 error is recorded and the next source is tried,
                        // and a late answer is then dropped.
                        if (generation == mine) {
                            generation++;
                            lastError = new LoadMaterialError(-3, c.tag + " timed out");
                            next();
                        }
                    }
                };
                // A zero or negative timeoutMs waits 5000 ms.
                mainHandler.postDelayed(timeout, c.timeoutMs > 0 ? c.timeoutMs : DEFAULT_TIMEOUT_MS);
                try {
                    loader.load(context, toSdkRequest(c, request), new LoadCallback<Object>() {
                        @Override
                        public void onLoaded(final List<Object> materials) {
                            // Switching to the main thread puts the generation check and bump on
                            // the same thread as the timeout runnable.
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (generation != mine) {
                                        return;
                                    }
                                    generation++;
                                    mainHandler.removeCallbacks(timeout);
                                    // A null or empty list counts as a failure with code -1, and
                                    // the next source is tried.
                                    if (materials == null || materials.isEmpty()) {
                                        lastError = new LoadMaterialError(-1, c.tag + " had no ad");
                                        next();
                                    } else {
                                        log(slot + ": " + c.tag + " gave " + materials.size());
                                        // Success ends the attempt: next() is not called again, so
                                        // later sources are never asked.
                                        deliver(slot, materials, listener);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(final LoadMaterialError error) {
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (generation != mine) {
                                        return;
                                    }
                                    generation++;
                                    mainHandler.removeCallbacks(timeout);
                                    // A null error leaves lastError null; if this was the last
                                    // source, the listener then hears the "no ad source" error
                                    // instead.
                                    lastError = error;
                                    log(slot + ": " + c.tag + " failed: " + (error == null ? "" : error.getMessage()));
                                    next();
                                }
                            });
                        }
                    });
                } catch (RuntimeException e) {
                    // A loader that throws synchronously counts as a failure: its timeout is
                    // cancelled, any callback it still makes is made stale, and the loop goes on.
                    generation++;
                    mainHandler.removeCallbacks(timeout);
                    lastError = new LoadMaterialError(-1, c.tag + " failed", e);
                    continue;
                }
                // Wait for this source's callback or timeout; each of them calls next() again.
                return;
            }
            // Reached when the sources run out: the last recorded error, or a generic one when
            // none was recorded, for example because no source could be asked.
            final LoadMaterialError error = lastError != null ? lastError
                    : new LoadMaterialError(-1, "no ad source for " + slot);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    /**
     * Shows the slot's splash in the container: the strategy's SDKs with a splash factory are
     * tried in turn until one presents its ad.
     */
    public void loadSplash(String slot, Activity activity, FrameLayout container, AdRequest request,
                           SplashListener listener) {
        new SplashAttempt(slot, activity, container, request, sourcesOf(slot, request.getAdType()), listener).next();
    }

    /**
     * Takes turns like Attempt, but with splash sources. Each source gets a fresh SplashSource
     * from its SDK's factory and its own generation. There is no cache, and listener calls are
     * made directly, without runOnMain.
     */
    private class SplashAttempt {
        private final String slot;
        private final Activity activity;
        private final FrameLayout container;
        private final AdRequest request;
        private final List<MediationStrategy.SourceConfig> sources;
        private final SplashListener listener;
        private int index = -1;
        private int generation;
        private Runnable timeout;

        SplashAttempt(String slot, Activity activity, FrameLayout container, AdRequest request,
                      List<MediationStrategy.SourceConfig> sources, SplashListener listener) {
            this.slot = slot;
            this.activity = activity;
            this.container = container;
            this.request = request;
            this.sources = sources;
            this.listener = listener;
        }

        void next() {
            while (++index < sources.size()) {
                final MediationStrategy.SourceConfig c = sources.get(index);
                // Only the SDK picks the factory; the source's adType and flavour are not
                // consulted here.
                SplashSourceFactory factory = splashFactories.get(c.sdk);
                if (factory == null || (config != null && !config.isAdEnabled(c.sdk))) {
                    continue;
                }
                final int mine = ++generation;
                final SplashSource source = factory.createSource();
                log(slot + ": splash from " + c.tag);
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        if (generation == mine) {
                            generation++;
                            // markClosed stops the timed-out source from reporting further, and
                            // the generation bump makes anything it still sends stale.
                            source.markClosed();
                            next();
                        }
                    }
                };
                mainHandler.postDelayed(timeout, c.timeoutMs > 0 ? c.timeoutMs : DEFAULT_TIMEOUT_MS);
                // Every source in turn is shown into the same container.
                source.show(activity, toSdkRequest(c, request), container, new SplashCallback() {
                    // Per-source flag: dismiss, click and show-failed reach the listener only
                    // after this source presented.
                    private boolean presented;

                    // Loading alone does not cancel the timeout; only presentation does.
                    @Override
                    public void onAdLoaded(SplashMaterialAd ad) {
                    }

                    @Override
                    public void onAdPresent(ViewGroup viewGroup, SplashMaterialAd ad) {
                        // A presentation after this source timed out or failed is ignored and
                        // presented stays false, so its later dismissals and clicks are not
                        // forwarded either.
                        if (generation != mine) {
                            return;
                        }
                        presented = true;
                        // Once presented, the timeout is cancelled and the attempt stops
                        // advancing; later failures report onShowFailed instead of trying the next
                        // SDK.
                        mainHandler.removeCallbacks(timeout);
                        listener.onAdShow();
                        listener.onAdExposure();
                    }

                    @Override
                    public void onAdDismissed() {
                        if (presented) {
                            listener.onAdDismiss();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Errors are only logged; moving on waits for onAdFailed or the timeout.
                        log(slot + ": " + c.tag + " splash error " + code + " " + message);
                    }

                    @Override
                    public void onAdFailed() {
                        if (presented) {
                            listener.onShowFailed();
                        } else if (generation == mine) {
                            generation++;
                            mainHandler.removeCallbacks(timeout);
                            next();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (presented) {
                            listener.onAdClick();
                        }
                    }
                });
                return;
            }
            // Reached when no source remains, including an empty strategy or sources whose
            // factories are all missing or disabled.
            listener.onLoadFailed();
        }
    }
}
