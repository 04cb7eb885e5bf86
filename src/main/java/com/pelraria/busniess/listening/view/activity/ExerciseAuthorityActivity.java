/*
 * Shows a permission guidance screen. Its title and texts come from one of two resource sets,
 * chosen by the from_type_key extra: 1 picks one set, and any other value picks the other,
 * including a missing extra, which reads as 0. initViews reads that extra, binds the views, fills
 * in the texts with the app name, and colors parts of three texts with spans. The two link views
 * open settings screens through AppLauncher, while two body texts and the help link all open the
 * same help web page.
 */
package com.pelraria.busniess.listening.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.listening.launcher.AppLauncher;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.yuezou.R;

/**
 * @Description 权限界面
 */

public class ExerciseAuthorityActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar titleBar;
    private TextView introText;
    private TextView subtitleText;

    private TextView bodyText1;
    private TextView bodyText2;
    private TextView settingsLink;
    private TextView bodyText3;
    private TextView bodyText4;
    private TextView systemSettingsLink;
    private TextView helpLink;

    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cq);
        initViews();
    }

    private void initViews() {

        Intent intent = getIntent();
        if(intent != null){
            fromType = intent.getIntExtra("from_type_key", 0);
        }

        titleBar = (TitleBar) findViewById(R.id.xs);
        introText = (TextView) findViewById(R.id.a30);
        subtitleText = (TextView) findViewById(R.id.a31);

        bodyText1 = (TextView) findViewById(R.id.a33);
        bodyText2 = (TextView) findViewById(R.id.a32);
        settingsLink = (TextView) findViewById(R.id.z5);
        bodyText3 = (TextView) findViewById(R.id.a35);
        bodyText4 = (TextView) findViewById(R.id.a34);
        systemSettingsLink = (TextView) findViewById(R.id.z6);
        helpLink = (TextView) findViewById(R.id.a0e);

        if(fromType == 1) {
            titleBar.setTitelText(ResourceUtils.getString(R.string.hw));
        }else {
            titleBar.setTitelText(ResourceUtils.getString(R.string.o8));
        }
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });

        settingsLink.setOnClickListener(this);
        systemSettingsLink.setOnClickListener(this);
        bodyText2.setOnClickListener(this);
        bodyText4.setOnClickListener(this);
        helpLink.setOnClickListener(this);

        // The app name is the only format argument. It is passed twice to some strings and once to
        // others, while the subtitle strings are formatted with no arguments.
        String appName = getResources().getString(com.qq.e.R.string.app_name);
        String intro;
        String subtitle;
        String body1;
        String body2;
        String body3;
        String body4;

        if (fromType == 1) {
            intro = String.format(getResources().getString(R.string.hq), appName, appName);
            subtitle = String.format(getResources().getString(R.string.hr));

            body1 = String.format(getResources().getString(R.string.ht), appName, appName);
            body2 = String.format(getResources().getString(R.string.hs), appName, appName);

            body3 = String.format(getResources().getString(R.string.hv), appName);
            body4 = String.format(getResources().getString(R.string.hu), appName);
        }else {
            intro = String.format(getResources().getString(R.string.mv), appName);
            subtitle = String.format(getResources().getString(R.string.mw));

            body1 = String.format(getResources().getString(R.string.my), appName, appName);
            body2 = String.format(getResources().getString(R.string.mx), appName, appName);

            body3 = String.format(getResources().getString(R.string.n0), appName);
            body4 = String.format(getResources().getString(R.string.mz), appName);
        }

        introText.setText(intro);
        subtitleText.setText(subtitle);
        bodyText1.setText(body1);
        bodyText3.setText(body3);

        // body2 and body4 get color fp on characters [0,5) and color gz on [5,length). For a
        // 12-character text that is [0,5) and [5,12). Each of these texts needs at least 5
        // characters, because setSpan rejects an end past the text length.
        SpannableString span = new SpannableString(body2);
        ForegroundColorSpan colorYell = new ForegroundColorSpan(ResourceUtils.getColor(R.color.gz));
        ForegroundColorSpan colorGreen = new ForegroundColorSpan(ResourceUtils.getColor(R.color.fp));
        span.setSpan(colorGreen, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(colorYell, 5, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bodyText2.setText(span);

        // The same two span objects are attached again to this new text, with the same 5-character
        // split.
        span = new SpannableString(body4);
        span.setSpan(colorGreen, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(colorYell, 5, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bodyText4.setText(span);

        // Only color gz is applied here, from index 5 on, so the first five characters keep the
        // TextView's own text color.
        span = new SpannableString(ResourceUtils.getString(R.string.o0));
        span.setSpan(colorYell, 5, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpLink.setText(span);

    }

    /**
     * Only the five views given this listener in initViews arrive here, so bodyText1 and bodyText3
     * never trigger anything. Any other id falls to the default branch and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.z5:
                AppLauncher.openPermissionSettings();
                break;
            case R.id.z6:
                // When openExtraSettings returns false, a toast asks the user to change the
                // setting by hand.
                if (!AppLauncher.openExtraSettings()) {
                    ToastUtils.show("暂不支持你的手机快速跳转,请自行设置");
                }
                break;
            case R.id.a32:
            case R.id.a34:
            case R.id.a0e:
                H5Navigator.startH5(activity, ApiUrls.authorityHelpUrl);
                break;
            default:
                break;
        }
    }
}
