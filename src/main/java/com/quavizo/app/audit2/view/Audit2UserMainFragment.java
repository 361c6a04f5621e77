/*
 * Drives the signed-in user's profile page: avatar, nickname, username, bound phone, real-name
 * status, copyable contact lines, a record link, agreements, account cancellation and logout.
 * refreshUserInfo reads the cached user from the LhhUserInfoModel singleton and fills the views.
 * It runs on initView, after a re-login, and when the bind-phone or certification page returns.
 * Edits go through AuditSubViewModel (modifyNickname, uploadUserIcon), and each success then calls
 * refreshUserData. An avatar change flows from the picker dialog through a permission tip, the
 * album or camera, onActivityResult, compressAction and userPortraitUpload. The phoneBound flag
 * links the refresh code to the click handlers.
 */
package com.quavizo.app.audit2.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.sub.vm.AuditSubViewModel;
import com.quavizo.app.audit.view.user.AuditBindPhoneFragment;
import com.quavizo.app.audit.view.user.AuditCertificationFragment;
import com.quavizo.app.audit.view.user.AuditModifyPasswordFragment;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.config.AppConfig;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.ui.dialog.CustomDialog;
import com.quavizo.app.core.view.FragmentHolderActivity;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.core.view.user.CancellationOneFragment;
import com.quavizo.app.glide.GlideCircleTransform;
import com.quavizo.app.newproject.R;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.PermissionHelper;
import com.quavizo.app.utils.photo.CropFileUtils;
import com.quavizo.app.utils.sdcard.SdCardManager;

import java.io.File;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

public class Audit2UserMainFragment extends BaseFragment<AuditSubViewModel> implements View.OnClickListener {
    /**
     * Lets onFragmentResult tell which child page returned: 2001 is phone binding and 2002 is
     * certification. The album code 2000 is declared further down and arrives through
     * onActivityResult instead.
     */
    private static final int REQUEST_BIND_PHONE = 2001;
    private static final int REQUEST_CERTIFICATION = REQUEST_BIND_PHONE + 1;

    private LinearLayout mineLayout;
    private AppCompatImageView profileImage;
    private LinearLayout loginLayout;
    private TextView usernameText;
    private LinearLayout nicknameLayout;
    private TextView nicknameText;
    private LinearLayout bindPhoneLayout;
    private TextView phoneText;
    private LinearLayout modifyLayout;
    private LinearLayout realNameLayout;
    private TextView realNameText;
    private ImageView realNameArrow;
    private TextView kefuText;
    private TextView copyKefuText;
    private TextView emailText;
    private TextView copyEmailText;
    private LinearLayout recordLayout;
    private TextView recordText;
    private LinearLayout logoutLayout;

    /**
     * Only showPhone and the logged-out branch of refreshUserInfo write this. onClick reads it to
     * tell the bind-phone page the current state and to allow the password change.
     */
    private boolean phoneBound = false;

    /**
     * Opens certification only after checkAuditLogin returns true. The name and id are the values
     * showRealName captured. They are masked when both were present and left as read otherwise,
     * which may be empty or null.
     */
    private void startCertification(String realName, String idCard, View v) {
        if (checkAuditLogin()) {
            startForResult(AuditCertificationFragment.newInstance(realName, idCard), REQUEST_CERTIFICATION);
        }
    }

    /**
     * Runs the login check and nothing else, so while this is the row's listener a tap never
     * reaches certification.
     */
    private void checkLoginForRealName(View v) {
        checkAuditLogin();
    }


    /**
     * Must run before refreshUserInfo, which writes into these fields. The real-name row gets no
     * listener here, because refreshUserInfo installs one to suit the login state.
     */
    private void bindViews() {
        mineLayout = findViewById(R.id.ll_user_mine);
        profileImage = findViewById(R.id.profile_image);
        loginLayout = findViewById(R.id.ll_layout_login);
        usernameText = findViewById(R.id.tv_username);
        nicknameLayout = findViewById(R.id.ll_user_nickname);
        nicknameText = findViewById(R.id.tv_user_nickname);
        bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        phoneText = findViewById(R.id.tv_user_bind_phone);
        modifyLayout = findViewById(R.id.ll_modify);
        realNameLayout = findViewById(R.id.ll_real_name_system);
        realNameText = findViewById(R.id.tv_real_name_system);
        realNameArrow = findViewById(R.id.iv_arrow_real_name_system);


        kefuText = findViewById(R.id.tv_kefu);
        copyKefuText = findViewById(R.id.tv_copy_kefu);

        emailText = findViewById(R.id.tv_ts_email);
        copyEmailText = findViewById(R.id.tv_copy_ts_email);

        recordLayout = findViewById(R.id.ll_record);
        recordText = findViewById(R.id.tv_record);

        logoutLayout = findViewById(R.id.ll_logout);

        // These six rows reach onClick through their view ids. The rows below get their own
        // lambdas instead.
        bindPhoneLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);


