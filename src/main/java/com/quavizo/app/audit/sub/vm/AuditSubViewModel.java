/*
 * Profile-edit view model: nickname changes and avatar uploads go through its repository to the
 * caller's listener, and refreshUserData asks the server for the cached user again.
 */
package com.quavizo.app.audit.sub.vm;

import androidx.lifecycle.ViewModel;

import com.quavizo.app.audit.data.model.user.LhhUserInfoVo;
import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.io.File;

public class AuditSubViewModel extends ViewModel {
    private final AuditUserRepository repository = new AuditUserRepository();

    public void modifyNickname(String nickname, OnNetWorkListener listener) {
        // Sends api=modify_nickname with user_nickname; the cached user bean is not touched here.
        repository.call(AuditUserRepository.params("modify_nickname", "user_nickname", nickname), null, BaseVo.class, listener);
    }

    public void uploadUserIcon(File file, OnNetWorkListener listener) {
        repository.uploadUserIcon(file, listener);
    }

    /** Reloads the logged-in user from the server into the user model. */
    public void refreshUserData() {
        LhhUserInfoVo.DataBean user = LhhUserInfoModel.getInstance().getUserInfo();
        // While logged out nothing is sent.
        if (user != null) {
            // The request identifies the user by the cached uid, token and username, and passes no
            // listener.
            repository.getUserInfo(user.getUid(), user.getToken(), user.getUsername(), null);
        }
    }
}
