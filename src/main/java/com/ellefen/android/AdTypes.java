package com.ellefen.android;

/**
 * Ad types of the popup flows and the launch counter the gating reads.
 */
public class AdTypes {

    /** The task-complete popup ("moke_7"): its key in the remote config and in the stored records. */
    public static final int DIALOG_TYPE = 7;

    /** How many times the host has launched the popup flow in this process. */
    public static int launchCount;
}
