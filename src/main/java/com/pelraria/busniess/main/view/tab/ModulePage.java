/*
 * Hosts one HomeActivityFragment view inside a tab page. The view is built with ApiUrls.pageUrlQ
 * on the first show and kept for the page's life. Each show, hide and destroy is passed on to it,
 * and a show caused by a tab change also calls its select handler.
 */
package com.pelraria.busniess.main.view.tab;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.pelraria.business.ApiUrls;
import com.pelraria.busniess.hometab.HomeActivityFragment;
import com.pelraria.yuezou.R;

/**
 * @Description 模块页
 */
public class ModulePage extends BaseTabPage {

    private FragmentActivity activity;
    private boolean isFirstShow = true;
    private FrameLayout contentContainer;
    private HomeActivityFragment moduleView;

    public ModulePage(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        inflate(activity, R.layout.fv, this);
        contentContainer = (FrameLayout) findViewById(R.id.dg);
    }

    @Override
    public void onPageShow(boolean viewHasChanged) {
        super.onPageShow(viewHasChanged);
        // The view is built only here, so moduleView is null until the first show. The hide and
        // destroy handlers check isFirstShow for that reason.
        if (isFirstShow) {
            isFirstShow = false;
            moduleView = HomeActivityFragment.create(activity, ApiUrls.pageUrlQ);
            contentContainer.addView(moduleView);
        }
        moduleView.onShow();
        if (viewHasChanged) {
            moduleView.onSelected();
        }
    }

    @Override
    public void onPageHide(boolean viewHasChanged) {
        super.onPageHide(viewHasChanged);
        if (!isFirstShow) {
            moduleView.onHide();
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if (!isFirstShow) {
            moduleView.onDestroy();
        }
    }

}
