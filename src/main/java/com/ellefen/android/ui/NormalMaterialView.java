package com.ellefen.android.ui;

import android.content.Context;

import com.fenvenex.shadow.mediation.display.MaterialView;

/**
 * The ad card of the plain lock screen: the plain picture, title and description.
 */
public class NormalMaterialView extends MaterialView {

    public NormalMaterialView(Context context) {
        super(context);
    }
}
