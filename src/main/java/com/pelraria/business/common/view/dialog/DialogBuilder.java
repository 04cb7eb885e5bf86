package com.pelraria.business.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelraria.yuezou.R;

/**
 * Plain centred dialogs with a title, a message and a confirm and a cancel button (layout
 * core_ui_dialog). The factories return the builder unshown; {@link #show()} or
 * {@link #showDialog()} shows it. Only the buttons close a dialog: each button dismisses it and
 * then calls its listener method, so every dialog ends in exactly one callback.
 */
public class DialogBuilder {

    /** Confirm and cancel buttons. */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /** Confirm and cancel buttons; each call passes back the tag given to the factory. */
    public interface DialogListener {
        void onConfirm(String tag);

        void onCancel(String tag);
    }

    /** The appeal result dialog's button; it has no cancel button, so only onConfirm is called. */
    public interface ResultListener extends ConfirmListener {
    }

    /**
     * Coin dialogs. The cancel button calls {@link #onCancel()}, which by default calls
     * {@link #onClose()}; implement whichever of the two fits.
     */
    public abstract static class CoinRewardListener implements ConfirmListener {
        @Override
        public abstract void onConfirm();

        @Override
        public void onCancel() {
            onClose();
        }

        public void onClose() {
        }
    }

    private final Dialog dialog;

    private DialogBuilder(Activity activity, String title, String message, String confirmText,
                          String cancelText, final ConfirmListener listener) {
        dialog = new Dialog(activity, R.style.core_ui_dialog);
        dialog.setContentView(R.layout.core_ui_dialog);
        dialog.setCancelable(false);

        setText((TextView) dialog.findViewById(R.id.core_ui_dialog_title), title);
        setText((TextView) dialog.findViewById(R.id.core_ui_dialog_message), message);
        TextView confirmView = dialog.findViewById(R.id.core_ui_dialog_confirm);
        TextView cancelView = dialog.findViewById(R.id.core_ui_dialog_cancel);
        setText(confirmView, confirmText);
        setText(cancelView, cancelText);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /** Shows the text, or hides the view when the text is empty. */
    private static void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    /** Message with a cancel and a confirm button of the given texts. */
    public static DialogBuilder create(Activity activity, String message, String cancelText,
                                       String confirmText, ConfirmListener listener) {
        return new DialogBuilder(activity, null, message, confirmText, cancelText, listener);
    }

    /** Title with a confirm and a cancel button; the listener gets {@code tag} back. */
    public static DialogBuilder create(Activity activity, String title, String confirmText,
                                       String cancelText, String tag, DialogListener listener) {
        return new DialogBuilder(activity, title, null, confirmText, cancelText,
                tagged(tag, listener));
    }

    /** Message with "确定" and "取消"; the listener gets {@code tag} back. */
    public static DialogBuilder createConfirmDialog(Activity activity, String message, String tag,
                                                    DialogListener listener) {
        return new DialogBuilder(activity, null, message,
                activity.getString(R.string.core_ui_confirm), activity.getString(R.string.core_ui_cancel),
                tagged(tag, listener));
    }

    /** Message with "退出" and "取消"; the listener gets {@code tag} back. */
    public static DialogBuilder createExitDialog(Activity activity, String message, String tag,
                                                 DialogListener listener) {
        return new DialogBuilder(activity, null, message,
                activity.getString(R.string.core_ui_exit), activity.getString(R.string.core_ui_cancel),
                tagged(tag, listener));
    }

    /** Asks before an account appeal is submitted. */
    public static DialogBuilder createAppealConfirmDialog(Activity activity, ConfirmListener listener) {
        return new DialogBuilder(activity, activity.getString(R.string.core_ui_appeal_confirm_title),
                activity.getString(R.string.core_ui_appeal_confirm_message),
                activity.getString(R.string.core_ui_appeal_submit), activity.getString(R.string.core_ui_cancel),
                listener);
    }

    /** Tells that the appeal was submitted; one button, which calls onConfirm. */
    public static DialogBuilder createAppealResultDialog(Activity activity, ResultListener listener) {
        return new DialogBuilder(activity, activity.getString(R.string.core_ui_appeal_result_title),
                activity.getString(R.string.core_ui_appeal_result_message),
                activity.getString(R.string.core_ui_got_it), null, listener);
    }

    /**
     * Offers {@code coin} coins for watching a video. {@code enabled} and {@code countdown} are
     * accepted for the caller's sake and not used: the values passed are not flags or seconds.
     */
    public static DialogBuilder createCoinRewardDialog(Activity activity, String coin, String enabled,
                                                       String countdown, CoinRewardListener listener) {
        return new DialogBuilder(activity, activity.getString(R.string.core_ui_coin_title),
                activity.getString(R.string.core_ui_coin_message, coin),
                activity.getString(R.string.core_ui_coin_watch), activity.getString(R.string.core_ui_coin_give_up),
                listener);
    }

    /** Offers to unlock a piece of music by watching a video. */
    public static DialogBuilder showCoinReward(Activity activity, CoinRewardListener listener) {
        return new DialogBuilder(activity, activity.getString(R.string.core_ui_unlock_title),
                activity.getString(R.string.core_ui_unlock_message),
                activity.getString(R.string.core_ui_unlock_watch), activity.getString(R.string.core_ui_cancel),
                listener);
    }

    /**
     * Asked before sleep starts while stars are left: confirm goes back to collect them, cancel
     * starts anyway.
     */
    public static DialogBuilder showConfirm(Activity activity, CoinRewardListener listener) {
        return new DialogBuilder(activity, null,
                activity.getString(R.string.core_ui_sleep_message),
                activity.getString(R.string.core_ui_sleep_collect), activity.getString(R.string.core_ui_sleep_start),
                listener);
    }

    private static ConfirmListener tagged(final String tag, final DialogListener listener) {
        return new ConfirmListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm(tag);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel(tag);
                }
            }
        };
    }
}
