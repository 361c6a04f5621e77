/*
 * Builds the account screen of the app: the signed-in user's avatar, names, bound phone and
 * real-name state, plus entries for comments, Q&A, likes or accounts, messages, agreements,
 * account cancellation and logout. setData is the single refresh point. It runs after the views
 * are bound, on re-login, on login and logout events, after a logout is confirmed, and when the
 * bind-phone or certification screens return OK; it then calls initData to fetch community stats
 * into count. Tapping the avatar opens a picker, then a permission prompt, then album or camera.
 * The picked image returns in onActivityResult, is compressed, uploaded, and shown as a round
 * bitmap.
 */
package com.quavizo.app.aprajna.view.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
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
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.data.model.community.CommunityUserVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ScreenUtil;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.ui.dialog.CustomDialog;
import com.quavizo.app.core.ui.eventbus.EventCenter;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.core.view.user.CancellationOneFragment;
import com.quavizo.app.glide.GlideCircleTransform;
import com.quavizo.app.newproject.R;
import com.quavizo.app.utils.CommonUtils;
import com.quavizo.app.utils.PermissionHelper;
import com.quavizo.app.utils.photo.CropFileUtils;
import com.quavizo.app.utils.sdcard.SdCardManager;
import com.quavizo.app.widget.VerticalSwipeRefreshLayout;

import java.io.File;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

public class AopUserMainFragment2 extends BaseFragment<AopCommunityViewModel> implements View.OnClickListener {
    /**
     * Derived from the inherited avatar request code so that the three codes stay distinct:
     * onActivityResult matches only REQUEST_CODE_AVATAR, while onFragmentResult matches these two.
     */
    private static final int REQUEST_CODE_BIND_PHONE = REQUEST_CODE_AVATAR + 1;
    private static final int REQUEST_CODE_CERTIFICATION = REQUEST_CODE_AVATAR + 2;
    private TextView userNameTv, userPhoneTv;
    private CustomDialog authorityDialogExplain;
    private Button mBtnLogout;
    private LinearLayout mLlRecord;
    private TextView mTvRecord;
    private LinearLayout mLlAccountCancel;
    private View mViewAccountCancel;
    private CardView mCardView;

    private LinearLayout mLlRealNameSystem;
    private TextView mTvRealNameSystem;
    private ImageView mIvArrowRealNameSystem;
    private TextView mTvUserBindPhone;
    private AppCompatImageView mProfileImage;
    private TextView mTvUserNickname;
    private TextView mTvUsername;
    private View commentLayout;
    private TextView myComment, myQA, myLike, myMessage;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private ScrollView scrollView;
    /**
     * Created on the first avatar tap and reused after that, so its three button listeners are
     * attached only once.
     */
    CustomDialog userPortraitPickDialog;

    private TextView mTvAlbum, mTvCamera, mTvCancel;
    /**
     * Praise total taken from the last successful community-stats fetch. It starts at 0 and is
     * only overwritten when the stats block is present, so a failed or empty fetch leaves the
     * previous value in place.
     */
    private int count;

    /**
     * The arguments Bundle is empty; it is set only so the fragment carries arguments like other
     * fragments.
     */
    public static AopUserMainFragment2 newInstance() {
        AopUserMainFragment2 fragment = new AopUserMainFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.aop_user_2;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        findViewById(R.id.include_title).setVisibility(View.GONE);
        bindViews();
        setData();
    }

