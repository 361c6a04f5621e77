/*
 * Shows the signed-in user's account page: avatar, nickname, username, bound phone and real-name
 * status, plus rows for comments, Q&A, likes or accounts, messages, agreements, account
 * cancellation, the record link and logout. initView binds the views and then calls setData, which
 * renders from LhhUserInfoModel's login state and, when a user is logged in, calls initData to
 * fetch community stats through the view model. The praise count kept from that fetch appears only
 * in a toast. setData runs again after login or logout events, after re-login, after a confirmed
 * logout, and after successful bind-phone or certification results, so the page is rebuilt from
 * the model each time. Rows that need an account call checkAuditLogin before opening the next
 * screen.
 */
package com.quavizo.app.aprajna.view.main;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.quavizo.app.Setting;
import com.quavizo.app.aprajna.view.comment.AopMyCommentCenterFragment;
import com.quavizo.app.aprajna.view.comment.AopMyCommentCenterFragment2;
import com.quavizo.app.aprajna.view.other.message.AopMessageMainFragment;
import com.quavizo.app.audit.AuditConstant;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.user.AuditBindPhoneFragment;
import com.quavizo.app.audit.view.user.AuditCertificationFragment;
import com.quavizo.app.audit.view.user.AuditModifyPasswordFragment;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.community.CommunityUserVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.ui.eventbus.EventCenter;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.core.view.user.CancellationOneFragment;
import com.quavizo.app.glide.GlideCircleTransform;
import com.quavizo.app.newproject.R;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.widget.VerticalSwipeRefreshLayout;

/**
 * Static rows and the logout button share the onClick switch below, while the community rows, the
 * real-name row and pull-to-refresh use lambdas set in init and setData.
 */
public class AopUserMainFragment extends BaseFragment<AopCommunityViewModel> implements View.OnClickListener {

    /**
     * Both request codes are matched in onFragmentResult, where a RESULT_OK from either screen
     * re-renders the page through setData.
     */
    private static final int REQUEST_CODE_BIND_PHONE = 2001;
    private static final int REQUEST_CODE_CERTIFICATION = 2002;
    private AppCompatImageView mProfileImage;
    private TextView mTvUserNickname;
    private TextView mTvUsername;
    private TextView mTvUserBindPhone;
    private TextView mTvRealNameSystem;
    private ImageView mIvArrowRealNameSystem;
    private TextView mTvRecord;
    private LinearLayout mLlRealNameSystem;
    private LinearLayout mLlAccountCancel;
    private LinearLayout mLlLayoutAccount;
    private LinearLayout mLlRecord;
    private Button mBtnLogout;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private ScrollView scrollView;

    private View  commentLayout;
    private TextView myComment;
    private TextView myQA;
    private TextView myLike;
    private TextView myMessage;
    /**
     * Praise count from the last successful stats fetch, 0 until one succeeds; only the like row's
     * toast reads it, and only when AuditConstant.showMyAccounts is false.
     */
    private int count;

    /**
     * The arguments Bundle is empty, so the fragment reads all its state from LhhUserInfoModel and
     * Setting rather than from arguments.
     */
    public static AopUserMainFragment newInstance() {
        Bundle args = new Bundle();
        AopUserMainFragment fragment = new AopUserMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.aop_user_1;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle state) {
        super.initView(state);
        showSuccess();
        // bindViews must run before setData, because setData writes to the view fields that
        // bindViews fills and would otherwise dereference null.
        bindViews();
        setData();
    }

