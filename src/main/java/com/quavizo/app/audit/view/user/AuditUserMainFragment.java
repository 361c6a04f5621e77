/*
 * Shows the signed-in user's profile from the cached user info in LhhUserInfoModel, and sends each
 * row tap to its own screen or action. initView sets up the title bar and calls bindViews, which
 * finds the views, attaches listeners, styles backgrounds and fills the data once through setData.
 * setData refreshes the avatar and text, the phone row and the real-name row, all from the same
 * cached record. When the bind-phone or certification screen returns, onFragmentResult runs
 * setData again, so the labels and the phoneBound flag pick up any change made there.
 */
package com.quavizo.app.audit.view.user;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.core.view.user.CancellationOneFragment;
import com.quavizo.app.glide.GlideCircleTransform;
import com.quavizo.app.newproject.R;
import com.quavizo.app.utils.CommonUtils;

public class AuditUserMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes tell onFragmentResult which child screen returned; both codes lead to the same
     * full refresh.
     */
    private static final int REQUEST_BIND_PHONE = 2001;
    private static final int REQUEST_CERTIFICATION = 2002;

    private LinearLayout contentLayout;
    private AppCompatImageView profileImage;
    private TextView nicknameText;
    private TextView usernameText;
    private TextView bindPhoneText;
    private TextView userBindPhoneText;
    private TextView realNameText;
    private TextView recordText;
    private LinearLayout loginBannerLayout;
    private LinearLayout loginLayout;
    private LinearLayout bindPhoneLayout;
    private LinearLayout realNameLayout;
    private LinearLayout modifyLayout;
    private LinearLayout userAgreementLayout;
    private LinearLayout privacyAgreementLayout;
    private LinearLayout cancellationLayout;
    private LinearLayout recordLayout;
    private Button logoutButton;
    /**
     * Mirrors whether the cached mobile is non-empty and is written only by refreshPhone. It
     * starts false, so the password screen stays blocked until user info with a phone has loaded.
     */
    private boolean phoneBound = false;

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_user_main;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle("个人中心");
        setActionBackBar(R.mipmap.ic_actionbar_back_white);
        setTitleBottomLine(View.GONE);
        setTitleColor(ContextCompat.getColor(_mActivity, com.zpspace.sdk.R.color.white));

        // Views are looked up only after the base setup and title bar calls above have run.
        bindViews();
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.ll_content_layout);
        profileImage = findViewById(R.id.profile_image);
        loginLayout = findViewById(R.id.ll_layout_login);
        nicknameText = findViewById(R.id.tv_user_nickname);
        usernameText = findViewById(R.id.tv_username);
        bindPhoneText = findViewById(R.id.tv_bind_phone);
        loginBannerLayout = findViewById(R.id.ll_layout_login_banner);
        bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        userBindPhoneText = findViewById(R.id.tv_user_bind_phone);
        realNameLayout = findViewById(R.id.ll_real_name_system);
        realNameText = findViewById(R.id.tv_real_name_system);
        // realNameArrow is declared further down but assigned here. refreshRealName writes to it,
        // so bindViews must run before setData.
        realNameArrow = findViewById(R.id.iv_arrow_real_name_system);
        userAgreementLayout = findViewById(R.id.ll_user_agreement);
        privacyAgreementLayout = findViewById(R.id.ll_privacy_agreement);
        modifyLayout = findViewById(R.id.ll_modify);
        logoutButton = findViewById(R.id.btn_logout);
        cancellationLayout = findViewById(R.id.ll_cancellation_account);
        recordLayout = findViewById(R.id.ll_record);
        recordText = findViewById(R.id.tv_record);

        // realNameLayout gets no listener here, because refreshRealName sets or clears its
        // listener depending on the certification state.
        bindPhoneLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        privacyAgreementLayout.setOnClickListener(this);
        cancellationLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);

        GradientDrawable gd = new GradientDrawable();
        // The radius scales with screen density; at a density of 3.0 it comes to 60 pixels.
        gd.setCornerRadius(20 * density);
        gd.setColor(Color.parseColor("#FFFFFF"));
        logoutButton.setBackground(gd);

        GradientDrawable gd2 = new GradientDrawable();
        gd2.setCornerRadius(20 * density);
        gd2.setColor(ContextCompat.getColor(_mActivity, com.zpspace.sdk.R.color.white));
        loginBannerLayout.setBackground(gd2);
        logoutButton.setOnClickListener(this);
        // setData runs last because it writes into every view looked up above.
        setData();

        // The record row and its divider are shown or hidden together, depending on whether the
        // record text is empty.
        if (TextUtils.isEmpty("鄂ICP备2021018349号-3A")) {
            recordLayout.setVisibility(View.GONE);
            findViewById(R.id.view_record).setVisibility(View.GONE);
        } else {
            recordLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.view_record).setVisibility(View.VISIBLE);
            recordText.setText("鄂ICP备2021018349号-3A");
        }
    }

    private void setData() {
        setUserInfo();
        refreshPhone();
        refreshRealName();
    }

    private ImageView realNameArrow;

    private void refreshRealName() {

        // With no cached user info nothing changes, so the label, the arrow and any listener set
        // earlier all stay as they were.
        LhhUserInfoVo.DataBean dataBean = LhhUserInfoModel.getInstance().getUserInfo();
        if (dataBean != null) {
            String realName = dataBean.getReal_name();
            String idCard = dataBean.getIdcard();
            // Both values must be non-empty. A stored name with an empty ID card counts as not
            // certified, and the row stays tappable.
            boolean isRealName = !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard);

            if (isRealName) {
                // Only the certified branch masks the values; the masked text is shown as
                // "name,idcard".
                realName = CommonUtils.maskRealName(realName);
                idCard = CommonUtils.maskIdCard(idCard);

                realNameText.setText(realName + "," + idCard);
                realNameArrow.setVisibility(View.GONE);
                // Clearing the listener makes the row inert once the user is certified.
                realNameLayout.setOnClickListener(null);
            } else {

                realNameText.setText("未设置");
                realNameArrow.setVisibility(View.VISIBLE);
                // Copies for the lambda. They hold the raw, unmasked values, which may be null or
                // empty, and pass them to the certification screen as starting input.
                String finalRealName = realName;
                String finalIdCard = idCard;
                realNameLayout.setOnClickListener(view -> startCertification(finalRealName, finalIdCard, view));

            }
        }

    }

    private void setUserInfo() {
        LhhUserInfoVo.DataBean dataBean = LhhUserInfoModel.getInstance().getUserInfo();
        if (dataBean == null) {
            return;
        }

        // The avatar loads as a bitmap through a circle transform. Its size argument is the
        // density times 3, truncated to an int; for example, 2.75 gives 8. The placeholder covers
        // the view while the image loads.
        Glide.with(_mActivity)
                .asBitmap()
                .load(dataBean.getUser_icon())
                .transform(new GlideCircleTransform(_mActivity, ((int) (ScreenUtil.getDensity(_mActivity) * 3))))
                .placeholder(R.mipmap.ic_user_login)
                .into(profileImage);

        nicknameText.setText("昵称：" + dataBean.getUser_nickname());
        usernameText.setText("用户名：" + dataBean.getUsername());
        // An empty mobile shows the unbound text instead. This label, prefix included, is later
        // passed to the bind-phone screen.
        String mobile = dataBean.getMobile();
        if (TextUtils.isEmpty(mobile)) {
            mobile = "未绑定";
        }
        bindPhoneText.setText("绑定手机：" + mobile);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ll_bind_phone:
                // The current phoneBound flag and the full bind-phone label text are passed along,
                // so the child screen starts from what this screen shows.
                startForResult(AuditBindPhoneFragment.newInstance(phoneBound, bindPhoneText.getText().toString()), REQUEST_BIND_PHONE);
                break;
            case R.id.ll_user_agreement:
                goUserAgreement();
                break;
            case R.id.ll_privacy_agreement:
                goPrivacyAgreement();
                break;
            case R.id.ll_modify:
                // Changing the password needs a bound phone; otherwise only a toast appears and no
                // screen opens.
                if (phoneBound) {
                    start(AuditModifyPasswordFragment.newInstance());
                } else {
                    ToastT.showToast(_mActivity, "您还未绑定手机号");
                }
                break;
            case R.id.btn_logout:
                userLogout();
                break;
            case R.id.ll_cancellation_account:
                startFragment(CancellationOneFragment.newInstance());
                break;

            case R.id.ll_record:

                BrowserActivity.launch(_mActivity, "https://beian.miit.gov.cn/");
                break;
            default:
                break;
        }
    }

    /**
     * Logout needs confirmation: only the positive button clears the session, and the negative
     * button just closes the dialog.
     */
    private void userLogout() {
        new AlertDialog.Builder(_mActivity)
                .setTitle("提示")
                .setMessage("是否退出登录")
                .setPositiveButton("是", (dialogInterface, i) -> logout(dialogInterface, i))
                .setNegativeButton("否", (dialogInterface, i) -> dismissDialog(dialogInterface, i))
                .create().show();
    }

    private void startCertification(String realName, String idCard, View view) {
        // 跳转到实名认证页面
        startForResult(AuditCertificationFragment.newInstance(realName, idCard), REQUEST_CERTIFICATION);

    }

    /**
     * The dialog is dismissed before the session is cleared in the model and this fragment is
     * popped off the stack.
     */
    private void logout(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        LhhUserInfoModel.getInstance().logout();
        pop();
    }

    /**
     * Static because it touches no fragment state.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * The phone row shows the raw mobile or the unset text, and sets phoneBound to match. With no
     * user info, phoneBound keeps its previous value.
     */
    private void refreshPhone() {
        LhhUserInfoVo.DataBean dataBean = LhhUserInfoModel.getInstance().getUserInfo();
        if (dataBean != null) {
            String mobile = dataBean.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                userBindPhoneText.setText(mobile);
                phoneBound = true;
            } else {
                userBindPhoneText.setText("未设置");
                phoneBound = false;
            }
        }
    }

    /**
     * resultCode and data are ignored, so any return for either request code refreshes all three
     * sections from the model, including a cancelled one.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_BIND_PHONE) || (requestCode == REQUEST_CERTIFICATION)) {
            setData();
        }
    }
}
