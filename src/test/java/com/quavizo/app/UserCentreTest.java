/*
 * These tests check that the user centre pages redraw from LhhUserInfoModel as login state, bound
 * phone, nickname, avatar and certification change. The pages covered are both AopUserMainFragment
 * variants, AuditUserMainFragment and the Audit2MainActivity launcher. The launcher starts its
 * sub-pages in FragmentHolderActivity for a result and redraws on RESULT_OK. The fragment pages
 * push their sub-pages inside the same activity and redraw on a fragment result. Native graphics
 * mode is used so that Bitmap.compress writes real JPEG bytes for the avatar upload tests.
 * Server-side effects are checked through toasts and model fields that waitFor polls.
 */
package com.quavizo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.quavizo.app.aprajna.view.main.AopUserMainFragment;
import com.quavizo.app.aprajna.view.main.AopUserMainFragment2;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.login.AuditLoginFragment;
import com.quavizo.app.audit.view.user.AuditBindPhoneFragment;
import com.quavizo.app.audit2.view.Audit2MainActivity;
import com.quavizo.app.core.view.FragmentHolderActivity;
import com.quavizo.app.newproject.R;

import android.provider.MediaStore;
import android.view.ViewGroup;
import com.quavizo.app.aprajna.view.main.AopMyAccountFragment;
import com.quavizo.app.aprajna.view.other.message.AopMessageMainFragment;
import com.quavizo.app.audit.AuditConstant;
import com.quavizo.app.audit.view.user.AuditModifyPasswordFragment;
import com.quavizo.app.audit.view.user.AuditUserMainFragment;
import com.quavizo.app.config.AppConfig;
import com.quavizo.app.core.ui.eventbus.EventCenter;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.core.view.user.CancellationOneFragment;
import com.quavizo.app.utils.photo.CropFileUtils;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest extends AppTestBase {

    /**
     * The launcher is opened through test.open, so it is registered for teardown like any other
     * activity.
     */
    private static Audit2MainActivity openLauncher(AppTestBase test) {
        return test.open(Audit2MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), Audit2MainActivity.class));
    }

    @Test
    public void loggedOutThenLoggedInRendersTheUserWithMasking() {
        // When logged out, the page shows a placeholder nickname and hides both the account block
        // and the logout button.
        FragmentHolderActivity page = openPage(AopUserMainFragment.class);
        assertEquals("未登录", text(page, R.id.tv_user_nickname));
        assertEquals(View.GONE, view(page, R.id.ll_layout_account).getVisibility());
        assertEquals(View.GONE, view(page, R.id.btn_logout).getVisibility());

        // The login happens while the page is already open. The assertions show that the page
        // redraws without being reopened, since login idles the looper through waitFor.
        login("test002");
        assertEquals("玩家1002", text(page, R.id.tv_user_nickname));
        // In the server's data test002 has a bound phone and a certification, and test001 has
        // neither.
        assertEquals("13800138000", text(page, R.id.tv_user_bind_phone));
        assertEquals("张*,1101**********1234", text(page, R.id.tv_real_name_system));
        assertEquals(View.VISIBLE, view(page, R.id.btn_logout).getVisibility());
    }

    @Test
    public void aRowNeedingAnAccountOpensTheLoginPage() {
        // The second variant of the user centre also sends account rows to the login page while
        // logged out.
        FragmentHolderActivity page = openPage(AopUserMainFragment2.class);
        click(page, R.id.my_message);
        assertTrue(page.getTopFragment() instanceof AuditLoginFragment);
    }

    @Test
    public void bindPhoneResultRedrawsOnlyWhenOk() {
        login("test001");
        FragmentHolderActivity page = openPage(AopUserMainFragment.class);
        click(page, R.id.ll_bind_phone);
        assertTrue(page.getTopFragment() instanceof AuditBindPhoneFragment);
        // Only the model is changed here, so the new phone shows only if the page redraws from it.
        LhhUserInfoModel.getInstance().getUserInfo().setMobile("13900000001");
        page.pop();
        // Popping without a result leaves the old unset placeholder on screen.
        assertEquals("未设置", text(page, R.id.tv_user_bind_phone));

        click(page, R.id.ll_bind_phone);
        ((SupportFragment) page.getTopFragment()).setFragmentResult(SupportFragment.RESULT_OK, null);
        // Setting RESULT_OK on the bind page before popping makes the user centre redraw from the
        // model.
        page.pop();
        assertEquals("13900000001", text(page, R.id.tv_user_bind_phone));
    }

    @Test
    public void logoutAfterConfirmRedrawsLoggedOut() {
        login("test001");
        FragmentHolderActivity page = openPage(AopUserMainFragment2.class);
        // Logout first asks for confirmation, and the positive button confirms it.
        click(page, R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the logout and the redraw before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LhhUserInfoModel.getInstance().isLoggedIn());
        assertEquals("未登录", text(page, R.id.tv_user_nickname));
    }

    @Test
    public void praiseToastShowsTheCountFetchedOnRefresh() {
        login("test001");
        FragmentHolderActivity page = openPage(AopUserMainFragment.class);
        click(page, R.id.my_like);
        // The toast carries the fetched count only after the fetch has answered. The click is
        // therefore repeated on each poll until the toast matches the count of 12 that the server
        // gives for test001.
        waitFor(() -> {
            view(page, R.id.my_like).performClick();
            return "被赞12次，真棒！".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void aPickedImageIsCompressedUploadedAndShown() throws Exception {
        // With storage granted, picking an image goes ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        login("test001");
        Audit2MainActivity launcher = openLauncher(this);
        // The avatar row opens a chooser dialog with an album entry and a camera entry.
        click(launcher, R.id.ll_user_mine);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A text file is returned as the picked image, so compression fails. The failure toasts
        // and closes the loading dialog.
        File notAnImage = File.createTempFile("avatar", ".txt");
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAnImage)));
        waitFor(() -> "图片压缩失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failure the chooser can be opened again, and the picker is started anew.
        click(launcher, R.id.ll_user_mine);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        pick = shadowOf(launcher).getNextStartedActivityForResult().intent;

        File image = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 400 by 300 JPEG at quality 100 is written, so that compression succeeds this
            // time.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The upload reply sets the user's icon to a URL under the server's upload path, and the
        // model is updated asynchronously after the success toast.
        waitFor(() -> LhhUserInfoModel.getInstance().getUserInfo().getUser_icon().startsWith("http://api.example/upload/"));
    }

    @Test
    public void nicknameDialogToastsTheHintWhenEmptyAndSubmitsText() {
        login("test001");
        Audit2MainActivity launcher = openLauncher(this);
        click(launcher, R.id.ll_user_nickname);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty field gives the hint toast and sends nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_nick_name)).setText("新昵称");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The model takes the new nickname only after the server answers, and the launcher's label
        // then follows it.
        waitFor(() -> "新昵称".equals(LhhUserInfoModel.getInstance().getUserInfo().getUser_nickname()));
        assertEquals("新昵称", text(launcher, R.id.tv_user_nickname));
    }

    @Test
    public void copyPutsTheCustomerServiceTextOnTheClipboard() {
        Audit2MainActivity launcher = openLauncher(this);
        // The copy button puts the customer service text on the clipboard and confirms with a
        // toast. No login is needed for this.
        click(launcher, R.id.tv_copy_kefu);
        ClipboardManager clipboard = (ClipboardManager) launcher.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("客服QQ：800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLauncherOpensPagesInFragmentHolderActivityAndRedrawsOnTheirResult() {
        login("test001");
        Audit2MainActivity launcher = openLauncher(this);
        click(launcher, R.id.ll_bind_phone);
        // The launcher starts FragmentHolderActivity for a result and names the page to host in
        // EXTRA_FRAGMENT.
        Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(FragmentHolderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(AuditBindPhoneFragment.class.getName(), started.getStringExtra(FragmentHolderActivity.EXTRA_FRAGMENT));

        LhhUserInfoModel.getInstance().getUserInfo().setMobile("13900000002");
        // A RESULT_OK result makes the launcher redraw from the model, where the phone was changed
        // just before.
        shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals("13900000002", text(launcher, R.id.tv_user_bind_phone));
    }
    @Test
    public void modifyPasswordNeedsABoundPhoneAndChangesItWithTheSentCode() {
        login("test001");
        FragmentHolderActivity page = openPage(AopUserMainFragment.class);
        click(page, R.id.ll_modify);
        // test001 has no bound phone, so the row gives a toast instead of opening the page.
        assertEquals("您还未绑定手机号", ShadowToast.getTextOfLatestToast());

        // Switching to test002 while the page stays open makes the same row open the modify page.
        login("test002");
        click(page, R.id.ll_modify);
        assertTrue(page.getTopFragment() instanceof AuditModifyPasswordFragment);
        // The code is sent to the phone already bound to the account, so no phone number is typed.
        click(page, R.id.tv_get_code);
        waitFor(() -> server.code("13800138000") != null);
        ((EditText) view(page, R.id.et_code)).setText(server.code("13800138000"));
        ((EditText) view(page, R.id.et_password)).setText("newpw1");
        click(page, R.id.btn_submit);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreementRecordAndCancelRowsOpenTheirPages() {
        login("test001");
        FragmentHolderActivity page = openPage(AopUserMainFragment2.class);
        click(page, R.id.ll_user_agreement);
        // The agreement rows start their activity without asking for a result and pass the
        // AppConfig address in the url extra.
        assertEquals(AppConfig.registerAgreementUrl, shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        click(page, R.id.ll_privacy_agreement);
        assertEquals(AppConfig.privacyAgreementUrl, shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        click(page, R.id.ll_record);
        // The record row opens BrowserActivity with a fixed address.
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("https://beian.miit.gov.cn/", record.getStringExtra("url"));
        click(page, R.id.ll_account_cancel);
        assertTrue(page.getTopFragment() instanceof CancellationOneFragment);
    }

    @Test
    public void accountsEntryAndMessagesListTheUsersServerData() {
        // The static flag is global and turns the like row into an accounts entry. It is reset in
        // finally so later tests see the default.
        AuditConstant.showMyAccounts = true;
        try {
            login("test001");
            FragmentHolderActivity page = openPage(AopUserMainFragment.class);
            assertEquals("我的领号", text(page, R.id.my_like));
            click(page, R.id.my_like);
            assertTrue(page.getTopFragment() instanceof AopMyAccountFragment);
            ViewGroup accounts = view(page, R.id.ll_list);
            // The server's data gives test001 two accounts and two messages, and both lists fill
            // asynchronously.
            waitFor(() -> accounts.getChildCount() == 2);
            assertTrue(((TextView) accounts.getChildAt(0)).getText().toString().contains("仙侠传说"));
            page.pop();
            click(page, R.id.my_message);
            assertTrue(page.getTopFragment() instanceof AopMessageMainFragment);
            ViewGroup messages = view(page, R.id.ll_list);
            waitFor(() -> messages.getChildCount() == 2);
        } finally {
            AuditConstant.showMyAccounts = false;
        }
    }

    @Test
    public void aRefusedCommunityFetchToastsTheServerMessage() {
        login("test001");
        openPage(AopUserMainFragment.class);
        // The token is replaced with a value the server refuses. Posting the login event makes the
        // open page fetch community data again, and the server's refusal message is shown as a
        // toast.
        LhhUserInfoModel.getInstance().getUserInfo().setToken("expired");
        EventBus.getDefault().post(new EventCenter(LhhUserInfoModel.EVENT_LOGIN));
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCameraEntryTakesAPhotoThroughThePermissionTip() throws Exception {
        // Camera and storage are granted so the camera path needs only the app's own tip dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        login("test001");
        FragmentHolderActivity page = openPage(AopUserMainFragment2.class);
        click(page, R.id.profile_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // The tip dialog must be confirmed before the capture intent is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Before any photo file has been written, a RESULT_OK capture gives the compression
        // failure toast and closes the loading dialog.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> "图片压缩失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(page, R.id.profile_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        capture = shadowOf(page).getNextStartedActivityForResult().intent;
        // The photo is written to the crop target file that the page reads after the capture
        // returns, so compression and upload succeed this time.
        try (FileOutputStream out = new FileOutputStream(CropFileUtils.getFile(page, CropFileUtils.cropTarget))) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAccountCentreShowsTheUserAndClosesOnLogout() {
        login("test002");
        FragmentHolderActivity page = openPage(AuditUserMainFragment.class);
        // This page prefixes its nickname and phone with labels, while the certification line has
        // the same masking as the other pages.
        assertEquals("昵称：玩家1002", text(page, R.id.tv_user_nickname));
        assertEquals("绑定手机：13800138000", text(page, R.id.tv_bind_phone));
        assertEquals("张*,1101**********1234", text(page, R.id.tv_real_name_system));
        click(page, R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LhhUserInfoModel.getInstance().isLoggedIn());
        // Confirming logout here also finishes the hosting activity.
        assertTrue(page.isFinishing());
    }
}
