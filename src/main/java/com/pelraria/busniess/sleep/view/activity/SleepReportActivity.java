/*
 * Sets up the layout and back button, then requests the report once; on success it writes a
 * summary line and inflates one text row per sleep into a vertical layout. Errors show only the
 * server's message.
 */
package com.pelraria.busniess.sleep.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.sleep.api.SleepApi;
import com.pelraria.yuezou.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** The sleep report (sleepReportUrl): the totals of the account's sleeps and each sleep, newest first. */
public class SleepReportActivity extends BaseActivity {

    private TextView summaryText;
    private LinearLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep_report_activity);
        summaryText = findViewById(R.id.sleep_report_summary);
        listLayout = findViewById(R.id.sleep_report_list);
        findViewById(R.id.sleep_report_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SleepApi.loadReport(new SleepApi.ReportCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The answer can arrive after the page has closed; then its views are left alone.
                if (!isFinishingOrDestroyed()) {
                    showReport(data);
                }
            }

            @Override
            public void onError(String message) {
                // Network and parse failures come with a null message and show nothing.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
            }
        });
    }

    private void showReport(JSONObject data) {
        JSONArray list = data.optJSONArray("list");
        // A missing or empty list shows only the empty text, without totals.
        if (list == null || list.length() == 0) {
            summaryText.setText(R.string.sleep_report_empty);
            return;
        }
        // The summary uses count, average_minutes and total_coin from the data.
        summaryText.setText(getString(R.string.sleep_report_summary, data.optInt("count"),
                data.optInt("average_minutes"), data.optInt("total_coin")));
        for (int i = 0; i < list.length(); i++) {
            JSONObject night = list.optJSONObject(i);
            // Inflated with the list as parent for its layout params but not attached, so addView
            // below adds each row exactly once.
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.sleep_report_row, listLayout, false);
            row.setText(getString(R.string.sleep_report_row, night.optString("start"), night.optString("end"),
                    night.optInt("minutes"), night.optInt("coin")));
            listLayout.addView(row);
        }
    }
}
