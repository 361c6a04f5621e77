/*
 * Phone binding form: opened through newInstance with whether a phone is already bound and the
 * text to show for it, it sends bind_mobile with the typed mobile and code, then updates the
 * cached user and hands RESULT_OK back to its opener.
 */
package com.quavizo.app.audit.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.newproject.R;

/** Binds a phone number to the user with an sms code. */
public class AuditBindPhoneFragment extends AuditFormFragment {

    public static AuditBindPhoneFragment newInstance(boolean isBound, String shownPhone) {
        Bundle args = new Bundle();
        args.putBoolean("isBound", isBound);
        args.putString("shownPhone", shownPhone);
        AuditBindPhoneFragment fragment = new AuditBindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_bind_phone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle("绑定手机");
        TextView current = findViewById(R.id.tv_current_phone);
        // With no bound phone the current-number line is hidden rather than left blank.
        if (requireArguments().getBoolean("isBound")) {
            current.setText("当前手机号：" + requireArguments().getString("shownPhone"));
        } else {
            current.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_get_code).setOnClickListener(v -> sendCodeToTypedMobile());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String[] values = texts(R.id.et_mobile, R.id.et_code);
        if (values == null) {
            return;
        }
        send(AuditUserRepository.params("bind_mobile", "mobile", values[0], "code", values[1]), vo -> {
            // Patching the cached bean lets pages that read getMobile see the new number without a
            // server refresh.
            LhhUserInfoModel.getInstance().getUserInfo().setMobile(values[0]);
            // The result is set before pop, so a page that started this one for a result can
            // refresh its own display.
            setFragmentResult(RESULT_OK, null);
            pop();
        });
    }
}
