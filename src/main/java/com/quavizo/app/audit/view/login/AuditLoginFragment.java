/*
 * Login screen for the audit flow. bindView wires the username and password fields, a
 * password-visibility toggle, the history-account picker, register and reset links, and an
 * optional filing-record line. The agreement checkbox gates the login button:
 * updateLoginButtonState enables and restyles it only while the box is checked. Tapping the
 * lead-in text toggles the box, and returning from an agreement page ticks it. login validates
 * nothing itself; onClick rejects empty fields first and then hands the credentials to the view
 * model. On success it saves the username and closes the screen.
 */
package com.quavizo.app.audit.view.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.orhanobut.logger.Logger;
import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.vm.login.AuditLoginViewModel;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.config.AppConfig;
import com.quavizo.app.config.Constants;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.newproject.BuildConfig;
import com.quavizo.app.newproject.R;
import com.quavizo.app.utils.sp.SPUtils;

import java.util.List;

public class AuditLoginFragment extends BaseFragment<AuditLoginViewModel> implements View.OnClickListener {

    /**
     * Request code used when opening an agreement page; onFragmentResult ticks the agreement box
     * when a result with this code arrives.
     */
    public static final int REQUEST_BROWSER = 6001;

    /**
     * Key of an int read from the "SP_MARKET_INIT" preferences. It decides whether the
     * filing-record line is shown.
     */
    private final static String KEY_MARKET_INDEX_MODEL_TYPE = "SP_MARKET_INIT_INDEX_MODEL_TYPE";

    private AppCompatEditText etUsername;
    private AppCompatEditText etPassword;
    private ImageView btnHistoryAccount;
    private CheckBox cbPasswordVisible;
    private Button btnLogin;
    private TextView btnRegister;
    private TextView btnForgetPassword;

    private ImageView ivLoginLogo;
    private LinearLayout llAgreement;