    private void bindViews() {
        mProfileImage = findViewById(R.id.profile_image);
        mTvUserNickname = findViewById(R.id.tv_user_nickname);
        mTvUsername = findViewById(R.id.tv_user_name);
        // Rows that only need a click listener are kept as locals; onClick tells them apart by
        // view ID.
        LinearLayout mLlBindPhone = findViewById(R.id.ll_bind_phone);
        mTvUserBindPhone = findViewById(R.id.tv_user_bind_phone);
        mLlRealNameSystem = findViewById(R.id.ll_real_name_system);
        mTvRealNameSystem = findViewById(R.id.tv_real_name_system);
        mIvArrowRealNameSystem = findViewById(R.id.iv_arrow_real_name_system);
        mLlAccountCancel = findViewById(R.id.ll_account_cancel);
        LinearLayout mLlUserAgreement = findViewById(R.id.ll_user_agreement);
        LinearLayout mLlPrivacyAgreement = findViewById(R.id.ll_privacy_agreement);
        LinearLayout mLlModify = findViewById(R.id.ll_modify);
        mBtnLogout = findViewById(R.id.btn_logout);
        mLlLayoutAccount = findViewById(R.id.ll_layout_account);
        mLlRecord = findViewById(R.id.ll_record);
        mTvRecord = findViewById(R.id.tv_record);
        mProfileImage.setOnClickListener(this);
        mTvUserNickname.setOnClickListener(this);
        mLlBindPhone.setOnClickListener(this);
        mLlModify.setOnClickListener(this);
        mLlUserAgreement.setOnClickListener(this);
        mLlPrivacyAgreement.setOnClickListener(this);
        mLlAccountCancel.setOnClickListener(this);
        mLlRecord.setOnClickListener(this);
        // The logout button gets a white rounded background whose corner radius is 20 scaled by
        // density, e.g. 60 px at density 3.
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(20 * density);
        bgDrawable.setColor(Color.parseColor("#FFFFFF"));
        mBtnLogout.setBackground(bgDrawable);
        mBtnLogout.setOnClickListener(this);
        // init wires the refresh layout and the community rows before the real-name and record
        // visibility checks below.
        init();


        // A showRealName of 0 hides the real-name row; any other value leaves it as the layout
        // defines it.
        if (Setting.showRealName==0) {
            mLlRealNameSystem.setVisibility(View.GONE);
        }

        String mBeianTxt="鄂ICP备2021018349号-3A";
        // When the text is shown, " >" is appended so the row reads as a link; tapping it is
        // handled in onClick.
        if (TextUtils.isEmpty(mBeianTxt)) {
            mLlRecord.setVisibility(View.GONE);
        }else{
            mLlRecord.setVisibility(View.VISIBLE);
            mTvRecord.setText(mBeianTxt+" >");
        }

    }


    private void init() {
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh goes through initData, which either starts a fetch or stops the spinner
        // at once.
        mSwipeRefreshLayout.setOnRefreshListener(this::initData);
        scrollView=findViewById(R.id.scroll_view);
        mSwipeRefreshLayout.setScrollUpChild(scrollView);

        commentLayout=findViewById(R.id.comment_layout);
        // A showCommunity of 0 hides the whole block holding the comment, Q&A, like and message
        // rows; any other value shows it.
        if (Setting.showCommunity ==0){
            commentLayout.setVisibility(View.GONE);
        }else{
            commentLayout.setVisibility(View.VISIBLE);
        }

        myComment=findViewById(R.id.my_comment);
        myQA=findViewById(R.id.my_qa);
        myLike=findViewById(R.id.my_like);
        myMessage=findViewById(R.id.my_message);
        // The message row opens its screen only after checkAuditLogin returns true.
        myMessage.setOnClickListener(v->{
            if (checkAuditLogin()){
                _mActivity.start(new AopMessageMainFragment());
            }
        });


        // AuditConstant.showMyAccounts decides which action the like row gets, and Setting.isRentalBox only changes its
        // label.
        if (AuditConstant.showMyAccounts){
            if (Setting.isRentalBox) {
                myLike.setText("我的租号");
            }else{
                myLike.setText("我的领号");
            }

            myLike.setOnClickListener(v->{
                if (checkAuditLogin()){
                    _mActivity.start(new AopMyAccountFragment());
                }
            });

        }else{
            myLike.setText("我的赞");
            myLike.setOnClickListener(v->{
                if (checkAuditLogin()){
                    // The toast reads the stored count, e.g. a count of 5 gives "被赞5次，真棒！", while
                    // 0 gives the not-yet-praised message.
                    if (count>0){
                        ToastT.info("被赞"+count+"次，真棒！");
                    }else{
                        ToastT.info("暂未收到赞哦~");
                    }
                }
            });
        }



        myComment.setOnClickListener(v->{
            if (checkAuditLogin()){
                // Setting.commentCenterStyle == 1 picks the first comment-center fragment, and any other value
                // picks the second. Setting.commentCenterStyle is passed on in both cases, and the first argument
                // is 0 here and 1 for the Q&A row.
                if (Setting.commentCenterStyle ==1){
                    _mActivity.start(AopMyCommentCenterFragment.newInstance(0, Setting.commentCenterStyle));
                }else{
                    _mActivity.start(AopMyCommentCenterFragment2.newInstance(0, Setting.commentCenterStyle));
                }
            }
        });

        // Same style selection as the comment row, with first argument 1 so the comment-center
        // fragment opens on its Q&A variant.
        myQA.setOnClickListener(v->{
            if (checkAuditLogin()){
                if (Setting.commentCenterStyle ==1){
                    _mActivity.start(AopMyCommentCenterFragment.newInstance(1, Setting.commentCenterStyle));
                }else{
                    _mActivity.start(AopMyCommentCenterFragment2.newInstance(1, Setting.commentCenterStyle));
                }
            }
        });


    }

