package com.fenvenex.shadow.branch.source.gdt;

/**
 * The GDT interstitial loader, as other SDKs' sources borrow it.
 */
public class GdtLoader extends GdtInterstitialLoader {
}
