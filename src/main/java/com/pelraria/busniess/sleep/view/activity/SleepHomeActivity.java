/*
 * Creates a SleepView in code as the whole content of the screen and forwards the activity's
 * resume, pause and destroy to it, so the view can start and stop its own work with the screen.
 */
package com.pelraria.busniess.sleep.view.activity;

import android.os.Bundle;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.busniess.sleep.view.widget.SleepView;

/** The sleep home: hosts {@link SleepView} and hands it the screen's resume, pause and destroy. */
public class SleepHomeActivity extends BaseActivity {

    private SleepView sleepView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sleepView = new SleepView(this);
        setContentView(sleepView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sleepView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sleepView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is torn down before the base class runs its own destroy steps.
        sleepView.onDestroy();
        super.onDestroy();
    }
}
