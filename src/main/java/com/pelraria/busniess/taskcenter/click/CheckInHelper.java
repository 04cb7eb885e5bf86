/*
 * Runs a check-in that is paid for by watching a reward video. checkIn plays the video, and a sign
 * request goes to SignRepository only after a successful reward event. The result goes to
 * showCheckInReward, which opens a reward dialog with one "bignormal" ad. The caller's
 * SignCallback gets onSuccess when that dialog is closed, or straight away with null if the sign
 * call returned no info. Separately, isSignedToday parses a stored last check-in date and tests
 * whether it falls on the current day.
 */
package com.pelraria.busniess.taskcenter.click;

import android.app.Activity;
import android.content.Context;
import android.shadow.branch.reward.RewardVideoLoader;
import android.text.TextUtils;

import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.taskcenter.callback.SignCallback;
import com.pelraria.busniess.taskcenter.bean.SignedInfo;
import com.pelraria.busniess.taskcenter.data.SignRepository;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardListenerBase;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

import java.text.ParseException;
import java.util.Date;

/**
 * 打卡
 */
public class CheckInHelper {


    /**
     * 看广告打卡
     */
    public static void checkIn(final Context context, final String type, final SignCallback callback) {
        // Loading a reward video needs an Activity, so any other Context returns at once and the
        // callback is never called.
        if (!(context instanceof Activity)) {
            return;
        }

        RewardVideoLoader.loadRewardVideo((Activity) context, "rewardvideonormal", "rewardvideoch", new RewardCallback() {
            @Override
            public void onReward(AdEvent adEvent) {
                // A reward event that is not a success ends the flow here: no sign request is sent
                // and the callback gets no result.
                if (adEvent.isSuccess()) {
                    SignRepository.sign("0", type, new SignCallback() {
                        @Override
                        public void onSuccess(SignedInfo item) {
                            // The sign result, which may be null, is passed on, so
                            // showCheckInReward decides when the callback is notified.
                            showCheckInReward(context, item, callback);
                        }

                        @Override
                        public void onFailure() {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(RewardVideoError rewardVideoError) {
                // A video load or play error only shows a toast; the callback is not notified of
                // it.
                ToastUtils.show(R.string.fk);
            }
        });
    }

    private static void showCheckInReward(Context context, final SignedInfo info, final SignCallback callback) {
        // With no sign info there is nothing to show, so success is reported with null and no
        // dialog opens.
        if (info == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        RewardDialogData data = new RewardDialogData();
        // The reward amount comes from the sign result, while coin count and coin value come from
        // the shared ad configuration.
        data.rewardMin = info.getRewardnum();
        data.coinCount = AdConfigManager.getInstance().getCoinCount();
        data.coinValue = AdConfigManager.getInstance().getCoinValue();
        data.rewardType = 3;
        data.detailText = "bignormal";
        data.tipText = "popcheckin";


        AdRequest adSlotRequest = new AdRequest();
        adSlotRequest.setSlotType("bignormal");
        adSlotRequest.setAdCount(1);
        RewardDialogs.loadAndShow(context, adSlotRequest, true, data, new RewardListenerBase() {
            @Override
            public void onClose() {
                // The callback's success fires only when the dialog closes, so callers see the
                // result after the user dismisses it; onConfirm does nothing.
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    /**
     * 是否已签到，true：已签到，false：未签到
     *
     * @param recheck_date 上次签到日期
     */
    public static boolean isSignedToday(String recheck_date) {

        // A null or empty date means the user never checked in, so the answer is false.
        if (TextUtils.isEmpty(recheck_date)) {
            return false;
        }
        try {
            // The text must match CalendarUtils.DATE_FORMAT; text that fails to parse is logged
            // and the method falls through to false.
            Date date = CalendarUtils.DATE_FORMAT.parse(recheck_date);
            if (date != null) {
                return DateUtils.isSameDay(date, new Date());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }



}