    private void initData(){
        // Fetches only when isLoggedIn() is true and getUserInfo() is non-null. Otherwise the spinner is stopped
        // here, since no callback would ever stop it.
        if (LhhUserInfoModel.getInstance().isLoggedIn() && LhhUserInfoModel.getInstance().getUserInfo() != null) {
            getCommunityUserData();
        } else {
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Requests stats for the current user's uid; the callback stops the refresh spinner before
     * anything else, so a reply with a failed state still ends the refresh.
     */
    private void getCommunityUserData() {
        if (mViewModel != null) {
            mViewModel.getCommunityUserData(LhhUserInfoModel.getInstance().getUserInfo().getUid(), new OnBaseCallback<CommunityUserVo>() {
                @Override
                public void onSuccess(CommunityUserVo data) {
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    // A null reply is ignored, and a reply with a failed state only shows its
                    // message; in both cases count keeps its previous value.
                    if (data != null) {
                        if (data.isStateOK()) {
                            setCount(data.getData());
                        } else {
                            ToastT.error(data.getMsg());
                        }

                    }
                }
            });
        }
    }




    /**
     * Renders the page from the model; it is the one place that decides which account sections are
     * visible, so every login, logout or result path funnels here.
     */
    private void setData() {
        // This branch renders the same as an isLoggedIn() result with a null getUserInfo(): default avatar, "未登录", and
        // the account sections, cancel row and logout button hidden.
        if (!LhhUserInfoModel.getInstance().isLoggedIn()) {
            mProfileImage.setImageResource(R.mipmap.ic_user_un_login);
            mTvUserNickname.setText("未登录");
            mTvUsername.setText("");

            mLlLayoutAccount.setVisibility(View.GONE);
            mLlAccountCancel.setVisibility(View.GONE);
            mBtnLogout.setVisibility(View.GONE);
        } else {
            LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
            if (userInfo != null) {
                mLlLayoutAccount.setVisibility(View.VISIBLE);

                mLlAccountCancel.setVisibility(View.VISIBLE);
                mBtnLogout.setVisibility(View.VISIBLE);

                // The avatar loads as a bitmap with a circle transform whose second argument is 3
                // scaled by density, e.g. 9 at density 3; the logged-in placeholder shows while
                // loading or when no icon is given.
                Glide.with(_mActivity).asBitmap()
                        .load(userInfo.getUser_icon())
                        .transform(new GlideCircleTransform(_mActivity, (int) (3 * ScreenUtil.getDensity(_mActivity))))
                        .placeholder(R.mipmap.ic_user_login)
                        .into(mProfileImage);

                mTvUserNickname.setText(userInfo.getUser_nickname());
                mTvUsername.setText(userInfo.getUsername());

                // An empty or null mobile shows "未设置"; this label text is later passed as-is to
                // the bind-phone screen.
                String mobile = userInfo.getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    mTvUserBindPhone.setText(mobile);
                } else {
                    mTvUserBindPhone.setText("未设置");
                }

                String realName = userInfo.getReal_name();//实名
                String idCard = userInfo.getIdcard();//身份证号

                // Both name and ID number are needed to count as certified; the values are shown
                // masked and joined by a comma, and the arrow and click listener are removed so
                // the certification screen cannot be reopened.
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
                    String maskedName = CommonUtils.maskRealName(realName);
                    String maskedIdCard = CommonUtils.maskIdCard(idCard);
                    mTvRealNameSystem.setText(maskedName + "," + maskedIdCard);
                    mIvArrowRealNameSystem.setVisibility(View.GONE);
                    mLlRealNameSystem.setOnClickListener(null);
                } else {
                    mTvRealNameSystem.setText("未设置");
                    mIvArrowRealNameSystem.setVisibility(View.VISIBLE);
                    // If either value is missing, the certification screen opens with the current
                    // values, one of which may be empty or null.
                    mLlRealNameSystem.setOnClickListener(view -> startForResult(AuditCertificationFragment.newInstance(realName, idCard), REQUEST_CODE_CERTIFICATION));

                }

            } else {
                mProfileImage.setImageResource(R.mipmap.ic_user_un_login);
                mTvUserNickname.setText("未登录");
                mTvUsername.setText("");
                mLlLayoutAccount.setVisibility(View.GONE);
                mLlAccountCancel.setVisibility(View.GONE);
                mBtnLogout.setVisibility(View.GONE);
            }
            // initData runs in both inner branches; with a null user info it makes no request and
            // only stops a running spinner.
            initData();
        }
    }

