/*
 * Keeps the app's step count in step with the server and the hardware step sensor. fetchStepNumber
 * takes a first sensor sample, then requestStepData posts the step parameters through
 * sendStepRequest and postStepData, which throttle requests and retry once on an empty reply. A
 * reply with a data object overwrites stepNumber and the WeChat sync flag, and when uploading, a
 * sensor listener is registered that adds each later sensor delta to stepNumber. The singleton's
 * fields are shared by all these paths: buildStepParams reads the sensor baseline and timestamps,
 * and the lastKey stored from each reply goes back with the next request. A self-rescheduling
 * Runnable on the main handler repeats the sync every syncTime seconds.
 */
package com.pelraria.busniess.walk.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.report.ErrorReporter;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.busniess.walk.callback.StepDataCallback;
import com.pelraria.busniess.walk.callback.StepNumberListener;
import com.pelraria.busniess.walk.bean.StepBean;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.manager.WalkSensorManager;
import com.pelraria.lib.common.utils.MainHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StepSyncManager {
    private static StepSyncManager instance;
    // 定时同步步数的间隔(秒)，0 表示不定时同步
    private int syncTime;
    // 是不是华为设备
    private boolean huaweiDevice;
    /**
     * Set from the server's sync_wx_status in parseStepData; it is true only when that value is
     * "0".
     */
    private boolean wxSyncEnabled = false;
    // 手机是不是支持传感器
    private boolean sensorSupported = true;
    // 传感器是不是可用
    private boolean sensorAvailable;
    // 计步(传感器和微信步数加起来的总)
    private int stepNumber = 0;
    // 传感器上一次的步数
    private int lastSensorValue = 0;
    // 传感器数据对应的开机时长(秒)
    private long sensorElapsedSeconds;
    // 传感器数据更新时的时间戳(秒)
    private long sensorTimestamp;
    // sensor数据是否已经可用
    private boolean sensorReady;
    // 华为步数
    private int huaweiStepCount;
    // 计步监听者
    private StepNumberListener stepListener;
    // 上次请求的时间
    private long lastRequestTime;

    // key -- url   value -- 是否重试过
    private HashMap<String, String> retriedUrls = new HashMap<>();
    /**
     * Created on the first reply that asks for upload and never replaced, so the sensor listener
     * is registered at most once.
     */
    private SensorEventListener sensorListener;

    // Re-syncs the counted steps every syncTime seconds while logged in and the sensor is read.
    private final Runnable periodicSync = new Runnable() {
        @Override
        public void run() {
            // A non-positive syncTime ends the chain without rescheduling.
            if (syncTime <= 0) {
                return;
            }
            // A skipped tick still reschedules, so the loop keeps running until syncTime is set to
            // 0. The request passes wxStep "0", which buildStepParams sends as "1", and has no
            // callback.
            if (sensorReady && AppInfo.canRequest()) {
                requestStepData(AppContext.getContext(), null, true, "0");
            }
            // Example: a syncTime of 60 posts the next run after 60,000 ms.
            MainHandler.getHandler().postDelayed(this, syncTime * 1000L);
        }
    };

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized StepSyncManager getInstance() {
        if (instance == null) {
            instance = new StepSyncManager();
        }
        return instance;
    }

    /**
     * Sets the period of the background step sync (polling "sync_step_cloud" time, seconds); 0
     * stops it.
     */
    public void setSyncTime(int seconds) {
        syncTime = seconds;
        // Removing any pending run first keeps a single chain alive when the period changes.
        MainHandler.getHandler().removeCallbacks(periodicSync);
        if (seconds > 0) {
            MainHandler.getHandler().postDelayed(periodicSync, seconds * 1000L);
        }
    }

    public int getStepNumber() {
        return stepNumber;
    }

    // 绑定计步监听
    public void bindStepListener( StepNumberListener listener) {
        // Without step sensor support the listener is not stored, so it receives no step changes.
        if (WalkSensorManager.getInstance().isSensorSupported()) {
            setStepListener(listener);
        }
    }

    // 首次获取计步
    public void fetchStepNumber(final Context context, final WalkManager.WalkResultCallback callback, final String wxStep) {
        // Support is cached for later requests; buildStepParams sends it as un_support_sensor.
        sensorSupported = WalkSensorManager.getInstance().isSensorSupported();
        if (sensorSupported) {
            WalkSensorManager.getInstance().requestSensorData(new WalkSensorManager.SensorDataListener() {
                @Override
                public void onSensorData(StepBean stepData) {
                    // The first sample sets the baseline, its elapsed seconds and a wall clock
                    // stamp, and marks the sensor ready for periodic sync. This happens only when
                    // a callback was passed.
                    if (callback != null) {
                        // 获取首次传感器数据
                        lastSensorValue = stepData.stepCount;
                        sensorElapsedSeconds = stepData.elapsedSeconds;
                        sensorTimestamp = System.currentTimeMillis() / 1000;
                        sensorReady = true;

                        // 监听数据变化
                        requestStepData(context, callback, true, wxStep);
                    }
                }
            });

            // Availability is read right after asking for data. When the sensor is supported and
            // available, the server request is left to the sensor data listener above.
            sensorAvailable = WalkSensorManager.getInstance().isSensorAvailable();
        }

        // Without a usable sensor the server is asked once without upload, so no sensor listener
        // is registered.
        if (!sensorSupported || !sensorAvailable) {
            // 没有传感器或者传感器不可用
            requestStepData(context, callback, false, wxStep);
        }
    }

    // 请求计步数据
    public void requestStepData(final Context context, final WalkManager.WalkResultCallback callback, final boolean upload, final String wxStep) {
        // An empty or null result, from throttling, failure or a second empty reply, leaves
        // stepNumber untouched but still reaches the callback.
        sendStepRequest(new StepDataCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    parseStepData(result);
                    if (upload) {
                        // Registration takes effect only once; later calls find the listener
                        // already set.
                        registerSensorListener();
                    }
                }

                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }, wxStep);
    }


    /**
     * 获取步数相关的所有数据
     */
    public void fetchStepInfoJson(final Context context, final JsCallback callback) {
        // wxStep is the literal string "null", and it is sent to the server as written. On an
        // empty reply or invalid JSON the callback gets onMessage.
        sendStepRequest(new StepDataCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // 接口返回正常且结果不为空
                    JSONObject data;
                    try {
                        data = new JSONObject(result);
                        if (callback != null) {
                            callback.onData(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onMessage("");
                        }
                    }
                } else if (callback != null) {
                    callback.onMessage("");
                }
            }
        }, "null");
    }

    /**
     * 刷新接口中的lastkey给后台
     */
    public void refreshStepKey(final Context context) {
        // The context is not used; the key refresh goes straight to fetchLastKey.
        fetchLastKey();
    }

    private void fetchLastKey() {
        if (!AppInfo.canRequest()) {
            return;
        }

        // Posts to the alternate sync url without the throttle or retry of postStepData. Failures
        // are ignored, and a non-empty reply updates the stored key and the step count.
        HttpClient.post(ApiUrls.syncStepIndexAltUrl,
                buildStepParams("null"), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            saveLastKey(result);
                            parseStepData(result);
                        }
                    }

                    @Override
                    public void onFailure(String msg)
                    {

                    }
                });
    }

    public void fetchStepInfo(final Context context, final JsCallback callback) {
            requestStepInfo(callback);
    }

    private void requestStepInfo( final JsCallback callback) {
    	// When requests are not allowed nothing is sent, so the callback is never called in that
    	// case.
    	if (!AppInfo.canRequest()) {
    		return;
    	}

        // On success with an empty or invalid result the callback gets onMessage, as on failure.
        HttpClient.postWithMode(ApiUrls.syncStepIndexUrl,
                buildStepParams("null"), 1, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            saveLastKey(result);
                            parseStepData(result);
                            if (callback != null) {
                                try {
                                    JSONObject data = new JSONObject(result);
                                    callback.onData(data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onMessage("");
                                }
                            }
                        } else if (callback != null) {
                            callback.onMessage("");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (callback != null) {
                            callback.onMessage(msg);
                        }
                    }
                });
    }

    private void sendStepRequest(final StepDataCallback callback, final String wxStep) {
        final String url = ApiUrls.syncStepIndexUrl;
        Map<String, String> params = buildStepParams(wxStep);
        // Clearing the retry mark gives every fresh request one retry on an empty reply.
        retriedUrls.remove(url);
        postStepData(url, params, callback);
    }

    private Map<String, String> buildStepParams(String wxStep) {
        // Seconds since boot; for example, 3,600,500 ms gives "3600".
        long durationSeconds = (SystemClock.elapsedRealtime() / 1000);
        Map<String, String> params = new HashMap<>();
        params.put("duration", durationSeconds + "");

        if (huaweiDevice) {
            params.put("step_from", "huawei");
            params.put("other_info", huaweiStepCount + "");
        }

        params.put("info", lastSensorValue+"");
        params.put("lt", AppInfo.getLt());
        String wxstep = wxStep;
        // A wxStep of "0" is sent as "1"; any other value, including the literal "null", goes out
        // unchanged.
        if ("0".equals(wxstep)) {
            wxstep = "1";
        }
        params.put("wxStep", wxstep + "");
        // Common params are added after the step fields, so a common key with the same name
        // replaces them. wxOnOff and the sensor fields are written afterwards and are not
        // replaced.
        params.putAll(AppInfo.getCommonParams());
        params.put("wxOnOff", (SpStorage.getBoolean("polling_sync_wechat_step", false)
                ? "1" : "0") + "");

        params.put("cgq_duration", String.valueOf(sensorElapsedSeconds));
        params.put("cgq_ts", String.valueOf(sensorTimestamp));
        params.put("un_support_sensor", sensorSupported ? "0" : "1");

        // The key saved by saveLastKey is sent back; an empty or unset key is left out of the
        // request.
        String stepkey = SpStorage.getString("step_interface_lastkey", "");
        if (!TextUtils.isEmpty(stepkey)) {
            params.put("lastKey", stepkey);
        }
        return params;
    }

    private void postStepData(final String url, final Map<String, String> params, final StepDataCallback callback) {
        // Requests within 1000 ms of the previous one, inclusive, are not sent and get null at
        // once. The one-time retry below clears the stamp first, so it is not held back by this
        // check.
        if (System.currentTimeMillis() - lastRequestTime <= 1000) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        // The stamp is taken before sending, so a second call 800 ms later is answered with null
        // even while this one is still in flight.
        lastRequestTime = System.currentTimeMillis();
        HttpClient.postWithMode(url, params, 1, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    // 接口返回正常，但结果为空
                    ErrorReporter.reportError("step_num_result_null_error", url, "result=" + null);

                    // Only the first empty reply for this url is retried. A second empty reply
                    // falls through and is passed on to the callback.
                    if (TextUtils.isEmpty(retriedUrls.get(url))) {
                        // 记录重试过
                        retriedUrls.put(url, "url_request_already");
                        // 首次结果为空，再发一次
                        lastRequestTime = 0;
                        postStepData(url, params, callback);
                        return;
                    }
                }

                // 这里不考虑result是否为空，都交给callback去处理
                saveLastKey(result);
                // An empty result reaches here only after the retry; saveLastKey then fails to
                // parse it and catches the error itself.
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFailure(String msg) {
                // 接口返回异常，上报日志
                ErrorReporter.reportError("step_num_onfailure_error", url, msg);

                // Failures are not retried and give the callback null.
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    // 注册传感器数据监听
    private void registerSensorListener() {
        if (sensorListener == null) {
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Each event refreshes the uptime and wall clock stamps sent as cgq_duration
                    // and cgq_ts, whether or not steps are counted.
                    sensorElapsedSeconds = SystemClock.elapsedRealtime() / 1000;
                    sensorTimestamp = System.currentTimeMillis() / 1000;
                    if (!isWxSyncing()) {
                        // 传感器改变
                        int sensorStepNumber = (int) event.values[0];
                        stepNumber += (sensorStepNumber - lastSensorValue);
                        lastSensorValue = sensorStepNumber;
                        if(stepListener != null) {
                            stepListener.onStepChanged("stepNumber", stepNumber); // 回调
                        }
                    } else {
                        // While WeChat sync is on, only the baseline moves, so steps taken in the
                        // meantime are not added once it stops.
                        lastSensorValue = (int) event.values[0];
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };

            WalkSensorManager.getInstance().registerSensorListener(sensorListener);
        }
    }

    public boolean isWxSyncing() {
        // True only when the server allowed sync and the stored polling switch is on.
        return wxSyncEnabled && SpStorage.getBoolean("polling_sync_wechat_step", false);
    }
    /**
     * stepNumber is overwritten with and_step, or 0 when that key is missing. A reply that fails
     * to parse, or has no data object, leaves both fields as they were.
     */
    private void parseStepData(String result) {
        try {
            JSONObject data = new JSONObject(result);
            JSONObject stepData = data.optJSONObject("data");
            if(stepData != null) {
                stepNumber = stepData.optInt("and_step"); // 当前步数
                wxSyncEnabled = "0".equals(stepData.optString("sync_wx_status")); // 是不是支持微信同步
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores data.lastKey, or an empty string when the key is absent, which drops lastKey from the
     * next request. Input that fails to parse changes nothing.
     */
    private void saveLastKey(String result) {
        try {
            JSONObject data = new JSONObject(result);
            JSONObject stepData = data.optJSONObject("data");
            if(stepData != null) {
                SpStorage.putString("step_interface_lastkey", stepData.optString("lastKey"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any previous listener; null stops step callbacks.
     */
    public void setStepListener(StepNumberListener stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * True once the first sensor sample has arrived through fetchStepNumber with a callback.
     */
    public boolean isSensorReady() {
        return sensorReady;
    }
}
