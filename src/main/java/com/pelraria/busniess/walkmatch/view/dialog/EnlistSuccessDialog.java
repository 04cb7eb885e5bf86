/*
 * Confirms a successful enlistment with a title naming the period and a four-row timeline built in
 * code from the dates in EnlistWalkMatchBean. showResult fills the dialog in one of two styles:
 * style 1 may offer a coin reward and shows the close button, while style 2 is a plain
 * acknowledgement without one. showResult only fills the views and does not display the dialog, so
 * callers call show() separately. The fields it stores are read again by onClick to decide whether
 * to track the click and open the make-money tab.
 */
package com.pelraria.busniess.walkmatch.view.dialog;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.walkmatch.bean.EnlistWalkMatchBean;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

/**
 * 达标赛报名成功弹窗
 */
public class EnlistSuccessDialog extends BaseDialog implements View.OnClickListener {
    private FragmentActivity activity;
    private TextView titleView;
    private FrameLayout bgLayout;
    private LinearLayout listLayout;
    private TextView confirmButton;
    private ImageView closeButton;
    /**
     * Set only by a valid showResult call, so it stays 1 until then; onClick branches on it.
     */
    private int status = 1;//弹窗样式：1 或 2
    /**
     * The reward offered on the confirm button; it is forced to 0 in style 2 so the reward branch
     * in onClick cannot fire.
     */
    private int rewardCoins;

    public EnlistSuccessDialog(FragmentActivity activity) {
        super(activity, R.style.hf);
        this.activity = activity;
        View lySuccess = LayoutInflater.from(this.activity).inflate(R.layout.cn, null);
        setContentView(lySuccess);
        bindViews();
        initWindow();
        // Together with the next line, this keeps the dialog open against back press and outside
        // touch, so it closes through its buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        titleView = findViewById(R.id.zp);
        bgLayout = findViewById(R.id.fy);
        listLayout = findViewById(R.id.nj);
        confirmButton = findViewById(R.id.zo);
        closeButton = findViewById(R.id.jy);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Centered with the screen width minus a 46dp inset and a wrap-content height.
        params.width = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(46);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void showResult(String period, EnlistWalkMatchBean item, int status, int rewardCoins) {
        // 无期数、无数据或样式无效时不处理
        boolean canNotShow = TextUtils.isEmpty(period) || item == null;
        // An invalid call returns before touching any view or field, so the previous content and
        // style remain; for example, status 3 leaves the dialog as it was.
        if (canNotShow || (status != 1 && status != 2)) {
            return;
        }

        this.status = status;
        this.rewardCoins = rewardCoins;
        if (status == 1) {
            bgLayout.setBackgroundResource(R.drawable.lu);
            if (rewardCoins > 0) {
                // The reward goes into the label, so 50 coins gives "领取奖励50金币"; zero or negative
                // coins fall back to the plain label.
                confirmButton.setText("领取奖励" + rewardCoins + "金币");
            } else {
                confirmButton.setText("我知道了");
            }
            closeButton.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            bgLayout.setBackgroundResource(R.drawable.ls);
            confirmButton.setText("我知道了");
            // Zeroing the stored reward keeps style 2 from opening the make-money tab even when a
            // positive value was passed in.
            this.rewardCoins = 0;
            closeButton.setVisibility(View.GONE);
        }
        titleView.setText("成功报名" + period + "期达标赛");
        // Old rows are cleared so that a repeated showResult replaces the timeline instead of
        // appending a second one.
        listLayout.removeAllViews();

        // Each pass builds one horizontal row, 60dp tall, holding a 20dp icon, a 98dp-wide time
        // label and a content label; the fixed time width keeps the content column aligned across
        // all four rows.
        for (int i = 0; i < 4; i++) {
            LinearLayout iLayout = new LinearLayout(activity);
            ImageView iconImg = new ImageView(activity);
            TextView timeText = new TextView(activity);
            TextView contentText = new TextView(activity);

            LinearLayout.LayoutParams iParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60));
            LinearLayout.LayoutParams iconParams =
                    new LinearLayout.LayoutParams(DensityUtils.dp2px(20), DensityUtils.dp2px(20));
            LinearLayout.LayoutParams tParams =
                    new LinearLayout.LayoutParams(DensityUtils.dp2px(98), LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams cParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconParams.leftMargin = DensityUtils.dp2px(20);
            tParams.leftMargin = DensityUtils.dp2px(8);
            cParams.leftMargin = DensityUtils.dp2px(13);
            iLayout.setLayoutParams(iParams);
            iconImg.setLayoutParams(iconParams);
            timeText.setLayoutParams(tParams);
            contentText.setLayoutParams(cParams);

            iLayout.setOrientation(LinearLayout.HORIZONTAL);
            iLayout.setGravity(Gravity.CENTER_VERTICAL);
            timeText.setTextColor(ResourceUtils.getColor(R.color.kx));
            contentText.setTextColor(ResourceUtils.getColor(R.color.ky));
            timeText.setTextSize(13);
            contentText.setTextSize(13);

            // Only the first row's icon depends on the style; the icons of the other rows are
            // fixed.
            if (i == 0) {
                if (status == 1) {
                    iconImg.setImageResource(R.drawable.og);
                } else if (status == 2) {
                    iconImg.setImageResource(R.drawable.ob);
                }
                timeText.setText(item.getTdy_time_str() + "(今天)");
                contentText.setText("成功报名明日比赛");
            } else if (i == 1) {
                iconImg.setImageResource(R.drawable.oe);
                // Rows 1 and 2 both use the bean's tomorrow string and differ only by the 00:00
                // and 23:59 suffix.
                timeText.setText(item.getTmr_time_str() + "(00:00)");
                contentText.setText("比赛开始，开始记步");
            } else if (i == 2) {
                iconImg.setImageResource(R.drawable.of);
                timeText.setText(item.getTmr_time_str() + "(23:59)");
                contentText.setText("比赛结束，停止同步步数\n逾期同步的步数无效");
            } else if (i == 3) {
                iconImg.setImageResource(R.drawable.od);
                timeText.setText(item.getDat_time_str() + "(23:59)");
                contentText.setText("结算收益，派发奖励金");
            }

            iLayout.addView(iconImg);
            iLayout.addView(timeText);
            iLayout.addView(contentText);
            listLayout.addView(iLayout);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by ClickUtils.isValidClick are ignored entirely, with no tracking and no
        // dismissal.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.jy:
                // Dismissal is skipped while the host activity is finishing.
                if (!activity.isFinishing()) {
                    dismiss();
                }
                break;
            case R.id.zo:
                if (status == 1) {
                    // Only style 1 with a positive reward tracks the click and opens the
                    // make-money tab; style 1 without a reward just closes.
                    if (rewardCoins > 0) {
                        EventTracker.track("2000002", "page", "", "", "", "click");
                        H5Navigator.openMakeMoneyTab(getContext());
                    }
                } else if (status == 2) {
                    EventTracker.track("2000010", "page", "", "", "", "click");
                }
                dismiss();
                break;
        }
    }

}
