package com.ellefen.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvenex.shadow.widget.DialogMaterialView;

/**
 * The ad view of the full-screen ad dialogs: the plain picture, title and description, with the
 * dialog's close button as its close view.
 */
public class CleanMateralView extends DialogMaterialView {

    private View closeView;

    public CleanMateralView(Context context) {
        super(context);
    }

    public CleanMateralView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    @Override
    public View getCloseView() {
        return closeView;
    }
}
