/*
 * Gives one-shot or continuous access to the system step counter. The sensor and SensorManager are
 * looked up through the application context on every call, so the single instance holds no state.
 * isSensorAvailable adds the Android 10 runtime permission check on top of isSensorSupported. The
 * two request methods check only that the sensor exists, not the permission.
 */
package com.pelraria.busniess.walk.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;

import com.pelraria.business.AppContext;
import com.pelraria.busniess.walk.bean.StepBean;

/**
 * Owns the step-counter sensor (TYPE_STEP_COUNTER, the steps since boot).
 */
public class WalkSensorManager {

    /**
     * Created lazily by getInstance; it has no fields, so sharing it carries no state between
     * callers.
     */
    private static WalkSensorManager instance;

    public interface SensorDataListener {
        void onSensorData(StepBean stepData);
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized WalkSensorManager getInstance() {
        if (instance == null) {
            instance = new WalkSensorManager();
        }
        return instance;
    }

    private SensorManager sensorManager() {
        return (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    private Sensor stepSensor() {
        SensorManager manager = sensorManager();
        // A null manager gives a null sensor, which every caller here treats as "no step counter".
        return manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
    }

    /** The device has a step counter. */
    public boolean isSensorSupported() {
        return stepSensor() != null;
    }

    /** The step counter can be read: it exists and, from Android 10, activity recognition is granted. */
    public boolean isSensorAvailable() {
        if (!isSensorSupported()) {
            return false;
        }
        // Below API 29 no runtime permission exists for this, so e.g. API 28 returns true as soon
        // as the sensor is present.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || AppContext.getContext().checkSelfPermission(
                Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands the next reading of the sensor to the listener, once.
     */
    public void requestSensorData(final SensorDataListener listener) {
        final Sensor sensor = stepSensor();
        // Without a sensor the listener is simply never called; no failure callback exists.
        if (sensor == null) {
            return;
        }
        sensorManager().registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Unregistering before anything else is what limits delivery to the first event.
                sensorManager().unregisterListener(this);
                StepBean bean = new StepBean();
                // The counter reports a float; the cast truncates, e.g. 1234.0 becomes 1234.
                bean.stepCount = (int) event.values[0];
                // Milliseconds since boot, the same clock base as the counter, e.g. 125400 ms
                // gives 125.
                bean.elapsedSeconds = SystemClock.elapsedRealtime() / 1000;
                // A null listener still gets the sensor released above.
                if (listener != null) {
                    listener.onSensorData(bean);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /** Keeps the listener on the sensor for every later reading. */
    public void registerSensorListener(SensorEventListener listener) {
        Sensor sensor = stepSensor();
        if (sensor != null) {
            // The caller owns this registration and must unregister it through SensorManager
            // itself.
            sensorManager().registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