    /**
     * Looks up every row, attaches this fragment as the click handler for the rows that onClick
     * switches on, and gives the avatar its own handler that opens the picker only after the login
     * check passes. It also applies the refresh and community setup in init and the feature
     * switches from Setting.
     */
    private void bindViews() {
        mProfileImage = findViewById(R.id.profile_image);
        mTvUserNickname = findViewById(R.id.tv_user_nickname);
        mTvUsername = findViewById(R.id.tv_user_name);
        LinearLayout ll_bind_phone = findViewById(R.id.ll_bind_phone);
        mTvUserBindPhone = findViewById(R.id.tv_user_bind_phone);
        mLlRealNameSystem = findViewById(R.id.ll_real_name_system);
        mTvRealNameSystem = findViewById(R.id.tv_real_name_system);
        mIvArrowRealNameSystem = findViewById(R.id.iv_arrow_real_name_system);
        mLlAccountCancel = findViewById(R.id.ll_account_cancel);
        LinearLayout ll_user_agreement = findViewById(R.id.ll_user_agreement);
        LinearLayout ll_privacy_agreement = findViewById(R.id.ll_privacy_agreement);
        mLlRecord = findViewById(R.id.ll_record);
        mTvRecord = findViewById(R.id.tv_record);

        userNameTv = findViewById(R.id.user_name_tv);
        userPhoneTv = findViewById(R.id.user_phone_tv);
        LinearLayout ll_modify = findViewById(R.id.ll_modify);
        mBtnLogout = findViewById(R.id.btn_logout);

        mCardView = findViewById(com.quavizo.app.core.R.id.card_view);
        mViewAccountCancel = findViewById(R.id.view_account_cancel);

        // The login card only triggers the login check in onClick. Its result is not used there.
        findViewById(R.id.card_view_login).setOnClickListener(this);
        ll_bind_phone.setOnClickListener(this);
        ll_modify.setOnClickListener(this);
        ll_user_agreement.setOnClickListener(this);
        ll_privacy_agreement.setOnClickListener(this);
        mLlAccountCancel.setOnClickListener(this);
        mLlRecord.setOnClickListener(this);
        mProfileImage.setOnClickListener(view -> {
            if (checkAuditLogin()) {
                userPortraitPick();
            }
        });

        // Rounds the logout button's corners with a 20dp radius. For example, at density 3 that is
        // 60px, over a white fill.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(20 * density);
        drawable.setColor(Color.parseColor("#FFFFFF"));
        mBtnLogout.setBackground(drawable);
        mBtnLogout.setOnClickListener(this);

        init();
        if (Setting.showRealName == 0) {
            //不显示【实名认证】
            mLlRealNameSystem.setVisibility(View.GONE);
        }

        // The check runs on a fixed literal. With the text shown here, the record row and its
        // divider are made visible, and the label gets the same text followed by " >".
        if(TextUtils.isEmpty("鄂ICP备2021018349号-3A")){
            mLlRecord.setVisibility(View.GONE);
            findViewById(R.id.view_record).setVisibility(View.GONE);
        }else {
            mLlRecord.setVisibility(View.VISIBLE);
            findViewById(R.id.view_record).setVisibility(View.VISIBLE);
            mTvRecord.setText("鄂ICP备2021018349号-3A >");
        }
    }

    @Override
    protected void onAuditUserReLogin() {
        super.onAuditUserReLogin();
        setData();
    }

    /**
     * Sets up pull-to-refresh, the community block and its four entries. Each entry checks login
     * before it opens anything.
     */
    private void init() {
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(
                com.mobile.auth.R.color.colorPrimary, android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull only refetches the community stats through initData. It does not re-run setData,
        // so names and avatar are not reloaded by a pull.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            initData();
        });
        scrollView = findViewById(R.id.scroll_view);
        mSwipeRefreshLayout.setScrollUpChild(scrollView);

