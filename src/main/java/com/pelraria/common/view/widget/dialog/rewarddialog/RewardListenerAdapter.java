/*
 * A listener base with a no-op onClose, so subclasses need not implement it.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

public abstract class RewardListenerAdapter extends RewardListenerBase {

    @Override
    public void onClose() {
    }
}
