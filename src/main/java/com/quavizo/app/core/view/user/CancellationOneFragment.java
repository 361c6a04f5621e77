/*
 * Page for cancelling the account. It links to the cancellation agreement and, on confirm, sends
 * the cancel_account request through the form base's send(). The answer handler logs the user out,
 * shows a success toast and closes the page.
 */
package com.quavizo.app.core.view.user;

import android.os.Bundle;

import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.user.AuditFormFragment;
import com.quavizo.app.config.AppConfig;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.newproject.R;

/** Cancels the user's account and logs out. */
public class CancellationOneFragment extends AuditFormFragment {

    public static CancellationOneFragment newInstance() {
        return new CancellationOneFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cancellation_one;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle("注销账号");
        findViewById(R.id.tv_agreement).setOnClickListener(v -> BrowserActivity.launch(_mActivity, AppConfig.cancellationAgreementUrl));
        // Logout happens in the answer handler, after the server replies, not on the tap itself.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> send(AuditUserRepository.params("cancel_account"), vo -> {
            LhhUserInfoModel.getInstance().logout();
            ToastT.success(_mActivity, "账号已注销");
            // pop() runs last, after logout and the toast.
            pop();
        }));
    }
}
