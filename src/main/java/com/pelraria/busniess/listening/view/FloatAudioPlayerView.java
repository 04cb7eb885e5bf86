/*
 * Shows a floating mini-player that mirrors the shared AudioPlayer: a circular progress bar, a
 * disc image that spins while the status is 10 or 13, a loading overlay and a cover image, each
 * shown or hidden by the status code passed to applyStatus. Status codes reach it in three ways:
 * from refresh(), which maps the player state; from AppObservable events, where type 61 carries
 * the code; or from direct applyStatus calls. A main-looper handler advances the disc angle and
 * writes it to AudioPlayer.speed, so a recreated view can continue spinning from the same angle.
 * The host calls resume() to sync and let events update the views, pause() to stop the animation,
 * and release() to stop receiving events. The status and hasAudioPlaying fields are static and
 * shared by all instances.
 */
package com.pelraria.busniess.listening.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.player.ListeningNotification;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.view.activity.ListeningAudioDetailActivity;
import com.pelraria.busniess.listening.view.widget.CircleProgressBar;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.image.ResourceImageLoader;
import com.pelraria.yuezou.R;

import java.util.Observable;
import java.util.Observer;

public class FloatAudioPlayerView extends RelativeLayout implements View.OnClickListener, Observer{

    private Context mContext;
    private RelativeLayout container;
    private CircleProgressBar pgsbar;
    private ImageView discImg;
    private FrameLayout loadingLayout;
    private float rotate = 0f;
    private ImageView statusView;
    /**
     * Static, so every instance shares one code. initView resets it to 12 on each construction.
     * update() writes it even while this view is paused, so resume() can replay the latest code.
     */
    private static int status;
    /**
     * While false, taps on the container do nothing.
     */
    private boolean mCanClick = true;
    private SimpleDraweeView coverImage;
    private AudioBean mAudioBean;
    /**
     * Set by event 65 (false when playMode is 2, otherwise true) and cleared by event 66. While
     * spinning, it decides whether the cover image shows.
     */
    private static boolean hasAudioPlaying;
    /**
     * True between resume() and pause() or release(). Events 61, 62, 65 and 66 only touch the
     * views while it is true.
     */
    private boolean isResume;

