/*
 * Renders the sleep widgets on a bare activity and checks what they draw, measure and show. Native
 * graphics mode makes drawing produce real pixels, so the wave ring can be sampled by alpha. Each
 * test first runs the shared sleep set-up.
 */
package com.pelraria.busniess.sleep.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelraria.business.utils.DisplayUtils;
import com.pelraria.busniess.sleep.SleepTests;
import com.pelraria.busniess.sleep.bean.MusicDetailBean;
import com.pelraria.busniess.sleep.bean.SleepHomeBean;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SleepViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        SleepTests.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Bitmap draw(View view) {
        // UNSPECIFIED (0) lets the view choose its own size. The bitmap is made to that size, so a
        // view measuring zero wide or high would make createBitmap throw.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theWavesDrawTheirRingWhileRunningAndTheSquaresKeepTheirSize() {
        SleepWaveView waves = new SleepWaveView(activity);
        int size = DisplayUtils.dpToPx(300);
        // The sample point is on the horizontal centre line, 100 dp right of the centre of the 300
        // dp view, so at 250 dp.
        int ring = size / 2 + DisplayUtils.dpToPx(100);
        Bitmap running = draw(waves);
        assertEquals(size, running.getWidth());
        // While running, the ring is nearly opaque there: alpha above 200 of 255.
        assertTrue(Color.alpha(running.getPixel(ring, size / 2)) > 200);
        waves.stop();
        draw(waves);
        // The first frame drawn after stop() is not checked. Only the one after it must be fully
        // transparent at that point.
        assertEquals(0, Color.alpha(draw(waves).getPixel(ring, size / 2)));

        SleepCutDownView countdown = new SleepCutDownView(activity);
        countdown.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // With no constraint from its parent, the countdown view measures as a 200 dp square.
        assertEquals(DisplayUtils.dpToPx(200), countdown.getMeasuredWidth());
        assertEquals(countdown.getMeasuredWidth(), countdown.getMeasuredHeight());
    }

    @Test
    public void theBubbleAndTheMusicSheetShowTheirState() {
        SleepBubbleView bubble = new SleepBubbleView(activity);
        TextView stars = bubble.findViewById(R.id.a2g);
        bubble.bind(new Gson().fromJson("{\"star\":3,\"coin\":30,\"position_type\":1}",
                SleepHomeBean.SleepBubbleBean.class), 1, 1, 10, true);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // A bubble with 3 stars, 30 coins and a position shows its star count in colour hv.
        assertEquals("3", stars.getText().toString());
        assertEquals(activity.getColor(R.color.hv), stars.getCurrentTextColor());
        // Marked as got (is_got 1), the same bubble is hidden completely (GONE).
        bubble.bind(new Gson().fromJson("{\"star\":3,\"coin\":30,\"is_got\":1}",
                SleepHomeBean.SleepBubbleBean.class), 1, 1, 10, false);
        assertEquals(View.GONE, bubble.getVisibility());

        BottomSettingView sheet = new BottomSettingView(activity);
        // The sheet is attached to the activity and hidden first, so show() starts from the hidden
        // state.
        activity.setContentView(sheet);
        sheet.setVisibility(View.GONE);
        List<MusicDetailBean> music = new Gson().fromJson("[{\"musicName\":\"细雨\",\"pause\":true},"
                + "{\"musicName\":\"海浪\",\"pause\":true}]", new TypeToken<List<MusicDetailBean>>() {
        }.getType());
        sheet.setDataList(music);
        sheet.show();
        // Marks the piece at index 1 as playing while the other stays paused, so row 1 gets s2 and
        // row 0 keeps s4.
        sheet.updatePause(false, 1);
        // Half a second of looper time lets queued work, such as the list's layout, run before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = sheet.findViewById(R.id.c2);
        ImageView first = list.getChildAt(0).findViewById(R.id.sleep_music_state);
        ImageView second = list.getChildAt(1).findViewById(R.id.sleep_music_state);
        assertEquals(R.drawable.s4, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.s2, shadowOf(second.getDrawable()).getCreatedFromResId());
        // c3 closes the sheet. The check only requires it to be not VISIBLE, so either GONE or
        // INVISIBLE passes.
        sheet.findViewById(R.id.c3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(View.VISIBLE, sheet.getVisibility());
    }
}
