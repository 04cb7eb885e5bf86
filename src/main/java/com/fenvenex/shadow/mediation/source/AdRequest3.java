package com.fenvenex.shadow.mediation.source;

/**
 * The request one SDK loader gets: the SDK's own slot id, the count, and for express ads the
 * wanted size in dp.
 */
public class AdRequest3 {
    /** The slot (code / position / placement) id on the SDK's side. */
    public String codeId;
    public int adCount = 1;
    /** 1 portrait, 2 landscape. */
    public int orientation = 1;
    public float expressWidth;
    public float expressHeight;
    /** The app-level request this one was made from. */
    public AdRequest source;
}
