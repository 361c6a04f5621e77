package com.quavizo.app.audit.vm.login;

import androidx.lifecycle.ViewModel;

import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.core.inner.OnNetWorkListener;

public class AuditLoginViewModel extends ViewModel {
    private final AuditUserRepository repository = new AuditUserRepository();

    /** Logs in; on an OK answer the user goes into the user model before the callback runs. */
    public void login(String username, String password, OnNetWorkListener listener) {
        repository.call(AuditUserRepository.params("login", "username", username, "password", password), null,
                LhhUserInfoVo.class, listener, vo -> LhhUserInfoModel.getInstance().setUserInfo(vo.getData()));
    }
}
