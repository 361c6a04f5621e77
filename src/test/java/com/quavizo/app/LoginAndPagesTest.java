/*
 * The login, register, password reset, phone binding, certification, cancellation and comment
 * flows are driven through the real pages hosted in FragmentHolderActivity, against the per-test
 * server that AppTestBase starts. Most steps type into fields and click, then use waitFor until a
 * toast text, a change of login state or a new top fragment shows up, because server replies
 * arrive on other threads. Verification codes are read back through server.code after the page has
 * requested them, and are then typed in the way a user would type them. Tests share only the
 * server's data and the singleton user model that the base class resets.
 */
package com.quavizo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavizo.app.aprajna.view.comment.AopMyCommentCenterFragment;
import com.quavizo.app.aprajna.view.main.AopUserMainFragment;
import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.login.AuditLoginFragment;
import com.quavizo.app.audit.view.login.AuditRegisterFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.view.FragmentHolderActivity;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.core.view.user.CancellationOneFragment;
import com.quavizo.app.newproject.R;

import android.text.InputType;
import android.view.View;
import com.quavizo.app.audit.view.login.AuditResetPasswordFragment;
import com.quavizo.app.audit.vm.login.AuditLoginViewModel;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class LoginAndPagesTest extends AppTestBase {

    /** The user centre with the login page opened over it by a row that needs an account. */
    private FragmentHolderActivity openLoginOverUserCentre() {
        // While logged out, the message row pushes the login page over the user centre, so a
        // successful login later pops back to AopUserMainFragment.
        FragmentHolderActivity page = openPage(AopUserMainFragment.class);
        click(page, R.id.my_message);
        return page;
    }

    @Test
    public void emptyFieldsToastTheirHintsAndTheButtonWaitsForTheAgreement() {
        FragmentHolderActivity page = openPage(AuditLoginFragment.class);
        // The login button stays disabled until the agreement box is ticked.
        assertFalse(view(page, R.id.btn_login).isEnabled());
        // Clicking the agreement text ticks the box, which in turn enables the button.
        click(page, R.id.tv_register_agreement);
        assertTrue(((CheckBox) view(page, R.id.cb_agreement)).isChecked());
        assertTrue(view(page, R.id.btn_login).isEnabled());

        // The username is checked before the password. An empty username gives the username hint,
        // and only once a name is present does the empty password give the password hint.
        type(page, R.id.et_username, "");
        click(page, R.id.btn_login);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_username, "test001");
        click(page, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt sends a login.
        assertFalse(LhhUserInfoModel.getInstance().isLoggedIn());

        click(page, R.id.cb_password_visible_phone);
        // Ticking the visibility box switches the password field to a visible-password input type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) view(page, R.id.et_password)).getInputType());
        // Under the default market type the record line is shown, unlike the market type 2 case in
        // the next test.
        assertEquals(View.VISIBLE, view(page, R.id.tv_record).getVisibility());
        click(page, R.id.btn_register);
        assertTrue(page.getTopFragment() instanceof AuditRegisterFragment);
    }

    @Test
    public void forgotPasswordResetsItWithTheSentCodeAndTheRecordLineFollowsTheMarketType() {
        // commit writes synchronously, so the market type is in place before the page is created
        // and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_MARKET_INIT", 0).edit()
                .putInt("SP_MARKET_INIT_INDEX_MODEL_TYPE", 2).commit();
        FragmentHolderActivity page = openPage(AuditLoginFragment.class);
        // With market type 2 the record line is hidden.
        assertEquals(View.GONE, view(page, R.id.tv_record).getVisibility());
        click(page, R.id.btn_forget_password);
        assertTrue(page.getTopFragment() instanceof AuditResetPasswordFragment);
        type(page, R.id.et_mobile, "13800138000");
        click(page, R.id.tv_get_code);
        // code returns null until the page's code request has reached the server.
        waitFor(() -> server.code("13800138000") != null);
        type(page, R.id.et_code, server.code("13800138000"));
        type(page, R.id.et_password, "reset1");
        click(page, R.id.btn_submit);
        waitFor(() -> "密码已重置".equals(ShadowToast.getTextOfLatestToast()));
        // The new password logs in test002, which shows that the reset applied to the account this
        // phone is bound to.
        new AuditLoginViewModel().login("test002", "reset1", null);
        waitFor(() -> LhhUserInfoModel.getInstance().isLoggedIn());
    }

    @Test
    public void aRightPasswordLogsInAndTheUserCentreShowsTheUser() throws Exception {
        FragmentHolderActivity page = openLoginOverUserCentre();
        type(page, R.id.et_username, "test001");
        type(page, R.id.et_password, "654321");
        click(page, R.id.tv_register_agreement);
        click(page, R.id.btn_login);
        // A wrong password leaves the user logged out and only gives the error toast.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A second server that answers every request with status 200 and no body, because a length
        // of -1 means no response body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
        // Evicting pooled connections stops OkGo from reusing a kept-alive connection to the real
        // server, which would ignore the new proxy port.
        OkGo.CLIENT.connectionPool().evictAll();
        click(page, R.id.btn_login);
        // Closing the loading dialog marks the end of the request. An empty reply must neither log
        // in nor leave the login page.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        empty.stop(0);
        // The proxy port is restored and the pool evicted again before the next login, so that
        // login reaches the real server.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        OkGo.CLIENT.connectionPool().evictAll();
        assertTrue(page.getTopFragment() instanceof AuditLoginFragment);

        type(page, R.id.et_password, "123456");
        click(page, R.id.btn_login);
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // test001 maps to uid 1001 in the server's data, and its nickname is built from that uid.
        assertEquals(1001, LhhUserInfoModel.getInstance().getUserInfo().getUid());
        // After a successful login the login page is popped, leaving the user centre on top and
        // redrawn.
        assertTrue(page.getTopFragment() instanceof AopUserMainFragment);
        assertEquals("玩家1001", text(page, R.id.tv_user_nickname));
        // The username that logged in is stored as the last username, and the login page uses it
        // for prefill.
        assertEquals("test001", LhhUserInfoModel.getInstance().getLastUsername());
    }

    @Test
    public void historyDialogFillsTheUsernameAndAnAgreementVisitTicksTheBox() {
        LhhUserInfoModel.getInstance().saveUsername("test002");
        // The name saved last is the one prefilled into the username field. Position 1 of the
        // history list holds the name saved before it.
        LhhUserInfoModel.getInstance().saveUsername("test001");
        FragmentHolderActivity page = openPage(AuditLoginFragment.class);
        assertEquals("test001", text(page, R.id.et_username));
        click(page, R.id.btn_history_account);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        // Idling delivers the item-click handler that fills the field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("test002", text(page, R.id.et_username));

        click(page, R.id.tv_user_agreement);
        // The agreement opens BrowserActivity for a result. Returning from it ticks the box even
        // when the result is RESULT_CANCELED.
        Intent browser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        shadowOf(page).receiveResult(browser, Activity.RESULT_CANCELED, null);
        assertTrue(((CheckBox) view(page, R.id.cb_agreement)).isChecked());
    }

    @Test
    public void bindPhoneWithTheSentCodeShowsTheNewPhoneInTheUserCentre() {
        login("test001");
        FragmentHolderActivity page = openPage(AopUserMainFragment.class);
        click(page, R.id.ll_bind_phone);
        // Submitting with an empty phone field gives the hint toast and sends no request.
        click(page, R.id.btn_submit);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_mobile, "13900000003");
        click(page, R.id.tv_get_code);
        waitFor(() -> server.code("13900000003") != null);
        type(page, R.id.et_code, server.code("13900000003"));
        click(page, R.id.btn_submit);
        // A successful binding pops the bind page, and the user centre redraws with the new phone.
        waitFor(() -> page.getTopFragment() instanceof AopUserMainFragment);
        assertEquals("13900000003", text(page, R.id.tv_user_bind_phone));
    }

    @Test
    public void certificationShowsTheMaskedNameInTheUserCentre() {
        login("test001");
        FragmentHolderActivity page = openPage(AopUserMainFragment.class);
        click(page, R.id.ll_real_name_system);
        type(page, R.id.et_real_name, "李四");
        type(page, R.id.et_idcard, "110101199202021111");
        click(page, R.id.btn_submit);
        waitFor(() -> page.getTopFragment() instanceof AopUserMainFragment);
        // The name is shown as its first character followed by a star. The 18-digit id is shown as
        // its first four and last four digits, with the ten digits between them starred.
        assertEquals("李*,1101**********1111", text(page, R.id.tv_real_name_system));
    }

    @Test
    public void registerLogsTheNewUserInAndCancellationLogsOut() {
        // Registering needs no earlier login, and success logs the new account in.
        FragmentHolderActivity page = openPage(AuditRegisterFragment.class);
        type(page, R.id.et_username, "newbie");
        type(page, R.id.et_password, "pw1234");
        click(page, R.id.btn_submit);
        waitFor(() -> LhhUserInfoModel.getInstance().isLoggedIn());
        assertEquals("newbie", LhhUserInfoModel.getInstance().getUserInfo().getUsername());

        // The cancellation page runs in a second holder activity. Confirming there logs out and
        // finishes that activity.
        FragmentHolderActivity cancel = openPage(CancellationOneFragment.class);
        click(cancel, R.id.btn_confirm);
        waitFor(() -> !LhhUserInfoModel.getInstance().isLoggedIn());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void aCommentPostedWithCommentAddShowsInMyComments() {
        login("test001");
        // The comment is posted straight through the repository instead of the UI, so only the
        // listing page is exercised here.
        AuditUserRepository repository = new AuditUserRepository();
        List<BaseVo> answers = new ArrayList<>();
        // params is given the api name followed by key and value pairs. No files and no success
        // callback are passed. The parsed reply goes to answers, so its size counts the replies
        // received.
        repository.commentAdd(AuditUserRepository.params("comment_add", "content", "很好玩"), null, null,
                repository.parse(BaseVo.class, null, answers::add));
        waitFor(() -> answers.size() == 1);
        FragmentHolderActivity page = openPage(AopUserMainFragment.class);
        click(page, R.id.my_comment);
        assertTrue(page.getTopFragment() instanceof AopMyCommentCenterFragment);
        ViewGroup list = view(page, R.id.ll_list);
        // The list fills asynchronously, so the wait lasts until it has exactly one row and that
        // row's text holds the posted content.
        waitFor(() -> list.getChildCount() == 1 && ((TextView) list.getChildAt(0)).getText().toString().contains("很好玩"));
    }
}