        String record = "京ICP备00000000号-1";
        // The record row is hidden for empty text and otherwise shown with that text.
        if (TextUtils.isEmpty(record)) {
            recordLayout.setVisibility(View.GONE);
        } else {
            recordLayout.setVisibility(View.VISIBLE);
            recordText.setText(record);
        }

        // Copies the trimmed text on display. The toast appears only when CommonUtils.copyString
        // returns true, so a failed copy shows nothing.
        copyKefuText.setOnClickListener(v -> {
            String txt = kefuText.getText().toString().trim();
            if (CommonUtils.copyString(_mActivity, txt)) {
                ToastT.success(_mActivity, "复制成功");
            }
        });
        copyEmailText.setOnClickListener(v -> {
            String txt = emailText.getText().toString().trim();
            if (CommonUtils.copyString(_mActivity, txt)) {
                ToastT.success(_mActivity, "复制成功");
            }
        });

        // Opens the in-app browser with the URL from AppConfig, passed under the "url" extra that
        // BrowserActivity is started with.
        findViewById(R.id.ll_user).setOnClickListener(v -> {
            Intent intent = new Intent(_mActivity, BrowserActivity.class);
            intent.putExtra("url", AppConfig.auditRegisterUrl);
            _mActivity.startActivity(intent);
        });


        findViewById(R.id.ll_private).setOnClickListener(v -> {
            Intent intent = new Intent(_mActivity, BrowserActivity.class);
            intent.putExtra("url", AppConfig.auditPrivacyUrl);
            _mActivity.startActivity(intent);
        });

