/*
 * Renders one day cell of a sign-in strip and handles taps on it. bindSign reads the item's local
 * sign type to choose the icon, the day label, the text colours and the reward padding. It then
 * attaches a new SignClickListener to the reward, day and icon views. Type -1 cells send a
 * logged-out user to login or ask a logged-in user to refresh. Type 6 and 9 cells dated today open
 * a reward ad dialog, whose callback swaps the icon once the reward arrives.
 */
package com.pelraria.busniess.taskcenter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.DisplayUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.taskcenter.bean.SignedInfo;
import com.pelraria.busniess.taskcenter.bean.TaskCenterSignItemBean;
import com.pelraria.busniess.taskcenter.utils.SignDateUtils;
import com.pelraria.busniess.taskcenter.view.TaskHeadToastButtonView;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialog2;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.NumberUtils;
import com.pelraria.yuezou.R;

public class TaskSignHolder extends BaseHolder {
    private TaskHeadToastButtonView toastButton;
    private ImageView icon;
    private TextView dayText;
    private TextView rewardNum;
    public TaskSignHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.i7);
        rewardNum = itemView.findViewById(R.id.a0t);
        dayText = itemView.findViewById(R.id.a0j);
        toastButton = itemView.findViewById(R.id.tj);
        // Replaces the layout params from inflation so the row fills its parent's width and wraps
        // its height.
        itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public static TaskSignHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.g8, parent, false);
        return new TaskSignHolder(view);
    }

    /**
     * Sign types are checked in order: -1, up to 5, 8 and above, then the remaining 6 and 7.
     * Colours start as jj/jm and a branch may replace them; top padding starts at 0.
     */
    public void bindSign(Context context, TaskCenterSignItemBean item, int position){
        toastButton.setSignItem(item);

        int reward_color = context.getResources().getColor(R.color.jj);
        int signed_color = context.getResources().getColor(R.color.jm);
        rewardNum.setVisibility(View.VISIBLE);
        rewardNum.setText(item.getRewardnum());
        // Types 0 to 5 switch to the jk/ji colours. Values below -1 still enter the up-to-5 branch
        // below but keep the default colours.
        if(item.getLocalSignType() <= 5 && item.getLocalSignType() > -1){
            reward_color = context.getResources().getColor(R.color.jk);
            signed_color = context.getResources().getColor(R.color.ji);
        }
        int top = 0;
        if (item.getLocalSignType() == -1) {
            dayText.setText(item.getDay() + "天");
            // Index 6 hides its amount and shows drawable un instead of ur.
            if (item.getIndex() == 6) {
                rewardNum.setVisibility(View.INVISIBLE);
                ImageLoader.load(context, icon, R.drawable.un);
            } else {
                ImageLoader.load(context,icon, R.drawable.ur);
            }
        } else if (item.getLocalSignType() <= 5) {
            // Types 4 and 5 use drawable tb and the rest of this range use th; only type 1 reads
            // "未签".
            if(item.getLocalSignType() == 4 || item.getLocalSignType() == 5){
                ImageLoader.load(context,icon, R.drawable.tb);
            } else {
                ImageLoader.load(context,icon, R.drawable.th);
            }
            if (item.getLocalSignType() == 1) {
                dayText.setText("未签");
            } else {
                dayText.setText("已签");
            }
        } else if (item.getLocalSignType() >= 8) {
            reward_color = context.getResources().getColor(R.color.jk);
            signed_color = context.getResources().getColor(R.color.jl);
            if (item.getLocalSignType() == 8 || item.getLocalSignType() == 10) {
                ImageLoader.load(context,icon, R.drawable.th);
            } else {
                top = 6;
                top = DisplayUtils.dpToPx(top);
                ImageLoader.load(context,icon, R.drawable.tb);
            }
            dayText.setText("已签");
        } else {
            if (SignDateUtils.isToday(item.getDate())) {
                dayText.setText("待领取");
            } else {
                dayText.setText(item.getDay() + "天");
            }
            // Type 7 gets drawable ta, the lb colour and a 6 dp pad. Type 6 shows a GIF and hides
            // the amount only when its date is today.
            if (item.getLocalSignType() != 6) {
                top = 6;
                top = DisplayUtils.dpToPx(top);
                ImageLoader.load(context,icon, R.drawable.ta);
                reward_color = ResourceUtils.getColor(R.color.lb);
            } else {
                //根据日期判断是否显示待领取的奖励图标
                if (SignDateUtils.isToday(item.getDate())) {
                    rewardNum.setVisibility(View.INVISIBLE);
                    ImageLoader.loadGif(context, icon, R.drawable.t_);
                } else {
                    ImageLoader.load(context,icon, R.drawable.ur);
                }
            }
        }
        // Type -1 leaves the amount's padding as previously set; every other type applies top,
        // which stays 0 unless a branch above set it.
        if (item.getLocalSignType() != -1) {
            rewardNum.setPadding(0, top, 0, 0);
        }
        rewardNum.setTextColor(reward_color);
        dayText.setTextColor(signed_color);

        // Each of the three views gets its own listener, which captures the item and position of
        // this bind.
        rewardNum.setOnClickListener(new SignClickListener(item, context, position));
        dayText.setOnClickListener(new SignClickListener(item, context, position));
        icon.setOnClickListener(new SignClickListener(item, context, position));
    }

    public class SignClickListener implements View.OnClickListener {
        private TaskCenterSignItemBean bean;
        private Context context;
        private int position;

        public SignClickListener(TaskCenterSignItemBean bean, Context context, int position) {
            this.bean = bean;
            this.context = context;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            // A logged-in user is asked to pull down to refresh. A logged-out user is tracked with
            // flag "0" and sent to LoginActivity.
            if (bean.getLocalSignType() == -1) {
                if (AppInfo.isLogin()) {
                    ToastUtils.show("请下拉刷新数据");
                } else {
                    EventTracker.track("1300019", "entry", "", "", "0", "click");
                    LoginActivity.start(context);
                }
            } else {
                // Types 6 and 9 dated today open the dialog, tracked with "1" for type 9 and "0"
                // for type 6; on other days the tap does nothing. Any other type is only tracked
                // with flag "1".
                if (bean.getLocalSignType() == 6 || bean.getLocalSignType() == 9) {
                    if (SignDateUtils.isToday(bean.getDate())) {
                        EventTracker.track("1300032", "entry", "", "", bean.getLocalSignType() == 9? "1" : "0", "click");
                        showRewardDialog(context, bean, position);
                    }
                } else {
                    EventTracker.track("1300019", "entry", "", "", "1", "click");
                }
            }
        }

        private void showRewardDialog(Context context,  TaskCenterSignItemBean bean, int position) {
            RewardDialogData data = new RewardDialogData();
            // The reward text is parsed into rewardMin and the position becomes the index. signver
            // "2" sets the boolean flag that showPopupAd receives.
            data.rewardMin = NumberUtils.parseInt(bean.getRewardnum());
            data.index = position;
            //领取广告弹窗
            RewardDialogs.showPopupAd(context, data, "2".equals(bean.getSignver()), new RewardDialog2.Callback() {
                @Override
                public void onRewardGot(SignedInfo signedInfo) {
                    // The holder's icon view is changed in place without rebinding the row: th for
                    // type 8, tb otherwise.
                    if (bean.getLocalSignType() == 8) {
                        ImageLoader.load(context, icon, R.drawable.th);
                    } else {
                        ImageLoader.load(context, icon, R.drawable.tb);
                    }
                }

                @Override
                public void onDismissed() {

                }
            });
        }
    }
}
