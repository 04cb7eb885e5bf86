/*
 * Shows TipView.createTipView through ToastUtils.show and reads the latest toast from ShadowToast.
 * The text view inside the toast's custom view carries the tip and the toast is centred. An empty
 * tip leaves the layout's default text in place.
 */
package com.pelraria.common.reminder;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TipViewTest {

    @Before
    public void setUp() {
        TestSupport.bootstrap();
    }

    @Test
    public void tipViewIsShownAsACentredToast() {
        ToastUtils.show(TipView.createTipView("恭喜获得20金币"));

        Toast toast = ShadowToast.getLatestToast();
        TextView tip = toast.getView().findViewById(R.id.zc);
        assertEquals("恭喜获得20金币", tip.getText().toString());
        // Centring is checked on the toast itself, not on its view.
        assertEquals(Gravity.CENTER, toast.getGravity());

        // An empty tip keeps the layout's own text.
        ToastUtils.show(TipView.createTipView(""));
        TextView empty = ShadowToast.getLatestToast().getView().findViewById(R.id.zc);
        assertEquals("提示", empty.getText().toString());
    }
}