        commentLayout = findViewById(R.id.comment_layout);
        // Setting.showCommunity == 0 hides the whole comment/Q&A/like/message block. The listeners below are
        // still attached.
        if (Setting.showCommunity == 0) {
            // 隐藏评论相关入口
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
        myComment = findViewById(R.id.my_comment);
        myQA = findViewById(R.id.my_qa);
        myLike = findViewById(R.id.my_like);
        myMessage = findViewById(R.id.my_message);
        // Each community entry calls checkAuditLogin first and navigates only when it returns
        // true.
        myMessage.setOnClickListener(view -> {
            if (checkAuditLogin()) {
                _mActivity.start(new AopMessageMainFragment());
            }
        });
        // AuditConstant.showMyAccounts decides what the middle entry does. When set, it opens the account list
        // and Setting.isRentalBox changes only its label. Otherwise it shows a toast built from count.
        if (AuditConstant.showMyAccounts) {
            if (Setting.isRentalBox) {
                myLike.setText("我的租号");
            } else {
                myLike.setText("我的领号");
            }
            myLike.setOnClickListener(view -> {
                if (checkAuditLogin()) {
                    _mActivity.start(new AopMyAccountFragment());
                }
            });
        } else {
            myLike.setText("我的赞");
            myLike.setOnClickListener(view -> {
                if(checkAuditLogin()){
                    if (count > 0) {
                        ToastT.info("被赞" + count + "次，真棒！");
                    } else {
                        ToastT.info("暂未收到赞哦~");
                    }
                }
            });
        }
        // Setting.commentCenterStyle picks one of two comment-center fragments and is also passed on to it. The
        // first argument is 0 from this entry and 1 from the Q&A entry.
        myComment.setOnClickListener(view -> {
            if (checkAuditLogin()) {
                if (Setting.commentCenterStyle == 1) {
                    _mActivity.start(AopMyCommentCenterFragment.newInstance(0, Setting.commentCenterStyle));
                } else {
                    _mActivity.start(AopMyCommentCenterFragment2.newInstance(0, Setting.commentCenterStyle));
                }
            }
        });
        myQA.setOnClickListener(view -> {
            if (checkAuditLogin()) {
                if (Setting.commentCenterStyle == 1) {
                    _mActivity.start(AopMyCommentCenterFragment.newInstance(1, Setting.commentCenterStyle));
                } else {
                    _mActivity.start(AopMyCommentCenterFragment2.newInstance(1, Setting.commentCenterStyle));
                }
            }
        });
    }

