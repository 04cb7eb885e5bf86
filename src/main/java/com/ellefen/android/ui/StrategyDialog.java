/*
 * Builds the popup from a layout and fills its description with the strategy's delay value as the
 * formatted number. Its controls lead to one call on the DialogCallback: start from the clean
 * button, cancel from the close button or back.
 */
package com.ellefen.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ellefen.android.core.reward.flow.strategy.DialogStrategy;
import com.ellefen.android.reward.flow.DialogCallback;
import com.fenvenex.mediation.R;

/**
 * The first popup of the task-complete flow: tells the junk size found and offers to clean it.
 * The clean button starts the flow; the close button and back cancel it.
 */
public class StrategyDialog extends Dialog {

    public StrategyDialog(Activity activity, DialogStrategy strategy, final DialogCallback callback) {
        super(activity, R.style.core_ui_dialog);
        setContentView(R.layout.moke_strategy_dialog);
        // Touches outside do nothing; only back and the close button cancel.
        setCanceledOnTouchOutside(false);
        // A null strategy shows 0 instead of failing.
        float size = strategy != null ? strategy.delay : 0f;
        ((TextView) findViewById(R.id.tv_moke_strategy_desc))
                .setText(activity.getString(R.string.moke_strategy_desc, size));
        findViewById(R.id.tv_moke_strategy_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, unlike cancel, does not fire the cancel listener, so start is not
                // followed by a cancel call.
                dismiss();
                callback.start();
            }
        });
        findViewById(R.id.tv_moke_strategy_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the OnCancelListener below, the same path back takes, so both ways
                // out end in callback.cancel.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.cancel();
            }
        });
    }
}
