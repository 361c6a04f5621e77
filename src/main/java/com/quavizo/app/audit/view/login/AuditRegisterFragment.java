/*
 * Registration form: after both fields pass the non-empty check it sends a register request, makes
 * the returned user the logged-in one, then saves the username, shows a toast and closes.
 */
package com.quavizo.app.audit.view.login;

import android.os.Bundle;

import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.user.AuditFormFragment;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.newproject.R;

/** Registers a username and password and logs the new user in. */
public class AuditRegisterFragment extends AuditFormFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle("注册");
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String[] values = texts(R.id.et_username, R.id.et_password);
        if (values == null) {
            return;
        }
        // The trailing consumer runs in parse before the listener, so setUserInfo posts the login
        // event, and open pages run onAuditUserReLogin, before this page shows its toast and pops.
        repository.call(AuditUserRepository.params("register", "username", values[0], "password", values[1]), null,
                LhhUserInfoVo.class, callback(vo -> {
                    // Stores the typed username, not one taken from the answer.
                    LhhUserInfoModel.getInstance().saveUsername(values[0]);
                    ToastT.success(_mActivity, "注册成功");
                    pop();
                }), vo -> LhhUserInfoModel.getInstance().setUserInfo(vo.getData()));
    }
}
