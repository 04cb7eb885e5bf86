/*
 * Shares a web-page ShareData to WeChat as a session and as a timeline message, and reads the
 * extras of each started activity's intent: URL, title, description, thumbnail bytes and the scene
 * value, 0 for session and 1 for timeline. After the share type is changed to 1, sharing starts no
 * activity.
 */
package com.pelraria.business.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    @Test
    public void webPageShareSendsTheShareDataToWeChat() {
        TestSupport.bootstrap();
        Application app = RuntimeEnvironment.getApplication();
        ShareData data = new ShareData();
        data.setShareType(3);
        data.setUrl("http://127.0.0.1/invite");
        data.setTitle("一起走路赚钱");
        data.setDescription("邀请你");
        data.setImageBytes(new byte[]{1, 2, 3});

        new WeChatShare().shareToSession(app, data);
        // getNextStartedActivity consumes the intent, so each later call sees only starts made
        // after it.
        Bundle session = shadowOf(app).getNextStartedActivity().getExtras();
        assertEquals("http://127.0.0.1/invite", session.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("一起走路赚钱", session.getString("_wxobject_title"));
        assertEquals("邀请你", session.getString("_wxobject_description"));
        assertArrayEquals(new byte[]{1, 2, 3}, session.getByteArray("_wxobject_thumbdata"));
        assertEquals(0, session.getInt("_wxapi_sendmessagetowx_req_scene"));

        new WeChatShare().shareToTimeline(app, data);
        assertEquals(1, shadowOf(app).getNextStartedActivity().getExtras().getInt("_wxapi_sendmessagetowx_req_scene"));

        data.setShareType(1);
        new WeChatShare().shareToSession(app, data);
        // With share type 1 nothing is started, so the queue of started activities is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