    public FloatAudioPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public FloatAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context){
        mContext = context;
        inflate(context, R.layout.hg, this);
        container = findViewById(R.id.t4);
        pgsbar = findViewById(R.id.ds);
        discImg = findViewById(R.id.jt);
        loadingLayout = findViewById(R.id.ft);
        statusView = findViewById(R.id.kj);
        coverImage = findViewById(R.id.ub);
        // Resets the shared status to 12 for every instance. That is the code whose applyStatus
        // case stops the spin and zeroes the angle.
        status = 12;
        container.setOnClickListener(this);
        // The observable holds this view until release() calls deleteObserver.
        AppObservable.getInstance().addObserver(this);
        ResourceImageLoader.loadResource(mContext, coverImage, R.drawable.py);
    }

    /**
     * Each case stores the code in the static status, then sets the tick handler, disc angle,
     * loading overlay, cover image and the view's own visibility. 10 and 13 start or restart the
     * spin. 11 stops it but keeps the angle. 12 and 14 stop it and zero the angle, and 14 also
     * shows the loading overlay. 15 hides the view. Any other code changes nothing here, and the
     * playMode check below still runs.
     */
    public void applyStatus(int ctrlId){
        switch (ctrlId) {
            case 10:
                status = 10;
                // Clearing pending message 1 before posting keeps a single tick chain. Two calls
                // of applyStatus(10) without it would double the spin speed.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 35);
                mAudioBean = AudioPlayer.getInstance().getCurrentAudio();
                if (null != mAudioBean) {
                    updateProgress(mAudioBean.getCurrent(), mAudioBean.getDuration());
                    // Continues from the angle the handler last stored in AudioPlayer.speed
                    // instead of restarting at 0.
                    rotate = AudioPlayer.getInstance().speed;
                }else{
                    updateProgress(0, 100);
                    rotate = 0;
                }
                discImg.setRotation(rotate);
                loadingLayout.setVisibility(GONE);
                mAudioBean = AudioPlayer.getInstance().getCurrentAudio();
                if (null != mAudioBean && !StringUtils.isEmpty(mAudioBean.getCoverUrl())) {
                    ImageLoader.loadImage(mContext, discImg, mAudioBean.getCoverUrl());
                }
                setVisibility(View.VISIBLE);
                if (hasAudioPlaying) {
                    coverImage.setVisibility(VISIBLE);
                }else {
                    coverImage.setVisibility(INVISIBLE);
                }
                if(!AudioPlayer.getInstance().enabled) {
                    AudioPlayer.getInstance().enabled = true;
                }
                break;
            case 11:
                status = 11;
                // Stops the tick chain but leaves rotate as it is, so a later 13 continues from
                // the paused angle.
                mHandler.removeCallbacksAndMessages(null);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                coverImage.setVisibility(INVISIBLE);
                break;
            case 12:
                status = 12;
                mHandler.removeCallbacksAndMessages(null);
                rotate = 0;
                discImg.setRotation(rotate);
                loadingLayout.setVisibility(GONE);
                coverImage.setVisibility(INVISIBLE);
                break;
            case 13:
                status = 13;
                mHandler.removeMessages(1);
                // Restarts the spin from the current rotate. Unlike 10, it does not re-read the
                // audio, progress or cover art.
                mHandler.sendEmptyMessageDelayed(1, 35);
                setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(GONE);
                if (hasAudioPlaying) {
                    coverImage.setVisibility(VISIBLE);
                }else {
                    coverImage.setVisibility(INVISIBLE);
                }
                break;
            case 14:
                status = 14;
                mHandler.removeCallbacksAndMessages(null);
                rotate = 0;
                setVisibility(View.VISIBLE);
                discImg.setRotation(rotate);
                loadingLayout.setVisibility(VISIBLE);
                coverImage.setVisibility(INVISIBLE);
                break;
            case 15:
                status = 15;
                mHandler.removeCallbacksAndMessages(null);
                setVisibility(View.GONE);
                coverImage.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
        // Runs after every code, so playMode 1 hides the view even after 10 or 13 made it visible.
        // In that case the tick chain keeps running.
        if (AudioPlayer.getInstance().playMode == 1) {
            setVisibility(GONE);
        }
    }

    public void updateProgress(int current, int total){
        pgsbar.setValue(current, total, false);
    }

    /**
     * Returns without change when there is no current audio. Otherwise it maps the player state: 3
     * to 10, 4 to 11, 5 to 12, and anything else to 15. If the current item is locked,
     * applyStatus(14) then overrides that result. For example, state 3 with a locked item first
     * starts the spin, then stops it at angle 0 and shows the loading overlay.
     */
    public void refresh(){
        mAudioBean = AudioPlayer.getInstance().getCurrentAudio();
        if (null == mAudioBean) {
            return;
        }
        ImageLoader.loadImage(mContext, discImg, mAudioBean.getCoverUrl());
        updateProgress(mAudioBean.getCurrent(), mAudioBean.getDuration());
        if (AudioPlayer.getInstance().getState() == 3) {
            applyStatus(10);
        } else if (AudioPlayer.getInstance().getState() == 4) {
            applyStatus(11);
        } else if (AudioPlayer.getInstance().getState() == 5) {
            applyStatus( 12);
        } else {
            applyStatus(15);
        }
        if (AudioPlayer.getInstance().isCurrentLocked()) {
            applyStatus(14);
        }
    }

    private int getPlayStatus(){
        return status;
    }

    public void setCanClick(boolean flag){
        this.mCanClick = flag;
    }

    @Override
    public void onClick(View view) {
        // ClickUtils.isClickable() gates taps before the id and mCanClick checks.
        if (!ClickUtils.isClickable()) {
            return;
        }
        if (view.getId() == R.id.t4 && mCanClick) {
            Bundle bundle = new Bundle();
            AudioBean bean = AudioPlayer.getInstance().getCurrentAudio();
            if (null != bean) {
                bundle.putString("ids", bean.getTrackId());
            }
            // In playMode 2 no detail page opens, even though the bundle is already built. With no
            // current audio, the page opens with an empty bundle.
            if (AudioPlayer.getInstance().playMode == 2) {
                return;
            }
            ListeningAudioDetailActivity.start(mContext, bundle);
        }
    }

    /**
     * Each message 1 adds 0.5 degrees, stores the angle in AudioPlayer.speed and reposts itself
     * after 35 ms. A full turn therefore takes 720 ticks, about 25.2 s. The chain stops only when
     * its messages are removed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                rotate += 0.5f;
                // Wraps at a full turn: 359.5 plus 0.5 gives 360, which becomes 0.
                if (rotate >= 360) {
                    rotate = 0;
                }
                AudioPlayer.getInstance().speed = rotate;
                discImg.setRotation(rotate);
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 35);
            }
        }
    };

    /**
     * Replays the stored code through applyStatus, then takes the angle from AudioPlayer.speed
     * whatever that case set. A view in status 12 or 14 therefore still shows the stored angle.
     */
    private void syncState() {
        applyStatus(status);
        rotate = AudioPlayer.getInstance().speed;
        discImg.setRotation(rotate);
        mAudioBean = AudioPlayer.getInstance().getCurrentAudio();
        if (null != mAudioBean) {
            updateProgress(mAudioBean.getCurrent(), mAudioBean.getDuration());
            if (!StringUtils.isEmpty(mAudioBean.getCoverUrl())) {
                ImageLoader.loadImage(mContext, discImg, mAudioBean.getCoverUrl());
            }
        }
        // For 10 and 13 it keeps a single tick chain running and shows the cover only if
        // hasAudioPlaying is set. Any other status hides the cover.
        if (status == 13 || status == 10) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 35);
            if (hasAudioPlaying) {
                coverImage.setVisibility(VISIBLE);
            }else {
                coverImage.setVisibility(INVISIBLE);
            }
        }else{
            coverImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Syncs first; only after this do events 61, 62, 65 and 66 update the views directly.
     */
    public void resume(){
        syncState();
        isResume = true;
    }

    /**
     * Stops the spin and hides the cover but keeps status, so resume() can restore it.
     */
    public void pause(){
        isResume = false;
        mHandler.removeCallbacksAndMessages(null);
        coverImage.setVisibility(INVISIBLE);
    }

    /**
     * After this, AppObservable no longer delivers events, so status changes reach this view only
     * through direct calls.
     */
    public void release(){
        isResume = false;
        mHandler.removeCallbacksAndMessages(null);
        AppObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent)arg;
            switch (event.getType()) {
                case 6:
                    AudioPlayer.getInstance().stop(false);
                    setVisibility(GONE);
                    ListeningNotification.getInstance().sendActionWithState("action_start_click", false);
                    break;
                case 61:
                    // Casting the Object data to int unboxes an Integer. Null data throws
                    // NullPointerException, and other types throw ClassCastException.
                    status = (int)event.getData();
                    if (isResume) {
                        applyStatus(status);
                    }
                    break;
                case 65:
                    if (AudioPlayer.getInstance().playMode == 2) {
                        hasAudioPlaying = false;
                    } else {
                        hasAudioPlaying = true;
                    }
                    if (isResume) {
                        if (status == 13 || status == 10) {
                            // Only shows the cover while spinning. It is never hidden here, even
                            // when playMode 2 cleared hasAudioPlaying.
                            coverImage.setVisibility(VISIBLE);
                        }
                    }
                    break;
                case 62:
                    if (isResume) {
                        mAudioBean = AudioPlayer.getInstance().getCurrentAudio();
                        if (null != mAudioBean) {
                            updateProgress(mAudioBean.getCurrent(), mAudioBean.getDuration());
                        }
                    }
                    break;
                case 66:
                    hasAudioPlaying = false;
                    if (isResume) {
                        coverImage.setVisibility(INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
