/*
 * Forwards community calls to its own repository: a profile lookup by uid, parsed as
 * CommunityUserVo, and an avatar upload, each reporting straight to the caller's listener.
 */
package com.quavizo.app.aprajna.view.main;

import androidx.lifecycle.ViewModel;

import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.core.data.model.community.CommunityUserVo;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.io.File;

public class AopCommunityViewModel extends ViewModel {
    private final AuditUserRepository repository = new AuditUserRepository();

    public void getCommunityUserData(int uid, OnNetWorkListener listener) {
        // The uid goes as its decimal string, so uid 42 sends api=community_user_info and uid=42.
        repository.call(AuditUserRepository.params("community_user_info", "uid", String.valueOf(uid)), null,
                CommunityUserVo.class, listener);
    }

    public void uploadUserIcon(File file, OnNetWorkListener listener) {
        repository.uploadUserIcon(file, listener);
    }
}