        // Cancellation needs a login. startFragment may open it in a separate holder activity, as
        // its override below shows.
        findViewById(R.id.ll_cancellation).setOnClickListener(v -> {
            if (checkAuditLogin()) {
                startFragment(CancellationOneFragment.newInstance());
            }
        });
    }


    /**
     * Views of the portrait picker, looked up once when userPortraitPick first builds the dialog.
     */
    private TextView albumText;
    private TextView cameraText;
    private TextView cancelButton;

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.audit_fragment_user_main;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    /**
     * showSuccess and bindViews come first, because refreshUserInfo writes into the views that
     * bindViews looks up.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        bindViews();
        refreshUserInfo();
    }

    /**
     * Re-reads the model after a re-login so the page leaves the logged-out state without being
     * rebuilt.
     */
    @Override
    protected void onAuditUserReLogin() {
        super.onAuditUserReLogin();
        refreshUserInfo();
    }

    /**
     * When logged in, the three helpers fill the page from the model. Each returns early if
     * getUserInfo is null, leaving earlier text in place. When logged out, every field is reset to
     * placeholders and phoneBound becomes false.
     */
    private void refreshUserInfo() {
        if (LhhUserInfoModel.getInstance().isLoggedIn()) {
            setUserInfo();
            showPhone();
            showRealName();
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            profileImage.setImageResource(R.mipmap.ic_user_un_login);
            usernameText.setVisibility(View.GONE);
            nicknameText.setText("未登录");
            logoutLayout.setVisibility(View.GONE);

            phoneText.setText("未设置");
            phoneBound = false;

            realNameText.setText("未设置");
            realNameArrow.setVisibility(View.VISIBLE);
            // Replacing the listener matters because showRealName may have installed a lambda with
            // captured values. Without this, a logged-out tap would still reach
            // startCertification.
            realNameLayout.setOnClickListener(this::checkLoginForRealName);

        }
    }

    /**
     * Null user info leaves phoneText and phoneBound as they were. A mobile of "" or null shows
     * the placeholder and clears phoneBound. Any other value is shown as is and sets phoneBound.
     */
    private void showPhone() {
        LhhUserInfoVo.DataBean userInfoDataBean = LhhUserInfoModel.getInstance().getUserInfo();
        if (null == userInfoDataBean) {
            return;
        }
        String mobile = userInfoDataBean.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            phoneText.setText(mobile);
            phoneBound = true;
        } else {
            phoneText.setText("未设置");
            phoneBound = false;
        }
    }

    /**
     * Only when both the name and the id are non-empty are they masked, shown as "name,id" and the
     * arrow hidden. Otherwise the row shows the placeholder with the arrow. In both cases the
     * row's listener is replaced with one that captures the current values.
     */
    private void showRealName() {
        LhhUserInfoVo.DataBean userInfoDataBean = LhhUserInfoModel.getInstance().getUserInfo();
        if (null == userInfoDataBean) {
            return;
        }

        String name = userInfoDataBean.getReal_name();
        String idCard = userInfoDataBean.getIdcard();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)) {
            name = CommonUtils.maskRealName(name);
            idCard = CommonUtils.maskIdCard(idCard);

            realNameText.setText(name + "," + idCard);
            realNameArrow.setVisibility(View.GONE);
        } else {
            realNameText.setText("未设置");
            realNameArrow.setVisibility(View.VISIBLE);
        }

        // The lambda needs effectively final copies because name and idCard were reassigned by the
        // masking.
        final String finalName = name;
        final String finalIdCard = idCard;
        realNameLayout.setOnClickListener(v -> {
            startCertification(finalName, finalIdCard, v);
        });
    }

    private File avatarFile = null;

    /**
     * Glide loads the icon as a bitmap with a circular transform. Its second argument is the
     * screen density times 2, truncated to int; a density of 3.0 gives 6 and 1.5 gives 3. The
     * placeholder shows until the load ends.
     */
    private void setUserInfo() {
        LhhUserInfoVo.DataBean userInfoDataBean = LhhUserInfoModel.getInstance().getUserInfo();
        if (null == userInfoDataBean) {
            return;
        }

        Glide.with(_mActivity)
                .asBitmap()
                .load(userInfoDataBean.getUser_icon())
                .transform(new GlideCircleTransform(_mActivity, (int) (ScreenUtil.getDensity(_mActivity) * 2f)))
                .placeholder(R.mipmap.ic_user_login)
                .into(profileImage);
        nicknameText.setText(userInfoDataBean.getUser_nickname());
        usernameText.setText(userInfoDataBean.getUsername());
        usernameText.setVisibility(View.VISIBLE);

        // The file name is the username plus a fixed suffix, so each account maps to its own cache
        // file. A null username becomes the text "null" through string concatenation.
        avatarFile = new File(SdCardManager.getInstance().getCacheDir(), userInfoDataBean.getUsername() + "_image_headPortrait.jpg");
        setFileAvatar(avatarFile);
    }

    /**
     * The avatar, nickname, phone and password rows do nothing unless checkAuditLogin returns
     * true. The record and logout rows skip that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_mine:
                if (checkAuditLogin()) {
                    userPortraitPick();
                }
                break;
            case R.id.ll_user_nickname:
                if (checkAuditLogin()) {
                    showNicknameDialog();
                }
                break;
            case R.id.ll_bind_phone:
                if (checkAuditLogin()) {
                    // Passes the bound flag and the displayed text, which is the placeholder when
                    // no phone is bound.
                    startForResult(AuditBindPhoneFragment.newInstance(phoneBound, phoneText.getText().toString()), REQUEST_BIND_PHONE);
                }
                break;
            case R.id.ll_modify:
                if (checkAuditLogin()) {
                    // A password change is offered only once a phone is bound. Otherwise a warning
                    // toast is shown and nothing opens.
                    if (phoneBound) {
                        startFragment(AuditModifyPasswordFragment.newInstance());
                    } else {
                        ToastT.warning(_mActivity, "您还未绑定手机号");
                    }
                }
                break;
            case R.id.ll_record:
                BrowserActivity.launch(_mActivity, "https://beian.miit.gov.cn/");
                break;
            case R.id.ll_logout:
                userLogout();
                break;

            case R.id.ll_user_agreement:
                goUserAgreement();
                break;
            case R.id.ll_privacy_agreement:
                goPrivacyAgreement();
                break;
            default:
                break;


        }
    }


    /**
     * Refreshes whenever either child returns, whatever the resultCode, so changes show even if
     * the child set no result.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_PHONE || requestCode == REQUEST_CERTIFICATION) {
            refreshUserInfo();
        }
    }

    /**
     * Inside Audit2MainActivity, children open in FragmentHolderActivity; anywhere else they go on
     * the fragmentation library's stack. In the first case, to must be a SupportFragment for the
     * cast to succeed.
     */
    @Override
    public void startForResult(ISupportFragment to, int requestCode) {
        if (_mActivity instanceof Audit2MainActivity) {
            FragmentHolderActivity.startFragmentForResult(_mActivity, (SupportFragment) to, requestCode);
        } else {
            super.startForResult(to, requestCode);
        }
    }

    @Override
    public void startFragment(BaseFragment baseFragment) {
        if (_mActivity instanceof Audit2MainActivity) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, baseFragment);
        } else {
            super.startFragment(baseFragment);
        }
    }


    /**
     * Matched in onActivityResult to recognise the picked-image result.
     */
    private static final int REQUEST_CODE_ALBUM = 2000;


    /**
     * showNicknameDialog builds the edit field and the nickname dialog once and reuses them.
     * userPortraitPick does the same for portraitDialog.
     */
    private AppCompatEditText nicknameEdit;
    AlertDialog nicknameDialog;
    CustomDialog portraitDialog;

    /**
     * Trimmed empty input shows the field's hint as a toast and keeps the dialog open. Any other
     * text is sent to commitNickname.
     */
    private void onNicknameConfirmClick(View v) {
        String newNickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newNickname)) {
            ToastT.normal(nicknameEdit.getHint());
        } else {
            commitNickname(newNickname);
        }
    }

    /**
     * getButton returns null until the dialog is shown, hence the on-show hook and the null check.
     * Setting the button's own listener replaces AlertDialog's auto-dismiss, so the dialog closes
     * only in commitNickname's success branch.
     */
    private void bindNicknameConfirm(DialogInterface dialog) {
        View button = nicknameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (null != button) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNicknameConfirmClick(v);
                }
            });
        }
    }

    /**
     * A null file is ignored. The compressed output, not the picked file, is what gets uploaded.
     * A compression error closes the loading dialog and toasts.
     */
    private void compressAction(File file) {
        if (null == file) {
            return;
        }
        loading("正在压缩图片...");
        // The loading dialog stays open on success. userPortraitUpload then drives the loading
        // state, and its onAfter calls loadingComplete.
        Luban.compress(_mActivity, file)
                .l(3)
                .o(200)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        Logger.e("compress start");
                    }

                    @Override
                    public void onSuccess(File file) {
                        userPortraitUpload(file);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.e("compress error");
                        error.printStackTrace();
                        loadingComplete();
                        ToastT.error(_mActivity, "图片压缩失败");
                    }
                });
    }

    /**
     * Dismisses only a dialog that is present and showing, so a repeated tap does not dismiss
     * twice.
     */
    private static void dismissDialog(CustomDialog dialog, View view) {

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the tip dialog first and then asks for both storage permissions. After a grant,
     * album() runs only if hasPermissions confirms every entry of the array.
     */
    private void requestStoragePermission(CustomDialog dialog, View view) {

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        PermissionHelper.requestPermissions(new PermissionHelper.OnPermissionListener() {
            @Override
            public void onGranted() {
                if (PermissionHelper.hasPermissions(permissions)) {
                    album();
                }
            }

            @Override
            public void onDenied(List<String> grantedList, List<String> deniedList) {
                ToastT.warning(_mActivity, "请授权后再尝试操作哦~");
                // The settings screen opens 800 ms after the toast, posted on a Handler bound to
                // the calling thread's looper.
                new Handler().postDelayed(() -> openAppSettings(), 800);
            }

            // Opens this app's system details page, addressed by its own package name through a
            // "package" URI.
            private void openAppSettings() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", _mActivity.getPackageName(), null));
                startActivity(intent);
            }

        }, permissions);
    }


    /**
     * Because the dialog and field are reused, text left from a cancelled edit is still there next
     * time; only a successful commit clears it. Touching outside does not close the dialog.
     */
    private void showNicknameDialog() {
        if (null == nicknameDialog) {
            @SuppressLint("InflateParams") View nicknameLayout = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_nickname_edit, null);

            nicknameEdit = nicknameLayout.findViewById(R.id.et_nick_name);

            nicknameDialog = new AlertDialog.Builder(_mActivity)
                    .setTitle("请输入昵称")
                    .setView(nicknameLayout)
                    .setPositiveButton("确定", null)
                    .create();
            nicknameDialog.setCanceledOnTouchOutside(false);

            nicknameDialog.setOnShowListener(dialog -> bindNicknameConfirm(dialog));
        }
        showSoftInput(nicknameEdit);
        nicknameDialog.show();
    }


    /**
     * Used as the positive button listener. It dismisses the dialog, then signs out through the
     * shared model.
     */
    private static void confirmLogout(DialogInterface dialog, int which) {
        dialog.dismiss();
        LhhUserInfoModel.getInstance().logout();
    }

    private static void cancelLogout(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Logout always asks first. Only the positive button calls confirmLogout; the negative one
     * just closes the dialog.
     */
    private void userLogout() {
        new AlertDialog.Builder(_mActivity)
                .setTitle("提示")
                .setMessage("是否退出登录")
                .setPositiveButton("是", Audit2UserMainFragment::confirmLogout)
                .setNegativeButton("否", Audit2UserMainFragment::cancelLogout)
                .create()
                .show();
    }


    /**
     * 提交昵称
     */
    private void commitNickname(final String nickname) {
        // Nothing happens when mViewModel is null. onBefore and onAfter wrap the request in
        // loading(). A null baseVo only ends the loading.
        if (null != mViewModel) {
            mViewModel.modifyNickname(nickname, new OnBaseCallback() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading();
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(BaseVo baseVo) {
                    if (null != baseVo) {
                        // On success the dialog closes, the field is cleared and the new name is
                        // shown at once, before refreshUserData reloads the user. A failed state
                        // toasts the server message and leaves the dialog open for another try.
                        if (baseVo.isStateOK()) {
                            if (null != nicknameDialog) {
                                if (nicknameDialog.isShowing()) {
                                    nicknameDialog.dismiss();
                                }
                            }
                            nicknameEdit.getText().clear();
                            nicknameText.setText(nickname);

                            ToastT.successRes(_mActivity, R.string.string_commit_tips);
                            mViewModel.refreshUserData();
                        } else {
                            ToastT.error(_mActivity, baseVo.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Only album results with non-null data are handled; the resultCode is not checked. On API 30
     * (R) and above the file comes from CropFileUtils.cropTarget, and on earlier levels from the
     * path of fileUri. An exception is printed, and then no compression starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ALBUM) {
            if (data != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        compressAction(CropFileUtils.getFile(activity, CropFileUtils.cropTarget));
                    } else {
                        avatarFile.getPath();

                        Logger.e("uri:" + fileUri);
                        compressAction(new File(fileUri.getPath()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @SuppressLint("WrongConstant")
    private void userPortraitPick() {
        // The picker is built once. The album entry goes straight to album() when both storage
        // permissions are already granted; otherwise it shows the explanatory tip first. The
        // camera entry shows the camera permission tip.
        if (null == portraitDialog) {
            // A full-width, wrap-height sheet pinned to the bottom of the screen.
            portraitDialog = new CustomDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_user_portrait_pick, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            albumText = portraitDialog.findViewById(R.id.tv_album);
            cameraText = portraitDialog.findViewById(R.id.tv_camera);
            cancelButton = portraitDialog.findViewById(R.id.tv_cancel);

            cancelButton.setOnClickListener(v -> {
                if (null != portraitDialog && portraitDialog.isShowing()) {
                    portraitDialog.dismiss();
                }
            });
            // Closes the picker before the camera tip opens, so the two dialogs are never shown
            // together.
            cameraText.setOnClickListener(v -> {
                dismissDialog(portraitDialog, v);
                showCameraPermissionsTipDialog();
            });
            albumText.setOnClickListener(v -> {
                if (null != portraitDialog && portraitDialog.isShowing()) {
                    portraitDialog.dismiss();
                }

                int writePermission = ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (PackageManager.PERMISSION_GRANTED == writePermission && PackageManager.PERMISSION_GRANTED == readPermission) {
                    album();
                } else {
                    showReadPermissionsTipDialog();
                }

            });

        }
        portraitDialog.show();
    }

    /**
     * Uploads the compressed file. On success that same local file is decoded and shown rounded at
     * once, and refreshUserData reloads the user. If decodeFile returns null the old image stays.
     */
    private void userPortraitUpload(final File file) {
        if (null != mViewModel) {
            mViewModel.uploadUserIcon(file, new OnBaseCallback() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading("正在上传图片...");
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    loadingComplete();
                }

                @Override
                public void onSuccess(BaseVo baseVo) {
                    if (null != baseVo) {
                        if (baseVo.isStateOK()) {
                            ToastT.successRes(_mActivity, R.string.string_commit_tips);
                            Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                            if (null != bm) {
                                profileImage.setImageBitmap(toRoundBitmap(bm));
                            }
                            mViewModel.refreshUserData();
                        } else {
                            ToastT.error(_mActivity, baseVo.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Crops to a circle whose diameter is the shorter side. For 300x200 input, r is 200, giving a
     * 200x200 ARGB_8888 bitmap with a circle of radius 100 at (100,100).
     */
    private Bitmap toRoundBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();

        int height = bitmap.getHeight();

        int r = 0;

        //取最短边做边长

        if (width < height) {

            r = width;

        } else {

            r = height;

        }

        //构建一个bitmap

        Bitmap backgroundBmp = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);

        //new一个Canvas，在backgroundBmp上画图

        Canvas canvas = new Canvas(backgroundBmp);

        Paint paint = new Paint();

        //设置边缘光滑，去掉锯齿

        paint.setAntiAlias(true);

        //以原图作着色器，从左上角开始画出圆形

        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // r / 2 is integer division, so an odd r of 201 gives radius 100.0: a 200-pixel circle in
        // a 201-pixel bitmap.
        float radius = r / 2;

        canvas.drawCircle(radius, radius, radius, paint);

        return backgroundBmp;

    }


    /**
     * Nothing is shown while _mActivity is null. The dialog ignores back presses and outside
     * touches, so only its two buttons close it.
     */
    @SuppressLint("WrongConstant")
    public void showCameraPermissionsTipDialog() {
        if (_mActivity != null) {
            final CustomDialog dialog = new CustomDialog(_mActivity,
                    LayoutInflater.from(_mActivity).inflate(R.layout.dialog_camera_authority_tips, null),
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView cancelButton = dialog.findViewById(R.id.tv_cancel);
            // The confirm id comes from com.library.R and the cancel id from the app's R. Both
            // must exist in the inflated layout, or findViewById returns null here.
            TextView confirmButton = dialog.findViewById(com.library.R.id.tv_confirm);
            cancelButton.setOnClickListener(v -> {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            confirmButton.setOnClickListener(v -> {
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Asks for storage write and camera together. camera() runs only when
                // hasPermissions confirms both after the grant callback.
                final String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                };
                PermissionHelper.requestPermissions(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        if (PermissionHelper.hasPermissions(permissions)) {
                            camera();
                        }
                    }

                    // Any denial shows a toast and then opens this app's system settings 800 ms
                    // later, as the storage flow does.
                    @Override
                    public void onDenied(List<String> grantedList, List<String> deniedList) {
                        ToastT.warning(_mActivity, "请授权后再尝试操作哦~");
                        new Handler().postDelayed(() -> {
                            openAppSettings();
                        }, 800);
                    }

                    private void openAppSettings() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", _mActivity.getPackageName(), null));
                        startActivity(intent);
                    }

                }, permissions);
            });

            dialog.show();
        }
    }


    /**
     * Same shape as the camera tip. Confirm goes through requestStoragePermission, which closes
     * this dialog before the system request appears.
     */
    @SuppressLint("WrongConstant")
    public void showReadPermissionsTipDialog() {
        if (_mActivity != null) {
            final CustomDialog dialog = new CustomDialog(_mActivity,
                    LayoutInflater.from(_mActivity).inflate(R.layout.dialog_read_authority_tips, null),
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView cancelButton = dialog.findViewById(R.id.tv_cancel);
            TextView confirmButton = dialog.findViewById(com.library.R.id.tv_confirm);
            cancelButton.setOnClickListener(v -> {
                dismissDialog(dialog, v);
            });
            confirmButton.setOnClickListener(v -> {
                requestStoragePermission(dialog, v);
            });
            dialog.show();
        }
    }


}
