/*
 * Handles broadcast actions for the listening notification by driving the AudioPlayer singleton
 * and refreshing the ListeningNotification singleton to match. The notification-prefixed previous,
 * next and start actions change playback. The plain previous, next and start actions only redraw
 * the notification from the current track. The detail action opens the audio detail screen. A
 * locked track is sent to that screen instead of being played, and openAudioDetail then collapses
 * the status bar through reflection.
 */
package com.pelraria.busniess.listening.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.core.ActivityStack;
import com.pelraria.business.report.EventTracker;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.player.ListeningNotification;
import com.pelraria.busniess.listening.view.activity.ListeningAudioDetailActivity;
import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.common.navigation.ActivityNavigator;
import com.pelraria.lib.common.utils.StringUtils;

import java.lang.reflect.Method;

public class ListeningNotifyActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // While the player's pausedByUser flag is set, every action is ignored, including
            // opening the detail screen.
            if (AudioPlayer.getInstance().pausedByUser) {
                return;
            }
            // Only action_start_click reads this extra, and a missing extra means not playing.
            boolean isPlaying = intent.getBooleanExtra("key_is_playing", false);
            String action = intent.getAction();
            if ("action_notification_previous_click".equals(action)) {
                // The neighbour track is peeked before switching so that its metadata can fill the
                // notification. With no previous track nothing happens. recordPlayback(false) is
                // called before the switch.
                AudioBean audio = AudioPlayer.getInstance().peekPrevious();
                if (audio != null) {
                    AudioPlayer.getInstance().recordPlayback(false);
                    AudioPlayer.getInstance().previous();
                    // The play indicator is on only when the new track is neither expired nor
                    // locked, as isSwitchable decides.
                    ListeningNotification.getInstance().setPlaying(isSwitchable(audio));
                    ListeningNotification.getInstance().setTitle(audio.getTitle());
                    ListeningNotification.getInstance().setSubtitle(audio.getAlbumTitle());
                    ListeningNotification.getInstance().loadCover(audio);
                }
            } else if ("action_notification_start_click".equals(action)) {
                AudioBean audio = AudioPlayer.getInstance().getCurrentAudio();
                if (audio != null) {
                    // A locked current track is not toggled. The detail screen opens with the lock
                    // flag set to true, and the method returns.
                    boolean locked = AudioPlayer.getInstance().isCurrentLocked();
                    if (locked) {
                        openAudioDetail(audio.getTrackId(), true);
                        return;
                    }
                    ListeningNotification.getInstance().setTitle(audio.getTitle());
                    ListeningNotification.getInstance().setSubtitle(audio.getAlbumTitle());
                }
                int state = AudioPlayer.getInstance().getState();
                // Only state 3 pauses and only state 4 resumes. In any other state playback is
                // left alone and the notification is not re-shown, though its title and subtitle
                // may already have changed.
                if (state == 3) {
                    AudioPlayer.getInstance().pause();
                    ListeningNotification.getInstance().setPlaying(false);
                    ListeningNotification.getInstance().showNotification();
                } else if (state == 4) {
                    AudioPlayer.getInstance().resume();
                    ListeningNotification.getInstance().setPlaying(true);
                    ListeningNotification.getInstance().showNotification();
                }
            } else if ("action_notification_next_click".equals(action)) {
                // Same steps as the previous branch, but using the following track.
                AudioBean audio = AudioPlayer.getInstance().peekNext();
                if (audio != null) {
                    AudioPlayer.getInstance().recordPlayback(false);
                    AudioPlayer.getInstance().next();
                    ListeningNotification.getInstance().setPlaying(isSwitchable(audio));
                    ListeningNotification.getInstance().setTitle(audio.getTitle());
                    ListeningNotification.getInstance().setSubtitle(audio.getAlbumTitle());
                    ListeningNotification.getInstance().loadCover(audio);
                }
            } else if ("action_previous_click".equals(action)) {
                // These non-notification actions change no playback and only redraw the
                // notification from whatever track is current.
                AudioBean audio = AudioPlayer.getInstance().getCurrentAudio();
                if (audio != null) {
                    ListeningNotification.getInstance().setPlaying(isSwitchable(audio));
                    ListeningNotification.getInstance().setTitle(audio.getTitle());
                    ListeningNotification.getInstance().setSubtitle(audio.getAlbumTitle());
                    ListeningNotification.getInstance().loadCover(audio);
                    ListeningNotification.getInstance().showNotification();
                }
            } else if ("action_start_click".equals(action)) {
                // The play indicator is set straight from the key_is_playing extra. This happens
                // even when a locked track then returns before the notification is re-shown.
                ListeningNotification.getInstance().setPlaying(isPlaying);
                AudioBean audio = AudioPlayer.getInstance().getCurrentAudio();
                if (audio != null) {
                    boolean locked = AudioPlayer.getInstance().isCurrentLocked();
                    if (locked) {
                        return;
                    }
                    ListeningNotification.getInstance().setTitle(audio.getTitle());
                    ListeningNotification.getInstance().setSubtitle(audio.getAlbumTitle());
                    ListeningNotification.getInstance().loadCover(audio);
                }
                ListeningNotification.getInstance().showNotification();
            } else if ("action_next_click".equals(action)) {
                AudioBean audio = AudioPlayer.getInstance().getCurrentAudio();
                if (audio != null) {
                    ListeningNotification.getInstance().setPlaying(isSwitchable(audio));
                    ListeningNotification.getInstance().setTitle(audio.getTitle());
                    ListeningNotification.getInstance().setSubtitle(audio.getAlbumTitle());
                    ListeningNotification.getInstance().loadCover(audio);
                    ListeningNotification.getInstance().showNotification();
                }
            } else if ("key_to_audio_detail".equals(action)) {
                AudioBean audio = AudioPlayer.getInstance().getCurrentAudio();
                if (audio != null) {
                    // A track without an id opens nothing and records no event.
                    if (StringUtils.isEmpty(audio.getTrackId())) {
                        return;
                    }
                    boolean locked = AudioPlayer.getInstance().isLocked(audio);
                    openAudioDetail(audio.getTrackId(), locked);
                    // The fifth event field is "1" for a locked track and "0" otherwise.
                    EventTracker.track("2900020", "page", "", "", locked ? "1" : "0", "click");
                }
            }
        }
    }

    /**
     * The bundle is used on only one path. If MainActivity is not in the activity stack, tab 17
     * opens through ActivityNavigator without the bundle. Otherwise the detail activity starts
     * only when playMode is not 2. The status bar is collapsed on every path once ids is
     * non-empty.
     */
    private void openAudioDetail(String ids, boolean showAd) {
        if (StringUtils.isEmpty(ids)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_show_lock_key", showAd);
        bundle.putString("ids", ids);
        if (!ActivityStack.contains(MainActivity.class.getCanonicalName())) {
            ActivityNavigator.openTabById(AppContext.getContext(), 17);
        } else if (AudioPlayer.getInstance().playMode != 2) {
            ListeningAudioDetailActivity.start(AppContext.getContext(), bundle);
        }
        collapseStatusBar();
    }

    private boolean isSwitchable(AudioBean bean) {
        // A null bean is never switchable.
        return bean != null && AudioPlayer.getInstance().isNotExpired(bean) && !AudioPlayer.getInstance().isLocked(bean);
    }

    /**
     * 通过反射收起系统通知栏
     */
    private void collapseStatusBar() {
        // Looks up the statusbar system service by name. Any failure, including a null service or
        // a missing method, is caught and only logged.
        try {
            Object statusBarManager = AppContext.getContext().getSystemService("statusbar");
            Method method;
            // On API 16 and below the method is named collapse; later versions use collapsePanels.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                method = statusBarManager.getClass().getMethod("collapse");
            } else {
                method = statusBarManager.getClass().getMethod("collapsePanels");
            }
            method.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
