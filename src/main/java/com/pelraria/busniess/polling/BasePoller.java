/*
 * Runs a periodic remote-config request and retries it when it fails. start() schedules a
 * TimerTask that calls requestConfig() every intervalSeconds, and pollIfDue() can fire the same
 * request once lastUpdateTime is at least one interval old. requestConfig() subscribes to the
 * subclass's createRequest() on the io scheduler and hands non-empty bodies to onResult(). On
 * error it posts delayed retries through handler. setInterval() saves a new period under
 * getIntervalKey() and rebuilds the timer task, so a subclass can change its own polling rate from
 * the response it receives.
 */
package com.pelraria.busniess.polling;

import android.os.Handler;
import android.text.TextUtils;

import com.pelraria.business.report.ErrorReporter;
import com.pelraria.business.common.storage.sp.SpStorage;
import retrofit2.Response;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public abstract class BasePoller {

    // 间隔时间（单位：秒）
    protected long intervalSeconds = 300;
    // 定时器
    protected Timer timer;
    protected TimerTask timerTask;
    // 延迟启动时长（单位：秒）
    protected long delaySeconds = 0;
    // 最后一次请求时间
    protected long lastRequestTime;
    // 已请求失败次数
    protected int failCount;
    // 是否已启动
    protected boolean started = false;
    // 上次更新时间
    protected long lastUpdateTime = System.currentTimeMillis();

    /**
     * Created on the constructing thread, so retries are posted to that thread's Looper; the
     * poller must be built on a thread that has one.
     */
    protected Handler handler = new Handler();

    protected BasePoller() {
        // Runs inside the superclass constructor, so the getIntervalKey() and onInit() overrides
        // execute before subclass fields are initialised and must not rely on them.
        restoreInterval();
    }

    // 从本地读取设置的时间间隔
    private void restoreInterval() {
        intervalSeconds = SpStorage.getLong(getIntervalKey(), intervalSeconds);
        onInit();
    }

    // 启动轮询
    public synchronized void start() {
        if (started) {
            return;
        }

        started = true;
        scheduleTimer();
    }

    public void pollIfDue() {
        // Interval in milliseconds; with the default 300 s this is 300000, so a call about five
        // minutes after the last response or error fires a request.
        long last_time = intervalSeconds * 1000;
        if (System.currentTimeMillis() - lastUpdateTime >= last_time) {
            lastUpdateTime = System.currentTimeMillis();
            // Resetting the counter gives this request the full three retries.
            failCount = 0;
            requestConfig();
        }
    }

    // 设置间隔
    public void setInterval(long seconds) {
        if (seconds < 300) {
            // 传入间隔不能小于300秒
            return;
        }
        if (seconds == intervalSeconds) {
            return;
        }
        intervalSeconds = seconds;
        // The delay is set to the new interval too, so the rebuilt task first fires one full
        // period later instead of at once; e.g. 600 makes the next run 600 s away and then every
        // 600 s.
        delaySeconds = seconds;
        SpStorage.putLong(getIntervalKey(), seconds);
        reschedule();
    }

    // 安排定时任务
    private void scheduleTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                failCount = 0;
                requestConfig();
            }
        };
        // With delaySeconds still 0 from construction, start() fires the first request immediately
        // on the Timer thread.
        timer.schedule(timerTask, delaySeconds * 1000, intervalSeconds * 1000);
    }

    private void cancelTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    // 请求配置
    private void requestConfig() {
        lastRequestTime = System.currentTimeMillis();
        // Subscription and callbacks both run on the io scheduler, so onResult and onAfterResponse
        // are called off the main thread.
        createRequest().
                subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).subscribe(new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The check comes before the increment, so a request retries only while failCount
                // is 0, 1 or 2: at most three retries spaced 30 s apart; the fourth failure only
                // reports.
                if (failCount < 3) {
                    retryLater();
                }

                failCount++;
                // Errors also advance lastUpdateTime, so pollIfDue waits a full interval after a
                // failure.
                lastUpdateTime = System.currentTimeMillis();
                ErrorReporter.reportError(getTag(), "00002", "", e.getMessage());
            }

            @Override
            public void onNext(Response<String> response) {
                // Retrofit gives a null body for non-2xx responses, which falls into the empty
                // branch and is reported.
                String result = response.body();
                if (!TextUtils.isEmpty(result)) {
                    onResult(result);
                    failCount = 0;
                } else {
                    ErrorReporter.reportError(getTag(), "00003", "", "");
                }
                // Called for empty or null results as well, after onResult has run for non-empty
                // ones.
                onAfterResponse(result);
                lastUpdateTime = System.currentTimeMillis();
            }
        });
    }

    // 安排重试
    private void retryLater() {
        // 30秒后重试
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestConfig();
            }
        }, 30000);
    }

    // 重新安排定时任务
    private synchronized void reschedule() {
        cancelTimerTask();
        if (started) {
            scheduleTimer();
        }
    }

    protected void onInit() {
    }

    protected abstract void onResult(String jsonResult);   // 配置信息处理

    protected abstract String getIntervalKey();

    protected abstract String getTag();

    protected void onAfterResponse(String result) {
    }

    protected abstract Observable<Response<String>> createRequest();
}
