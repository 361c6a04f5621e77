/*
 * Real-name form: the arguments prefill the name and id card fields, submit sends both as the
 * real_name api, and on success the cached user takes the same values and RESULT_OK goes back to
 * the opener before the page closes.
 */
package com.quavizo.app.audit.view.user;

import android.os.Bundle;
import android.widget.TextView;

import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.newproject.R;

/** Sends the user's real name and id card number. */
public class AuditCertificationFragment extends AuditFormFragment {

    public static AuditCertificationFragment newInstance(String realName, String idCard) {
        Bundle args = new Bundle();
        args.putString("realName", realName);
        args.putString("idCard", idCard);
        AuditCertificationFragment fragment = new AuditCertificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_audit_certification;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle("实名认证");
        ((TextView) findViewById(R.id.et_real_name)).setText(requireArguments().getString("realName"));
        ((TextView) findViewById(R.id.et_idcard)).setText(requireArguments().getString("idCard"));
        // By now both fields hold the argument values, with null showing as empty, so submitting
        // them unchanged resends them.
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String[] values = texts(R.id.et_real_name, R.id.et_idcard);
        if (values == null) {
            return;
        }
        // "real_name" is both the api name and a field key, giving {api=real_name, idcard=…,
        // real_name=…}.
        send(AuditUserRepository.params("real_name", "real_name", values[0], "idcard", values[1]), vo -> {
            // Keeps the cached user in step with what the server accepted.
            LhhUserInfoVo.DataBean user = LhhUserInfoModel.getInstance().getUserInfo();
            user.setReal_name(values[0]);
            user.setIdcard(values[1]);
            setFragmentResult(RESULT_OK, null);
            pop();
        });
    }
}
