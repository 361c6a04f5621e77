/*
 * Password change form for a logged-in user: it shows the cached bound mobile, sends the sms code
 * there, and submits code and new password as modify_password, then shows a toast and closes.
 */
package com.quavizo.app.audit.view.user;

import android.os.Bundle;
import android.widget.TextView;

import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.newproject.R;

/** Changes the password with a code sent to the bound phone. */
public class AuditModifyPasswordFragment extends AuditFormFragment {

    public static AuditModifyPasswordFragment newInstance() {
        return new AuditModifyPasswordFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_modify_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle("修改密码");
        // Read once when the view is built; the code link keeps using this value even if the
        // cached mobile changes later.
        String mobile = LhhUserInfoModel.getInstance().getUserInfo().getMobile();
        ((TextView) findViewById(R.id.tv_mobile)).setText("绑定手机号：" + mobile);
        findViewById(R.id.tv_get_code).setOnClickListener(v -> sendCode(mobile));
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String[] values = texts(R.id.et_code, R.id.et_password);
        if (values == null) {
            return;
        }
        // No mobile is sent with the change; only code and password go along with the api name.
        send(AuditUserRepository.params("modify_password", "code", values[0], "password", values[1]), vo -> {
            ToastT.success(_mActivity, "修改成功");
            pop();
        });
    }
}