    private void initData() {
        // getCommunityUserData reads getUserInfo().getUid() without a null check, so both conditions here
        // are its precondition. When they fail, an active pull-to-refresh spinner is stopped here,
        // because no request will stop it.
        if (LhhUserInfoModel.getInstance().isLoggedIn() && LhhUserInfoModel.getInstance().getUserInfo() != null) {
            getCommunityUserData();
        } else {
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * The avatar file path worked out for the current user in setData. It stays null until a
     * logged-in user with user info has been shown.
     */
    private File targetFileAvatar = null;

    /**
     * Uses three display states: logged in with info, logged in without info, and logged out. The
     * last two set identical placeholders and hide the card, the cancellation row with its
     * divider, and the logout button. Only the first two states go on to call initData. In the
     * no-info state, initData then finds no user info and just stops any refresh spinner.
     */
    private void setData() {
        if (LhhUserInfoModel.getInstance().isLoggedIn()) {
            LhhUserInfoVo.DataBean dataBean = LhhUserInfoModel.getInstance().getUserInfo();
            if (dataBean != null) {
                mCardView.setVisibility(View.VISIBLE);
                mLlAccountCancel.setVisibility(View.VISIBLE);
                mViewAccountCancel.setVisibility(View.VISIBLE);
                mBtnLogout.setVisibility(View.VISIBLE);

                // Loads the remote icon with a circular crop; the transform's extra argument is 3
                // times the screen density, e.g. 9 at density 3. The logged-in placeholder is
                // shown until the load completes.
                Glide.with(_mActivity)
                        .asBitmap()
                        .load(dataBean.getUser_icon())
                        .transform(new GlideCircleTransform(_mActivity, (int) (ScreenUtil.getDensity(_mActivity) * 3)))
                        .placeholder(R.mipmap.ic_user_login)
                        .into(mProfileImage);

                userNameTv.setText("用户名：" + dataBean.getUsername());
                // An empty or null mobile number is shown as the "not bound" label in the header
                // line. The bind-phone row further down uses a different label, "未设置".
                String mobile = dataBean.getMobile();
                if (TextUtils.isEmpty(mobile)) {
                    mobile = "未绑定";
                }
                userPhoneTv.setText("绑定手机：" + mobile);

                // Only called inside the non-null dataBean branch, because createFileAvatar reads
                // getUserInfo() again and uses the username. The file name is the username plus
                // "_image_headPortrait.jpg", e.g. "abc_image_headPortrait.jpg". From Android R on
                // it goes into the app's own Pictures directory.
                File fileAvatar = createFileAvatar();
                targetFileAvatar = fileAvatar;
                setFileAvatar(fileAvatar);

                mTvUserNickname.setText(dataBean.getUser_nickname());
                mTvUsername.setText(dataBean.getUsername());

                String mobile2 = dataBean.getMobile();
                if (!TextUtils.isEmpty(mobile2)) {
                    mTvUserBindPhone.setText(mobile2);
                } else {
                    mTvUserBindPhone.setText("未设置");
                }
                // Real-name data counts as set only when both the name and the ID number are
                // non-empty. Then both are shown masked, the arrow is hidden and the row's click
                // listener is removed. Otherwise the row opens certification, pre-filled with
                // whatever partial values exist, and waits for a result.
                String real_name = dataBean.getReal_name();
                final String idcard = dataBean.getIdcard();
                if (!TextUtils.isEmpty(real_name) && !TextUtils.isEmpty(idcard)) {
                    String realName = CommonUtils.maskRealName(real_name);
                    String certification = CommonUtils.maskIdCard(idcard);

                    mTvRealNameSystem.setText(realName + "," + certification);
                    mIvArrowRealNameSystem.setVisibility(View.GONE);
                    mLlRealNameSystem.setOnClickListener(null);
                } else {
                    mTvRealNameSystem.setText("未设置");
                    mIvArrowRealNameSystem.setVisibility(View.VISIBLE);
                    mLlRealNameSystem.setOnClickListener((view) -> {
                        startForResult(AuditCertificationFragment.newInstance(real_name, idcard), REQUEST_CODE_CERTIFICATION);
                    });
                }
            } else {
                // 无用户信息，按未登录显示
                mProfileImage.setImageResource(R.mipmap.ic_user_un_login);
                userNameTv.setText("请先登录");
                mTvUserNickname.setText("未登录");

                mTvUsername.setText("");
                userPhoneTv.setText("");

                mCardView.setVisibility(View.GONE);
                mLlAccountCancel.setVisibility(View.GONE);
                mViewAccountCancel.setVisibility(View.GONE);
                mBtnLogout.setVisibility(View.GONE);
            }

            // Runs for both logged-in states. When user info is missing, initData skips the fetch.
            initData();
        } else {
            // 未登录
            mProfileImage.setImageResource(R.mipmap.ic_user_un_login);
            userNameTv.setText("请先登录");
            mTvUserNickname.setText("未登录");

            mTvUsername.setText("");
            userPhoneTv.setText("");

            mCardView.setVisibility(View.GONE);
            mLlAccountCancel.setVisibility(View.GONE);
            mViewAccountCancel.setVisibility(View.GONE);
            mBtnLogout.setVisibility(View.GONE);
        }
    }

    /**
     * getUserInfo() must be non-null here, because the username is read without a check. From
     * Android R the file goes in the app's own external Pictures directory. Before R it goes in
     * SdCardManager's cache directory.
     */
    private File createFileAvatar() {
        LhhUserInfoVo.DataBean dataBean = LhhUserInfoModel.getInstance().getUserInfo();
        File tempFile;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            tempFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()
                    + File.separator + dataBean.getUsername() + "_image_headPortrait.jpg");
        } else {
            tempFile = new File(SdCardManager.getInstance().getCacheDir(), dataBean.getUsername() + "_image_headPortrait.jpg");
        }
        return tempFile;
    }