    private CheckBox cbAgreement;
    private TextView tvRegisterAgreement;
    private TextView tvUserAgreement;
    private TextView tvUserPrivacy;



    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static AuditLoginFragment newInstance() {

        Bundle args = new Bundle();

        AuditLoginFragment fragment = new AuditLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object getStateEventKey() {
        return Constants.EVENT_KEY_AUDIT_LOGIN_STATE;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_login;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle("");
        setTitleBottomLine(View.GONE);
        bindView();
    }

    private void bindView() {
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        btnHistoryAccount = findViewById(R.id.btn_history_account);
        cbPasswordVisible = findViewById(R.id.cb_password_visible_phone);
        btnLogin = findViewById(R.id.btn_login);
        btnRegister = findViewById(R.id.btn_register);
        btnForgetPassword = findViewById(R.id.btn_forget_password);




        ivLoginLogo = findViewById(R.id.iv_login_logo);

        //用户协议
        cbAgreement = findViewById(R.id.cb_agreement);
        tvRegisterAgreement = findViewById(R.id.tv_register_agreement);
        tvUserAgreement = findViewById(R.id.tv_user_agreement);
        tvUserPrivacy = findViewById(R.id.tv_user_privacy);
        // Fixed lead-in text before the agreement links. initListeners makes tapping it toggle the
        // checkbox.
        tvRegisterAgreement.setText("登录即同意");

        llAgreement = findViewById(R.id.ll_fuck_it);

        // Tapping the logo closes this screen.
        ivLoginLogo.setOnClickListener(view -> {
            pop();
        });



        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnHistoryAccount.setOnClickListener(this);
        btnForgetPassword.setOnClickListener(this);

        cbPasswordVisible.setOnCheckedChangeListener(passwordVisibleListener);

        // This enabled-looking background is replaced when initListeners, at the end of bindView,
        // calls updateLoginButtonState with false.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(5 * density);
        drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        drawable.setColors(new int[]{ContextCompat.getColor(_mActivity, R.color.color_ffcb00), ContextCompat.getColor(_mActivity, R.color.color_ffe900)});
        btnLogin.setBackground(drawable);

        String autoFillUsername = LhhUserInfoModel.getInstance().getLastUsername();
        // The last saved username is prefilled, with the cursor placed at its end.
        if (!TextUtils.isEmpty(autoFillUsername)) {
            etUsername.setText(autoFillUsername);
            etUsername.setSelection(etUsername.getText().length());
        }

        SPUtils spUtils = new SPUtils(_mActivity, "SP_MARKET_INIT");
        int modelType = spUtils.getInt(KEY_MARKET_INDEX_MODEL_TYPE);
        // The record line is shown only when the stored model type is 0 or 1. Any other value
        // hides it.
        if (modelType == 0 || modelType == 1) {
            String icp = "鄂ICP备00000000号-1";
            if (TextUtils.isEmpty(icp)) {
                findViewById(R.id.tv_record).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_record).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_record)).setText("APP备案码：" + icp);
            }
        } else {
            findViewById(R.id.tv_record).setVisibility(View.GONE);
        }
        // The click handler is set whether or not the line is visible. It opens the public filing
        // lookup page in BrowserActivity.
        findViewById(R.id.tv_record).setOnClickListener(v -> {
            String url = "https://beian.miit.gov.cn/";
            BrowserActivity.launch(_mActivity, url);
        });

        List<String> historyAccounts = LhhUserInfoModel.getInstance().getHistoryAccounts();
        // The history button is hidden when there are no saved accounts, which matches
        // showHistoryAccounts returning early in that case.
        if (null == historyAccounts || historyAccounts.size() == 0) {
            btnHistoryAccount.setVisibility(View.GONE);
        } else {
            btnHistoryAccount.setVisibility(View.VISIBLE);
        }



        // Must run after the views above are found, because it dereferences cbAgreement and the
        // three agreement text views.
        initListeners();

    }

    /**
     * Changing the input type moves the cursor to the start, so the selection is reset to the end
     * afterwards.
     */
    private void setPasswordVisible(EditText editText, boolean visible) {
        if (visible) {
            //显示密码
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //隐藏密码
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        editText.setSelection(editText.getText().length());
    }


    /**
     * Created when the fragment is constructed and attached to the visibility checkbox in
     * bindView.
     */
    CompoundButton.OnCheckedChangeListener passwordVisibleListener = (buttonView, isChecked) -> onPasswordVisibleChanged(buttonView, isChecked);

    /**
     * Checked gives a two-colour gradient, dark text and an enabled button. Unchecked gives flat
     * grey, light text and a disabled button. buttonView is the agreement checkbox, whose icon is
     * swapped to match.
     */
    private void updateLoginButtonState(CompoundButton buttonView, boolean isChecked) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(5 * density);

        if (isChecked) {
            drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
            drawable.setColors(new int[]{ContextCompat.getColor(_mActivity, R.color.color_ffcb00), ContextCompat.getColor(_mActivity, R.color.color_ffe900)});
        } else {
            drawable.setColor(ContextCompat.getColor(_mActivity, R.color.color_cbcbcb));
        }
        btnLogin.setBackground(drawable);
        btnLogin.setTextColor(isChecked ? ContextCompat.getColor(_mActivity, trecyclerview.com.mvvm.R.color.color_333333) : ContextCompat.getColor(_mActivity, R.color.color_e8e8e8));
        btnLogin.setEnabled(isChecked);

        buttonView.setButtonDrawable(isChecked ? R.mipmap.ic_login_check : R.mipmap.ic_login_un_check);
    }

    private void onPasswordVisibleChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the visibility checkbox on the password row toggles etPassword.
        if (buttonView.getId() == R.id.cb_password_visible_phone) {
            setPasswordVisible(etPassword, isChecked);
        }
    }


    private void onAgreementCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateLoginButtonState(buttonView, isChecked);
    }

    private void initListeners() {
        cbAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreementCheckedChanged(buttonView, isChecked));
        // The box starts unchecked. setChecked(false) on a box that is already unchecked fires no
        // listener, so the next line applies the disabled style directly.
        cbAgreement.setChecked(false);
        updateLoginButtonState(cbAgreement, false);

        // Toggling through setChecked fires the listener above, so the button state follows.
        tvRegisterAgreement.setOnClickListener(v -> toggleAgreementCheckbox(v));

        tvUserAgreement.setOnClickListener(v -> openRegisterAgreement(v));

        // The privacy link is styled and clickable only when BuildConfig.enabledFlag is set.
        // Otherwise tvUserPrivacy keeps its layout text and has no click handler.
        if (BuildConfig.enabledFlag) {
            StringBuilder span = new StringBuilder("和《隐私协议》");
            SpannableString sb = new SpannableString(span.toString());
            // The span covers index 0 to 1, so only the first character takes color_333333 and the
            // rest keeps the view's own colour.
            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(_mActivity, trecyclerview.com.mvvm.R.color.color_333333)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvUserPrivacy.setText(sb);
            tvUserPrivacy.setOnClickListener(v -> openPrivacyAgreement(v));
        }
    }

    private void toggleAgreementCheckbox(View view) {
        cbAgreement.setChecked(!cbAgreement.isChecked());
    }

    private void openRegisterAgreement(View view) {
        Intent intent = new Intent(_mActivity, BrowserActivity.class);
        intent.putExtra("url", AppConfig.registerAgreementUrl);
        // Started from the activity with REQUEST_BROWSER, so the result comes back tagged with
        // that code.
        _mActivity.startActivityForResult(intent, REQUEST_BROWSER);
    }

    private void openPrivacyAgreement(View view) {
        Intent intent = new Intent(_mActivity, BrowserActivity.class);
        intent.putExtra("url", AppConfig.privacyAgreementUrl);
        _mActivity.startActivityForResult(intent, REQUEST_BROWSER);
    }

    public void showHistoryAccounts() {
        List<String> historyAccounts = LhhUserInfoModel.getInstance().getHistoryAccounts();
        // Returns without showing a dialog when there are no saved accounts.
        if (null == historyAccounts || historyAccounts.size() == 0) {
            return;
        }

        for (String account : historyAccounts) {
            Logger.e("account:" + account);
        }

        // Converted to an array so the dialog's clicked index maps straight back to an account.
        final String[] items = historyAccounts.toArray(new String[historyAccounts.size()]);

        AlertDialog alertDialog = new AlertDialog.Builder(_mActivity)
                .setTitle("请选择账号")
                .setItems(items, (dialog, which) -> onAccountSelected(items, dialog, which))
                .create();

        alertDialog.show();

    }


    private void onAccountSelected(String[] items, DialogInterface dialog, int which) {
        // which is the index of the tapped row in items. The cursor is moved to the end of the
        // filled name.
        etUsername.setText(items[which]);
        etUsername.setSelection(etUsername.getText().length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The username is checked before the password. Each is trimmed, and an empty value shows
        // that field's hint as a warning and stops before login.
        if (id == R.id.btn_login) {
            String username = etUsername.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastT.warning(_mActivity, etUsername.getHint());
                return;
            }

            String pwd = etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastT.warning(_mActivity, etPassword.getHint());
                return;
            }
            login(username, pwd);
        } else if (id == R.id.btn_register) {
            // Register and reset screens are pushed on top, so returning leads back here.
            start(new AuditRegisterFragment());
        } else if (id == R.id.btn_history_account) {
            showHistoryAccounts();
        } else if (id == R.id.btn_forget_password) {
            start(new AuditResetPasswordFragment());
        }
    }

    private void login(final String username, final String pwd) {
        // With no view model the tap does nothing: no request is sent and no message is shown.
        if (mViewModel != null) {
            mViewModel.login(username, pwd, new OnBaseCallback<LhhUserInfoVo>() {
                @Override
                public void onBefore() {
                    super.onBefore();
                    loading("正在登录...");
                }

                @Override
                public void onSuccess(LhhUserInfoVo data) {
                    // Success needs a response with a data payload. A response without data shows
                    // its msg as an error, and a null response shows nothing.
                    if (data != null && data.getData() != null) {
                        Logger.e(data.getData().toString());
                        ToastT.success("登录成功");

                        // Only the typed username is saved here; the password is not stored.
                        LhhUserInfoModel.getInstance().saveUsername(username);

                        pop();
                    } else if (data != null) {
                        ToastT.error(_mActivity, data.getMsg());
                    }
                }

                @Override
                public void onAfter() {
                    // Runs after the request finishes, so the loading dialog from onBefore is
                    // dismissed on every path that reaches it.
                    super.onAfter();
                    loadingComplete();
                }
            });
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result with REQUEST_BROWSER ticks the agreement, whatever its resultCode. Through
        // the checkbox listener this also enables the login button.
        if (requestCode == REQUEST_BROWSER) {
            cbAgreement.setChecked(true);
        }
    }
}
