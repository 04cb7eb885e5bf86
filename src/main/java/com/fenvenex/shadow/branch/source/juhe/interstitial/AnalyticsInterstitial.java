/*
 * Wraps an interstitial slot from the analytics SDK as an InterstitialSource. Each call to show
 * builds a fresh request for the stored code id and loads it. The SDK's show, dismiss and click
 * callbacks go through notifyShow, notifyDismiss and notifyClick. Each of these notifies the base
 * class's event listener first and then the listener passed to the latest show, skipping either
 * one when it is null.
 */
package com.fenvenex.shadow.branch.source.juhe.interstitial;

import android.app.Activity;

import com.analytics.sdk.client.AdController;
import com.analytics.sdk.client.AdError;
import com.analytics.sdk.client.AdRequest;
import com.analytics.sdk.client.interstitial.InterstitialAdListener;
import com.fenvenex.shadow.branch.source.gdt.DefaultAdMeta;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;
import com.fenvenex.shadow.mediation.source.InterstitialSource;

public class AnalyticsInterstitial extends InterstitialSource {
	private final Activity activity;
	/**
	 * Slot id set in the constructor and sent with every request built in show.
	 */
	private String codeId;
	private AdInteractionListener listener;


	public AnalyticsInterstitial(Activity activity, String code) {
		super(new DefaultAdMeta());
		this.activity = activity;
		this.codeId = code;
	}

	@Override
	public void show(Activity activity, AdInteractionListener listener) {
		recordShow();
		// Stored before the request is made, so SDK callbacks that arrive later reach it. A later
		// show replaces it.
		this.listener = listener;
		// Builds the request with the activity passed to show, not the one in the field, while
		// getActivity still returns the constructor's activity. Every call issues a new load.
		new AdRequest.Builder(activity)
				.setCodeId(codeId).build()
				.loadInterstitialAd(new InterstitialAdListener() {
					@Override
					public void onAdLoaded(AdController adController) {

					}

					@Override
					public void onAdExposure() {

					}

					@Override
					public void onAdShow() {
						notifyShow();
					}

					@Override
					public void onAdError(AdError adError) {

					}

					@Override
					public void onAdDismissed() {
						notifyDismiss();

					}

					@Override
					public void onAdClicked() {
						notifyClick();

					}

					@Override
					public void onAdVideoPlay() {

					}

					@Override
					public void onAdVideoComplete() {

					}
				});
	}

	/**
	 * The notify methods share one order: the base event listener first, then the show listener.
	 * Both may receive the event, or neither if both are null.
	 */
	public void notifyShow() {
		AdEventListener viewListener = getEventListener();
		if (viewListener != null) {
			viewListener.onAdShow();
		}
		if (listener != null) {
			listener.onAdShow();
		}
	}
	public void notifyDismiss() {
		AdEventListener viewListener = getEventListener();
		if (viewListener != null) {
			viewListener.onAdClose();
		}
		if (listener != null) {
			listener.onAdClose();
		}
	}

	/**
	 * Returns the activity given at construction, whatever activity a later show used.
	 */
	@Override
	public Activity getActivity() {
		return activity;
	}

	public void notifyClick() {
		AdEventListener viewListener = getEventListener();
		if (viewListener != null) {
			viewListener.onAdClick();
		}
		if (listener != null) {
			listener.onAdClick();
		}
	}


	@Override
	public boolean isAppAd() {
		return false;
	}

	@Override
	public int getMaterialType() {
		return 3;
	}

	/**
	 * Null means this source reports no eCPM text.
	 */
	@Override
	public String getEcpmText() {
		return null;
	}

	@Override
	public boolean isFallback() {
		return false;
	}
}