    @Override
    protected void onAuditUserReLogin() {
        super.onAuditUserReLogin();
        setData();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the page keeps its current state.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_BIND_PHONE:
            case REQUEST_CODE_CERTIFICATION:
                setData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_image:
            case R.id.tv_user_nickname:
                // The result of checkAuditLogin is ignored here; tapping the avatar or nickname
                // only triggers the login check.
                checkAuditLogin();
                break;
            case R.id.ll_bind_phone://绑定手机号
                if (checkAuditLogin()) {
                    LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
                    if (userInfo != null) {
                        // The boolean tells the bind screen whether a phone is already bound, and
                        // the second argument is the current label text, which is "未设置" when no
                        // phone is bound.
                        if (!TextUtils.isEmpty(userInfo.getMobile())) {
                            startForResult(AuditBindPhoneFragment.newInstance(true, mTvUserBindPhone.getText().toString()), REQUEST_CODE_BIND_PHONE);
                        } else {
                            startForResult(AuditBindPhoneFragment.newInstance(false, mTvUserBindPhone.getText().toString()), REQUEST_CODE_BIND_PHONE);
                        }
                    }
                }
                break;
            case R.id.ll_modify:// 修改密码
                if (checkAuditLogin()) {
                    LhhUserInfoVo.DataBean userInfo = LhhUserInfoModel.getInstance().getUserInfo();
                    if (userInfo != null) {
                        // A password change needs a bound phone; without one a warning toast is
                        // shown and nothing opens.
                        if (!TextUtils.isEmpty(userInfo.getMobile())) {
                            _mActivity.start(AuditModifyPasswordFragment.newInstance());
                        } else {
                            ToastT.warning("您还未绑定手机号");
                        }
                    }
                }
                break;
            case R.id.ll_user_agreement:// 用户协议
                goUserAgreement();
                break;
            case R.id.ll_privacy_agreement://隐私政策
                goPrivacyAgreement();
                break;
            case R.id.ll_account_cancel:
                if (checkAuditLogin()){
                    _mActivity.start(CancellationOneFragment.newInstance());
                }
                break;
            case R.id.ll_record:
                // The record row opens the record lookup page in BrowserActivity and needs no
                // login.
                String mBeianUrl="https://beian.miit.gov.cn/";
                BrowserActivity.launch(_mActivity,mBeianUrl);
                break;

            case R.id.btn_logout://退出登录
                // Logout is not login-gated here; the button is hidden in both logged-out states
                // of setData.
                userLogout();
                break;
            default:
                break;
        }
    }

    /**
     * A null data or a null stat object leaves count unchanged rather than resetting it to 0.
     */
    private void setCount(CommunityUserVo.DataBean data){
        if (data!=null){
            CommunityUserVo.CommunityStatBean stat=data.getCommunity_stat();
            if (stat!=null){
                count=stat.getBe_praised_count();
            }
        }
    }

    private void userLogout() {
        new AlertDialog.Builder(_mActivity)
                .setTitle("提示")
                .setMessage("是否退出登录")
                .setPositiveButton("是", (dialogInterface, i) -> {
                    // The dialog is dismissed and logout() is called before setData, so the page is
                    // rebuilt from the model state left after logout().
                    dialogInterface.dismiss();
                    LhhUserInfoModel.getInstance().logout();
                    setData();
                })
                .setNegativeButton("否", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                })
                .create()
                .show();
    }


    private void onAuditUserLoginOrLogoutListener(EventCenter eventCenter) {
        // Only the model's login and logout event codes trigger a re-render; other events passed
        // to onEvent are ignored here.
        if (eventCenter.getCode()==LhhUserInfoModel.EVENT_LOGIN||eventCenter.getCode()==LhhUserInfoModel.EVENT_LOGOUT){
            setData();
        }
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        // The base class handles the event first, then this page checks for login state changes.
        super.onEvent(eventCenter);
        onAuditUserLoginOrLogoutListener(eventCenter);
    }
}
