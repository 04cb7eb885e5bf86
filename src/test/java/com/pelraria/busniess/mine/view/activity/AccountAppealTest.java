/*
 * Robolectric tests of the account security and appeal screens against the in-process
 * BackendServer store. Each test logs in with StartApp.login, arranges the server's state, builds
 * the activities and drives them with taps. Results are read from the activities Robolectric
 * records as started, the latest dialog or toast, and the appeals the store collected.
 */
package com.pelraria.busniess.mine.view.activity;

import static com.pelraria.testing.StartApp.await;
import static com.pelraria.testing.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.testing.StartApp;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class AccountAppealTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void securityOpensHelpAndAppealAndAFrozenAccountAppeals() {
        StartApp.login("tok-frozen", "8803", "小刚");
        // Putting the token in the server's frozen set is what lets the appeal be accepted; the
        // second test leaves its token out and is refused.
        BackendServer.STORE.start.frozen.add("tok-frozen");
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        tap(security.findViewById(R.id.rw));
        assertEquals(CommonH5Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(security.findViewById(R.id.rv));
        assertEquals(AccountAppealActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Robolectric only records started activities without launching them, so the appeal screen
        // is built here directly.
        AccountAppealActivity appeal = Robolectric.buildActivity(AccountAppealActivity.class).setup().get();
        ((EditText) appeal.findViewById(R.id.ez)).setText("  账号被误封了，请帮忙处理  ");
        assertTrue(appeal.findViewById(R.id.yu).isEnabled());
        tap(appeal.findViewById(R.id.yu));
        // Submitting first asks for confirmation, so the test waits for that dialog before tapping
        // its confirm button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(com.pelraria.business.R.id.core_ui_dialog_confirm));
        await(() -> !BackendServer.STORE.start.appeals.isEmpty());
        // Each stored appeal is an array with the text at index 1, and it must equal the input
        // without its outer spaces.
        assertEquals("账号被误封了，请帮忙处理", BackendServer.STORE.start.appeals.get(0)[1]);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBlankAppealIsRefusedAndANormalAccountNeedsNone() {
        StartApp.login("tok-ok", "8804", "小亮");
        AccountAppealActivity appeal = Robolectric.buildActivity(AccountAppealActivity.class).setup().get();
        EditText text = appeal.findViewById(R.id.ez);
        // Whitespace alone counts as blank, and the refusal toast is read at once without await.
        text.setText("   ");
        tap(appeal.findViewById(R.id.yu));
        assertEquals("请填写申诉内容", ShadowToast.getTextOfLatestToast());

        text.setText("申诉");
        tap(appeal.findViewById(R.id.yu));
        // This toast follows the server's answer, so it is awaited, and the store must still hold
        // no appeal.
        await(() -> "您的账号状态正常，无需申诉".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(BackendServer.STORE.start.appeals.isEmpty());
    }
}
