/*
 * Builds a RecyclerView of cards from a MineCardAdapter and feeds it a fresh MineCardData in
 * bindCards: once in the constructor, on every show, and whenever an ad arrives. Show, hide and
 * destroy are passed on to every holder the adapter has created. App events reach a holder only if
 * it implements Observer. The tab registers with the shared AppObservable when built and must be
 * destroyed to unregister.
 */
package com.pelraria.busniess.main.view.tab;

import android.shadow.branch.AdLoader;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.mine.bean.MineCardData;
import com.pelraria.busniess.mine.view.adapter.MineCardAdapter;
import com.pelraria.busniess.mine.view.card.BaseHolder;
import com.pelraria.busniess.walk.manager.WalkManager;

import java.util.Observable;
import java.util.Observer;

/**
 * The "mine" tab: a list of cards (account header, banners, menu, an ad). Each show re-reads the
 * wallet entries and banners the polling config set, refreshes the cards and loads a new ad. App
 * events reach the cards that observe them (the header) on the main thread, whatever thread sent
 * them.
 */
public class MineTab extends BaseTabPage implements Observer {

    private final RecyclerView cardList;
    private final MineCardAdapter adapter = new MineCardAdapter();
    private BigImageAdMaterial ad;

    public MineTab(FragmentActivity activity) {
        super(activity);
        cardList = new RecyclerView(activity);
        cardList.setLayoutManager(new LinearLayoutManager(activity));
        cardList.setAdapter(adapter);
        addView(cardList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The first bind runs before any ad has loaded, so the card list starts without an ad
        // card.
        bindCards();
        AppObservable.getInstance().addObserver(this);
    }

    @Override
    public void update(final Observable observable, final Object event) {
        // Holders are walked inside the posted runnable, so it uses the holders that exist when it
        // runs, not when the event was sent.
        post(new Runnable() {
            @Override
            public void run() {
                for (BaseHolder holder : adapter.getHolders()) {
                    if (holder instanceof Observer) {
                        ((Observer) holder).update(observable, event);
                    }
                }
            }
        });
    }

    private void bindCards() {
        WalkManager walk = WalkManager.getInstance();
        // The ad field keeps the last loaded ad, so later binds from onPageShow keep the ad card.
        // Each call builds a new data object, and setData rebuilds the card order.
        adapter.setData(new MineCardData(walk.getMineBanners(), walk.getListBanners(), ad));
    }

    private void loadAd() {
        AdRequest request = new AdRequest();
        request.setSlotType("bignormal");
        request.putParam("gametype", "mine");
        request.setAdType(1);
        AdLoader.loadBigImageMaterial("bignormal", true, request, new AdLoadListener<BigImageAdMaterial>() {
            @Override
            public boolean onLoaded(BigImageAdMaterial material) {
                // A failed load leaves the previous ad in place, so the card set stays as it was.
                ad = material;
                bindCards();
                return true;
            }

            @Override
            public void onError(LoadMaterialError error) {
            }
        });
    }

    @Override
    public void onPageShow(boolean viewHasChanged) {
        super.onPageShow(viewHasChanged);
        bindCards();
        // getHolders holds every holder the adapter has created, whether or not it is on screen
        // now.
        for (BaseHolder holder : adapter.getHolders()) {
            holder.refresh();
            holder.onResumeChanged(true);
        }
        // A new ad is requested only when the page itself changed. A show with viewHasChanged
        // false keeps the current ad.
        if (viewHasChanged) {
            loadAd();
        }
    }

    @Override
    public void onPageHide(boolean viewHasChanged) {
        super.onPageHide(viewHasChanged);
        for (BaseHolder holder : adapter.getHolders()) {
            holder.onResumeChanged(false);
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Without this, the shared observable would keep this tab and keep posting events to it
        // after it is gone.
        AppObservable.getInstance().deleteObserver(this);
        for (BaseHolder holder : adapter.getHolders()) {
            holder.release();
        }
    }
}
