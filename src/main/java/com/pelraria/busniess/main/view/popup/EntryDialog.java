/*
 * Builds a centered, 300dp-wide entry popup that the back key and outside touches cannot cancel.
 * Its title, subtitle and four text lines each come from a string resource formatted with the app
 * name. The constructor inflates and wires the whole view, and show() also logs a show event.
 * Tapping the container loads a drawable into the image view and calls the listener's onConfirm
 * 500 ms after loading ends. The close view calls onClose directly, and the two link views open
 * in-app web pages.
 */
package com.pelraria.busniess.main.view.popup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.image.ResourceImageLoader;
import com.pelraria.yuezou.R;

public class EntryDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView leftLinkView;
    private TextView rightLinkView;
    private TextView subtitleView;
    private TextView firstLineView;
    private TextView secondLineView;
    private TextView thirdLineView;
    private TextView fourthLineView;
    private TextView closeView;
    private RelativeLayout container;
    private SimpleDraweeView imageView;
    /**
     * Optional; while it is null, a close tap still logs its event, but a container tap neither
     * confirms nor logs.
     */
    private EntryListener listener;

    public EntryDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context ctx) {
        context = ctx;
        // Inflating with a null root drops the layout root's own size params, so adjustWindow sets
        // the window width instead.
        setContentView(LayoutInflater.from(context).inflate(R.layout.bz, null));
        titleView = findViewById(R.id.a1q);
        leftLinkView = findViewById(R.id.a28);
        rightLinkView = findViewById(R.id.a1s);
        subtitleView = findViewById(R.id.a23);
        firstLineView = findViewById(R.id.a0q);
        secondLineView = findViewById(R.id.a03);
        thirdLineView = findViewById(R.id.zn);
        fourthLineView = findViewById(R.id.yl);
        closeView = findViewById(R.id.zq);
        container = findViewById(R.id.rz);
        imageView = findViewById(R.id.ua);

        // Every text here takes the app name as its only format argument, so each resource string
        // is expected to hold one placeholder.
        String title = String.format(context.getString(R.string.bm), context.getString(com.qq.e.R.string.app_name));
        titleView.setText(title);
        String appName = ResourceUtils.getString(com.qq.e.R.string.app_name);
        subtitleView.setText(String.format(ResourceUtils.getString(R.string.bs), appName));
        firstLineView.setText(String.format(ResourceUtils.getString(R.string.bp), appName));
        secondLineView.setText(String.format(ResourceUtils.getString(R.string.bn), appName));
        thirdLineView.setText(String.format(ResourceUtils.getString(R.string.bq), appName));
        fourthLineView.setText(String.format(ResourceUtils.getString(R.string.bk), appName));

        closeView.setOnClickListener(this);
        rightLinkView.setOnClickListener(this);
        leftLinkView.setOnClickListener(this);
        container.setOnClickListener(this);

        // Nothing in this class calls dismiss, so once cancelling is off, closing the dialog is
        // left to the listener.
        adjustWindow();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void adjustWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Converting 300 dp to pixels keeps the dialog the same physical width on every screen
        // density; only the width is changed.
        params.width = DensityUtils.dp2px(300);
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        EventTracker.track("2500001", "entry", "", "", "", "show");
    }

    @Override
    public void onClick(View view) {
        // A click is dropped whenever isFastClick returns false, which also blocks repeated
        // confirms from rapid taps.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // The container does not confirm at once; loadImage runs first and the confirm follows
            // after the delay.
            case R.id.rz:
                loadImage();
                break;
            case R.id.zq:
                if (listener != null) {
                    listener.onClose();
                }
                EventTracker.track("2500002", "entry", "", "", "", "click");
                break;
            case R.id.a28:
                H5Navigator.startH5(context, ApiUrls.agreementUrl);
                break;
            case R.id.a1s:
                H5Navigator.startH5(context, ApiUrls.helpUrl);
                break;
        }
    }

    // The listener is notified once loading ends, whether it succeeded or not.
    private void loadImage() {
        try {
            ResourceImageLoader.loadImage(imageView, R.drawable.k4, 0, new ResourceImageLoader.LoadListener() {
                @Override
                public void onSuccess() {
                    notifyConfirmDelayed();
                }

                @Override
                public void onFailure() {
                    notifyConfirmDelayed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            notifyConfirmDelayed();
        }
    }

    /**
     * The listener is checked when the task is scheduled, and the confirm click event is logged
     * only together with onConfirm, 500 ms later on the Handler's looper.
     */
    private void notifyConfirmDelayed() {
        if (listener != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onConfirm();
                    EventTracker.track("2500001", "entry", "", "", "", "click");
                }
            }, 500);
        }
    }

    public void setListener(EntryListener listener) {
        this.listener = listener;
    }

    /**
     * The caller supplies this through setListener, and it receives confirm and close, the only
     * two outcomes the dialog reports.
     */
    public interface EntryListener {

        void onConfirm();

        void onClose();
    }
}