    /**
     * Returns a new square bitmap whose side is the shorter edge, filled with a circle that is
     * painted through a clamped shader of the source. The shader has no offset, so the circle
     * covers the top-left square. For example, a 300x200 source gives a 200x200 output holding the
     * source's left 200x200 region.
     */
    private Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // size / 2 is integer division before widening to float. For example, a side of 201 gives
        // a radius of 100.0.
        float roundPx = size / 2;
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        return output;
    }

    /**
     * Does nothing when there is no view model. In that case an active refresh spinner started by
     * a pull is not stopped here.
     */
    private void getCommunityUserData() {
        if (null != mViewModel) {
            // Relies on getUserInfo() being non-null, which initData checks before calling.
            mViewModel.getCommunityUserData(LhhUserInfoModel.getInstance().getUserInfo().getUid(), new OnBaseCallback<CommunityUserVo>() {
                @Override
                public void onSuccess(CommunityUserVo data) {
                    // The spinner is stopped before the payload is checked, so a null or failed
                    // response still ends the refresh.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    if (null != data) {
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
     * Walks from the data to community_stat. A null at either level leaves count unchanged.
     */
    private void setCount(CommunityUserVo.DataBean data) {
        if (data != null) {
            CommunityUserVo.CommunityStatBean community_stat = data.getCommunity_stat();
            if (community_stat != null) {
                count = community_stat.getBe_praised_count();
            }
        }
    }

    /**
     * Asks for confirmation first. Only the positive button logs out through the user model and
     * then calls setData, which switches the screen to the logged-out state.
     */
    private void userLogout() {
        new AlertDialog.Builder(_mActivity)
                .setTitle("提示")
                .setMessage("是否退出登录")
                .setPositiveButton("是", (dialog, which) -> {
                    dialog.dismiss();
                    LhhUserInfoModel.getInstance().logout();
                    setData();
                })
                .setNegativeButton("否", (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    /**
     * 用户头像选取
     */
    @SuppressLint("WrongConstant")
    private void userPortraitPick() {
        // The dialog docks at the bottom at full width. Each of its buttons dismisses it first,
        // and then camera asks for permission while album goes straight to album() when storage
        // access is granted.
        if (userPortraitPickDialog == null) {
            userPortraitPickDialog = new CustomDialog(_mActivity,
                    LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_user_portrait_pick, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mTvAlbum = userPortraitPickDialog.findViewById(R.id.tv_album);
            mTvCamera = userPortraitPickDialog.findViewById(R.id.tv_camera);
            mTvCancel = userPortraitPickDialog.findViewById(R.id.tv_cancel);

            mTvCancel.setOnClickListener(view -> {
                if (userPortraitPickDialog != null && userPortraitPickDialog.isShowing()) {
                    userPortraitPickDialog.dismiss();
                }
            });
            mTvCamera.setOnClickListener(view -> {
                if (userPortraitPickDialog != null && userPortraitPickDialog.isShowing()) {
                    userPortraitPickDialog.dismiss();
                }
                showCameraPermissionsTipDialog();
            });
            mTvAlbum.setOnClickListener(view -> {
                if (userPortraitPickDialog != null && userPortraitPickDialog.isShowing()) {
                    userPortraitPickDialog.dismiss();
                }
                // Both read and write storage must be granted. If either is missing, the explain
                // dialog and the permission request open instead of the album.
                int write = ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int read = ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (write != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED) {
                    showReadPermissionsTipDialog();
                } else {
                    album();
                }
            });
        }
        userPortraitPickDialog.show();
    }

    /**
     * A null file is ignored. The loading text set here is replaced by the upload's loading text
     * and cleared in the upload's onAfter. A compression error clears it and toasts.
     */
    private void compressAction(File targetFile) {
        if (targetFile == null) {
            return;
        }
        // Logs the picked file's size, path and readability before compression, which helps trace
        // a failing pick.
        Log.e("targetFile", targetFile.length() + "");
        Log.e("targetFile", targetFile.getPath() + "");
        Log.e("targetFile", "---" + targetFile.canRead());

        loading("正在压缩图片...");
        // Compresses one image with the settings passed here. On success the compressed file, not
        // the original, is handed to the upload. That is why the upload's loading text replaces
        // the compression one.
        Luban.compress(_mActivity, targetFile)//单张压缩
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
                    public void onError(Throwable e) {
                        Logger.e("compress error");
                        e.printStackTrace();
                        loadingComplete();
                        ToastT.error(_mActivity, "图片压缩失败");
                    }
                });
    }

    /**
     * Uploads through the view model, which wraps the call in onBefore and onAfter to show and
     * clear the loading text. Nothing happens when there is no view model.
     */
    private void userPortraitUpload(File targetFile) {
        if (null != mViewModel) {
            mViewModel.uploadUserIcon(targetFile, new OnBaseCallback<BaseVo>() {
                @Override
                public void onSuccess(BaseVo data) {
                    if (null != data) {
                        if (data.isStateOK()) {
                            // 成功
                            ToastT.successRes(_mActivity, R.string.string_commit_tips);
                            // Decodes the file that was uploaded and shows it round through
                            // toRoundBitmap instead of reloading the remote icon. If decoding
                            // returns null, the old avatar stays.
                            Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getPath());

                            if (bitmap != null) {
                                mProfileImage.setImageBitmap(toRoundBitmap(bitmap));
                            }
                        } else {
                            //失败
                            ToastT.error(_mActivity, data.getMsg());
                        }
                    }
                }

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
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 相册
            if (requestCode == REQUEST_CODE_AVATAR) {
                if (data != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // From Android R the image is read from the crop target file that
                            // CropFileUtils resolves.
                            File targetFile = CropFileUtils.getFile(activity, CropFileUtils.cropTarget);
                            compressAction(targetFile);
                        } else {
                            // Before R the image is taken from fileUri's path. This line reads
                            // targetFileAvatar, which throws if setData has not set it, and that
                            // exception falls into the catch below.
                            String path = targetFileAvatar.getPath();
                            Logger.e("uri:" + fileUri);
                            File targetFile = new File(fileUri.getPath());
                            compressAction(targetFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_view_login:
                checkAuditLogin();
                break;
            case R.id.ll_bind_phone:
                if (checkAuditLogin()) {
                    // Passes true when a mobile is already bound, along with the row's current
                    // text. For example, a bound user sends (true, their number), while an unbound
                    // user sends (false, "未设置").
                    LhhUserInfoVo.DataBean userInfoBean = LhhUserInfoModel.getInstance().getUserInfo();
                    if (null != userInfoBean) {
                        if (!TextUtils.isEmpty(userInfoBean.getMobile())) {
                            startForResult(AuditBindPhoneFragment.newInstance(true, mTvUserBindPhone.getText().toString()), REQUEST_CODE_BIND_PHONE);
                        } else {
                            startForResult(AuditBindPhoneFragment.newInstance(false, mTvUserBindPhone.getText().toString()), REQUEST_CODE_BIND_PHONE);
                        }
                    }

                }

                break;
            case R.id.ll_modify:
                if (checkAuditLogin()) {
                    LhhUserInfoVo.DataBean userInfoBean = LhhUserInfoModel.getInstance().getUserInfo();
                    if (userInfoBean != null) {
                        // Changing the password needs a bound mobile. Without one, only a warning
                        // toast is shown.
                        if (!TextUtils.isEmpty(userInfoBean.getMobile())) {
                            _mActivity.start(AuditModifyPasswordFragment.newInstance());
                        } else {
                            ToastT.warning("您还未绑定手机号");
                        }
                    }
                }
                break;
            case R.id.ll_user_agreement:
                goUserAgreement();
                break;
            case R.id.ll_privacy_agreement:
                goPrivacyAgreement();
                break;
            case R.id.ll_account_cancel:
                if (checkAuditLogin()) {
                    _mActivity.start(CancellationOneFragment.newInstance());
                }
                break;
            case R.id.btn_logout:
                userLogout();
                break;
            case R.id.ll_record:
                // Opens the in-app browser on the fixed record-lookup address. No login is
                // required.
                BrowserActivity.launch(_mActivity,"https://beian.miit.gov.cn/");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_BIND_PHONE || requestCode == REQUEST_CODE_CERTIFICATION) {
                setData();
            }
        }
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        onAuditUserLoginOrLogoutListener(eventCenter);
    }

    private void onAuditUserLoginOrLogoutListener(EventCenter eventCenter) {
        // 登录 / 退出登录事件
        if (eventCenter.getCode() == LhhUserInfoModel.EVENT_LOGIN || eventCenter.getCode() == LhhUserInfoModel.EVENT_LOGOUT) {
            setData();
        }
    }

    @SuppressLint("WrongConstant")
    public void showCameraPermissionsTipDialog() {
        if (_mActivity != null) {
            final CustomDialog pickDialog = new CustomDialog(_mActivity,
                    LayoutInflater.from(_mActivity).inflate(R.layout.dialog_camera_authority_tips, null),
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            pickDialog.setCancelable(false);
            pickDialog.setCanceledOnTouchOutside(false);

            View tvCancel = pickDialog.findViewById(R.id.tv_cancel);
            View tvConfirm = pickDialog.findViewById(com.library.R.id.tv_confirm);
            tvCancel.setOnClickListener(v -> {
                if (pickDialog != null && pickDialog.isShowing()) {
                    pickDialog.dismiss();
                }
            });
            tvConfirm.setOnClickListener(v -> {
                if (pickDialog != null && pickDialog.isShowing()) {
                    pickDialog.dismiss();
                }
                // The permissions are checked again on grant, and the camera opens only if every
                // one of them is now held.
                String[] permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };
                PermissionHelper.requestPermissions(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        if (PermissionHelper.hasPermissions(permissions)) {
                            camera();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission, List<String> alreadyDeniedPermission) {
                        ToastT.warning(_mActivity, "请授权后再尝试操作哦~");
                        // After an 800 ms delay, so the toast is visible first, the app's system
                        // settings page opens to let the user grant the permission by hand.
                        new Handler().postDelayed(() -> {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", _mActivity.getPackageName(), null));
                            startActivity(intent);
                        }, 800);
                    }
                }, permissions);
            });
            pickDialog.show();
        }
    }

    /**
     * Each call builds a new top-docked explain dialog, which can be dismissed, and stores it in
     * authorityDialogExplain. The permission callbacks dismiss whichever dialog that field holds.
     */
    public void showReadPermissionsExplain() {
        authorityDialogExplain = new CustomDialog(_mActivity,
                LayoutInflater.from(_mActivity).inflate(R.layout.aop_dialog_camera_explain, null),
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        authorityDialogExplain.setCancelable(true);
        authorityDialogExplain.setCanceledOnTouchOutside(true);
        authorityDialogExplain.show();
    }

    @SuppressLint("WrongConstant")
    public void showReadPermissionsTipDialog() {
        showReadPermissionsExplain();
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        PermissionHelper.requestPermissions(new PermissionHelper.OnPermissionListener() {
            @Override
            public void onGranted() {
                // Dismissed before album() or the settings redirect, so the explain panel does not
                // stay on top of them.
                if (authorityDialogExplain != null) {
                    authorityDialogExplain.dismiss();
                }
                if (PermissionHelper.hasPermissions(permissions)) {
                    album();
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission, List<String> alreadyDeniedPermission) {
                if (authorityDialogExplain != null) {
                    authorityDialogExplain.dismiss();
                }
                ToastT.warning(_mActivity, "请授权后再尝试操作哦~");
                // Same delayed redirect to the app's settings page as in the camera flow.
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", _mActivity.getPackageName(), null));
                    startActivity(intent);
                }, 800);
            }
        }, permissions);
    }

}
