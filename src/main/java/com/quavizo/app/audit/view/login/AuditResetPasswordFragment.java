/*
 * Password reset form: the code link sends an sms code to the typed mobile, and submit sends
 * mobile, code and new password as reset_password, then shows a toast and closes on success.
 */
package com.quavizo.app.audit.view.login;

import android.os.Bundle;

import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.audit.view.user.AuditFormFragment;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.newproject.R;

/** Sets a new password for the account bound to a phone, with an sms code. */
public class AuditResetPasswordFragment extends AuditFormFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_reset_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle("找回密码");
        findViewById(R.id.tv_get_code).setOnClickListener(v -> sendCodeToTypedMobile());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Fields are checked in order; the first empty one shows its hint as a warning and stops
        // the submit.
        String[] values = texts(R.id.et_mobile, R.id.et_code, R.id.et_password);
        if (values == null) {
            return;
        }
        // The cached user is not changed here.
        send(AuditUserRepository.params("reset_password", "mobile", values[0], "code", values[1], "password", values[2]), vo -> {
            ToastT.success(_mActivity, "密码已重置");
            pop();
        });
    }
}
