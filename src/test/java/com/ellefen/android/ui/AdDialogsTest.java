/*
 * Shows the three ad dialogs, CleanWasteAdDialog, CleanAdDialog and WifiInfoAdDialog, with a
 * bignormal material. It checks their text, the material view's title and the CloseListener calls.
 * setUp loads the material once through AdLoader and waits for it. The second test passes null
 * material and params to show that the ad area is hidden while the dialog still shows. closedBy
 * gains one token per listener call, so its final string checks both the kind and the order of the
 * closes.
 */
package com.ellefen.android.ui;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.shadow.branch.AdLoader;
import android.shadow.branch.MediationBootstrap;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ellefen.android.ad.popup.wifi.model.WifiInfo;
import com.ellefen.android.reward.flow.CloseListener;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {

    /**
     * The host activity is placed in DisplayParams.activity for every dialog.
     */
    private Activity host;
    private BigImageAdMaterial material;
    /**
     * Starts empty, so the final comparison sees exactly the calls made in the test.
     */
    private String closedBy = "";

    private final CloseListener listener = new CloseListener() {
        @Override
        public void onClose() {
            closedBy += "close;";
        }

        @Override
        public void onBack() {
            closedBy += "back;";
        }
    };

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        host = Robolectric.setupActivity(Activity.class);
        AdRequest request = new AdRequest();
        request.setSlotType("bignormal");
        // Only the slot type is set on this request, unlike AdLoaderTest, which also sets adType
        // 1.
        AdLoader.loadNativeAd("bignormal", false, request, new AdLoadListener<BigImageAdMaterial>() {
            @Override
            public boolean onLoaded(BigImageAdMaterial m) {
                material = m;
                // Returning true takes the material, so every dialog in the tests can show the
                // same object.
                return true;
            }

            @Override
            public void onError(LoadMaterialError error) {
            }
        });
        waitFor(() -> material != null);
    }

    /**
     * A fresh DisplayParams for each call; only activity is set, and the other fields keep their
     * defaults.
     */
    private DisplayParams params() {
        DisplayParams params = new DisplayParams();
        params.activity = host;
        return params;
    }

    /**
     * Each dialog's material view is a CleanMateralView whose title view shows the loaded ad's
     * title.
     */
    private static String adTitle(View materialView) {
        return ((CleanMateralView) materialView).getTitleView().getText().toString();
    }

    @Test
    public void eachDialogShowsTheAdAndReportsCloseAndBack() {
        CleanWasteAdDialog waste = new CleanWasteAdDialog(host, listener);
        // 3.5f is the cleaned size; the headline shows it as 3.5 followed by M.
        waste.showAd(material, params(), 3.5f);
        TextView headline = waste.findViewById(R.id.tv_title);
        assertEquals("已清理3.5M垃圾", headline.getText().toString());
        // The size between the fixed prefix and the "M" is highlighted.
        Spanned spanned = (Spanned) headline.getText();
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        // The prefix takes characters 0 to 2 and "3.5" takes 3 to 5, so the span runs from 3 to 6
        // and stops just before M.
        assertEquals(3, spanned.getSpanStart(span));
        assertEquals(6, spanned.getSpanEnd(span));
        assertEquals("广点通示例广告", adTitle(waste.findViewById(R.id.adv_com_material_view)));
        waste.findViewById(R.id.iv_close).performClick();
        // Clicking close dismisses the dialog and calls onClose, which adds the first "close;".
        assertFalse(waste.isShowing());

        CleanAdDialog clean = new CleanAdDialog(host, listener);
        clean.showAd(material, params());
        assertTrue(clean.isShowing());
        // A back press calls onBack, which adds "back;".
        clean.onBackPressed();

        WifiInfo wifi = new WifiInfo();
        // The SSID is quoted the way the platform reports network names, and the dialog shows it
        // without the quotes as Home.
        wifi.ssid = "\"Home\"";
        wifi.signalDesc = "强";
        wifi.connectCount = 3;
        wifi.speedDesc = "12M/s";
        WifiInfoAdDialog wifiDialog = new WifiInfoAdDialog(host, listener);
        wifiDialog.showAd(material, params(), wifi);
        assertEquals("Home", ((TextView) wifiDialog.findViewById(R.id.tv_wifi_name)).getText().toString());
        // connectCount 3 is shown with a suffix after the number.
        assertEquals("3次", ((TextView) wifiDialog.findViewById(R.id.tv_wifi_connect_count_desc)).getText().toString());
        assertEquals("广点通示例广告", adTitle(wifiDialog.findViewById(R.id.adv_wifi_material_view)));
        wifiDialog.findViewById(R.id.iv_close).performClick();

        // One token per listener call, in order: the waste dialog's close, the clean dialog's
        // back, the wifi dialog's close.
        assertEquals("close;back;close;", closedBy);
    }

    @Test
    public void withoutAMaterialTheAdAreaIsHiddenAndAnUnknownNetworkNamed() {
        CleanAdDialog clean = new CleanAdDialog(host, listener);
        // With null material and params the dialog still shows; only the ad area is set to GONE.
        clean.showAd(null, null);
        assertTrue(clean.isShowing());
        assertEquals(View.GONE, clean.findViewById(R.id.adv_clean_material_view).getVisibility());

        WifiInfo wifi = new WifiInfo();
        // "<unknown ssid>" is the platform's text when the SSID cannot be read; the dialog
        // replaces it with its own unknown-network label.
        wifi.ssid = "<unknown ssid>";
        WifiInfoAdDialog wifiDialog = new WifiInfoAdDialog(host, listener);
        wifiDialog.showAd(null, null, wifi);
        assertEquals("未知的网络", ((TextView) wifiDialog.findViewById(R.id.tv_wifi_name)).getText().toString());
    }
}
