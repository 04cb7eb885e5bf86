/*
 * Shows one album's track widget in a bottom-sheet dialog that is two thirds of the screen tall.
 * showAlbum builds a fresh AlbumTrackView for the given id and makes it the only child of the
 * container. It then shows the dialog and resumes the widget. Dismissing the dialog by the cancel
 * button, the back key or an outside touch pauses the widget. The current widget is held in one
 * field that showAlbum, its load callbacks and the dismiss listener all share.
 */
package com.pelraria.busniess.listening.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.busniess.listening.bean.AlbumBean;
import com.pelraria.busniess.listening.view.widget.AlbumTrackView;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

public class AlbumDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept from the constructor so that showAlbum can build widgets and check whether the owning
     * activity is finishing.
     */
    private Context context;
    private FrameLayout container;
    private TextView cancelButton;
    /**
     * Null until the first showAlbum call with a non-empty id, which is why the dismiss listener
     * checks it before pausing.
     */
    private AlbumTrackView albumWidget;

    public AlbumDialog(Context context) {
        super(context, R.style.hf);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.ed, null);

        container = (FrameLayout) root.findViewById(R.id.fw);
        cancelButton = (TextView) root.findViewById(R.id.z7);
        cancelButton.setOnClickListener(this);

        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.e);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is two thirds of the screen height, truncated to int: a 1920 pixel screen
        // gives 1280.
        params.height = (int) (ScreenUtils.getScreenHeight(context) * 2.0f / 3);
        getWindow().setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (albumWidget != null) {
                    albumWidget.onPause();
                }
            }
        });
    }

    public void showAlbum(String albumId, final String pageSource) {
        if (StringUtils.isEmpty(albumId)) {
            return;
        }
        // The widget replaced below stops hearing the player.
        if (albumWidget != null) {
            albumWidget.onDestroy();
        }
        albumWidget = new AlbumTrackView(context, albumId, "3");
        albumWidget.setAlbumMode(true, pageSource);
        // The callbacks read the field, not a local, so if showAlbum runs again before this load
        // ends they act on the newer widget. Success and error alike set the album mode again once
        // loading finishes.
        albumWidget.loadAlbum(new AlbumTrackView.AlbumLoadListener() {
            @Override
            public void onAlbumLoaded(AlbumBean album) {
                albumWidget.setAlbumMode(true, pageSource);
            }

            @Override
            public void onError() {
                albumWidget.setAlbumMode(true, pageSource);
            }
        });
        // Clearing first keeps exactly one widget in the container across repeated showAlbum
        // calls.
        container.removeAllViews();
        container.addView(albumWidget);

        // The widget is resumed only when the dialog is really shown; otherwise it sits in the
        // container without being resumed.
        if (!((Activity) context).isFinishing()) {
            show();
            // 事件上报，用于：专辑内弹窗打点
            EventTracker.report("2900005", "page", "", "", "", "show");
            albumWidget.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }

        if (v.getId() == R.id.z7) {
            if (!((Activity) context).isFinishing()) {
                dismiss();
            }
        }
    }
}
