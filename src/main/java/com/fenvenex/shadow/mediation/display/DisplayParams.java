package com.fenvenex.shadow.mediation.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * How a native ad is to be drawn: where (activity, context, the dialog it sits in) and the
 * caller's style choices.
 */
public class DisplayParams {
    public Activity activity;
    public Context context;
    /** The dialog the ad view sits in, when it is in one. */
    public Dialog dialog;
    public int[] types;
    public int duration;
    public int count;
    public int[] clickAreas;
    public float[] cornerRadii;
    public int[] displayStyles;
    /** Radius of a video's countdown pie, and corner radius of the picture (RewardDialog, RewardDialog2). */
    public float pieProgressRadius;
    public int cornerRadius;
}
