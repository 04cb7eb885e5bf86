/*
 * Overlay that slides a container holding a horizontal music list up from the bottom, and slides
 * it back down when its background is tapped. The musicList instance is handed to the adapter once
 * in initView; setDataList and updatePause change that list in place and then notify the adapter.
 * The showing and hiding flags mark running slides. Item clicks are switched off for the whole
 * slide-out and for a further animDuration afterwards, then switched back on; a finished slide-in
 * also switches them on.
 */
package com.pelraria.busniess.sleep.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelraria.busniess.sleep.bean.MusicDetailBean;
import com.pelraria.busniess.sleep.view.adapter.MusicListAdapter;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSettingView extends RelativeLayout implements View.OnClickListener {

    /**
     * Duration in ms of both slides, and of the extra wait before clicks return after hiding.
     */
    private static int animDuration = 400;

    private MusicListAdapter adapter;
    private boolean showing;
    /**
     * Set from the start of slideOut until its animation ends; while it or showing is true, hide()
     * does nothing.
     */
    private boolean hiding;
    private LinearLayout container;
    private OnHideListener hideListener;
    private List<MusicDetailBean> musicList = new ArrayList<>();

    /**
     * Works once any constructor has run, since each one creates the adapter through initView.
     */
    public void setItemClickListener(MusicListAdapter.ItemClickListener itemClickListener) {
        adapter.setItemClickListener(itemClickListener);
    }

    public BottomSettingView(Context context) {
        super(context);
        initView(context);
    }

    public BottomSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hr, this);
        RelativeLayout background = findViewById(R.id.c3);
        container = findViewById(R.id.c1);
        RecyclerView recyclerView = findViewById(R.id.c2);
        adapter = new MusicListAdapter(context, musicList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Only the background is wired to onClick, which is why onClick checks for its id.
        background.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.c3) {
            hide();
        }
    }

    public void show() {
        // Visibility turns GONE only when slide-out ends, so a show() during slide-out is ignored.
        if (getVisibility() == VISIBLE) {
            return;
        }
        slideIn();
    }

    public void hide() {
        if (getVisibility() == GONE) {
            return;
        }
        if (hiding || showing) {
            return;
        }
        slideOut();
    }

    private void slideIn() {
        setVisibility(VISIBLE);
        showing = true;
        // Moves the container from one own-height below its place (Y 1) up to its place (Y 0).
        TranslateAnimation transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        transAnimation.setDuration(animDuration);
        transAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showing = false;
                adapter.setItemClickEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(transAnimation);
    }

    public void updatePause(boolean isPause, int position) {
        // Positions 0 to size - 1 are updated; e.g. with 3 items, position 3 or -1 leaves the list
        // untouched.
        if (position >= 0 && musicList.size() - 1 >= position) {
            musicList.get(position).setPause(isPause);
        }
        adapter.notifyItemChanged(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    private void slideOut() {
        hiding = true;
        TranslateAnimation transAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        transAnimation.setDuration(animDuration);

        // The listener fires when sliding out begins, not when it finishes.
        if (hideListener != null) {
            hideListener.onHide();
        }
        adapter.setItemClickEnabled(false);
        transAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only after the slide, so the container stays visible while it moves down.
                BottomSettingView.this.setVisibility(GONE);
                hiding = false;
                // Clicks return 400ms after the slide ends, about 800ms after hide() began.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItemClickEnabled(true);
                    }
                }, animDuration);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(transAnimation);
    }

    public void setDataList(List<MusicDetailBean> list) {
        musicList.clear();
        musicList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public interface OnHideListener {
        void onHide();
    }
}
