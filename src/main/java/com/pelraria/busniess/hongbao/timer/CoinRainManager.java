/*
 * Keeps the coin-rain config fetched from CoinRainApi and runs a one-second CountDownTimer from
 * its cut-down seconds, reporting to a single listener. requestConfig fetches the config and
 * starts the timer. Each tick writes the remaining seconds back into the config, so getConfig
 * reflects the live countdown. recordCutDownStart stops the timer and stores the wall-clock time.
 * refreshCountDown later subtracts the elapsed seconds from the config value and restarts. reset
 * drops the timer and config; release also drops the listener.
 */
package com.pelraria.busniess.hongbao.timer;

import android.os.CountDownTimer;

import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.hongbao.RewardCallback;
import com.pelraria.busniess.hongbao.bean.CoinRainConfigBean;
import com.pelraria.busniess.hongbao.net.CoinRainApi;

/**
 * 金币雨配置与倒计时管理类
 */

public class CoinRainManager {

    private CoinRainListener callback;
    private CoinRainConfigBean config;
    /**
     * Blocks overlapping fetches. It is cleared in both callbacks, so a failed fetch allows a
     * retry.
     */
    private boolean requesting;
    private CountDownTimer timer;
    private boolean running;

    private static CoinRainManager instance;

    public static CoinRainManager getInstance() {
        if (instance == null) {
            synchronized (CoinRainManager.class) {
                if (instance == null) {
                    instance = new CoinRainManager();
                }
            }
        }
        return instance;
    }

    public void setCallback(CoinRainListener callback) {
        this.callback = callback;
    }

    /**
     * 刷新金币雨的配置信息
     */
    public void requestConfig() {
        if (requesting) {
            return;
        }
        requesting = true;
        CoinRainApi.fetchConfig(new RewardCallback<CoinRainConfigBean>() {
            @Override
            public void onSuccess(CoinRainConfigBean data) {
                config = data;
                requesting = false;
                // The cut-down time is in seconds (startTimer multiplies by 1000). The listener
                // receives whole minutes rounded up.
                long remainingTime = config.getCut_down_time();
                startTimer(remainingTime);
                if (callback != null) {
                    callback.onRefresh(CoinRainManager.toMinutes(remainingTime));
                }
            }

            @Override
            public void onError(String msg) {
                requesting = false;
            }
        });
    }

    /**
     * 刷新：重新获取配置并重启倒计时
     */
    public void refresh() {
        requestConfig();
    }

    public CoinRainConfigBean getConfig() {
        return config;
    }


    public boolean isRunning() {
        return running;
    }

    /**
     * 停止计时，并记录开始时间
     */
    public void recordCutDownStart() {
        stopTimer();
        SpStorage.putLong(AppInfo.getKeyPrefix() + "key_coin_rain_cut_down_time", System.currentTimeMillis());
    }

    /**
     * 根据记录的开始时间重新计算倒计时，并启动倒计时
     */
    public void refreshCountDown() {
        if (config != null) {
            // With no recorded start the default 0 makes diff the whole epoch in seconds, so the
            // remaining time clamps to 0.
            long startTime = SpStorage.getLong(AppInfo.getKeyPrefix() + "key_coin_rain_cut_down_time", 0);
            // Example: config holds 300 s and the start was recorded 125 s ago, so remaining is
            // 175 and onRefresh gets 3.
            long diff = (System.currentTimeMillis() - startTime) / 1000;
            long dataSeconds = config.getCut_down_time();
            long remainingTime = dataSeconds - diff;
            if (remainingTime < 0) {
                remainingTime = 0;
            }
            // Written back so getConfig matches the restarted timer.
            config.setCut_down_time(remainingTime);
            startTimer(remainingTime);
            if (callback != null) {
                callback.onRefresh(CoinRainManager.toMinutes(remainingTime));
            }
        }
    }

    public void reset() {
        stopTimer();
        config = null;
        requesting = false;
    }

    public void release() {
        stopTimer();
        config = null;
        requesting = false;
        callback = null;
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    private void startTimer(long remainingTime) {
        // Cancels any earlier timer so only one countdown drives the listener.
        stopTimer();
        running = true;
        // A remaining time of 0 gives a zero-length timer, which finishes at once and calls
        // onFinish2.
        timer = new CountDownTimer(remainingTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, e.g. 59,400 ms left gives 59 s.
                long aLong = millisUntilFinished / 1000;
                if (config != null) {
                    config.setCut_down_time(aLong);
                }
                if (callback != null) {
                    callback.onTick2(CoinRainManager.toMinutes(aLong));
                }
            }

            @Override
            public void onFinish() {
                running = false;
                if (callback != null) {
                    callback.onFinish2();
                }
            }
        }.start();
    }

    public static long toMinutes(float seconds) {
        // Rounds up: 61 s gives 2, 60 s gives 1, 0 gives 0.
        return (long) Math.ceil(seconds / 60);
    }

    /**
     * 设置倒计时时长
     */
    public void setCutDownTime(int seconds) {
        // Does nothing until a config has been fetched.
        if (config != null) {
            config.setCut_down_time(seconds);
            startTimer(seconds);
        }
    }

    public interface CoinRainListener {
        void onRefresh(long m);

        void onFinish2();

        void onTick2(long m);
    }
}
