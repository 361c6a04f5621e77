/*
 * Account list page on the AopListFragment template: it requests account_list with no extra params
 * and shows each account under its game name.
 */
package com.quavizo.app.aprajna.view.main;

import com.quavizo.app.aprajna.data.AopListVo;
import com.quavizo.app.aprajna.view.comment.AopListFragment;
import com.quavizo.app.audit.data.repository.AuditUserRepository;

import java.util.Map;

/** The user's game accounts. */
public class AopMyAccountFragment extends AopListFragment {

    @Override
    protected String title() {
        return "我的账号";
    }

    @Override
    protected Map<String, String> params() {
        return AuditUserRepository.params("account_list");
    }

    @Override
    protected String text(AopListVo.Item item) {
        // A missing field prints as the text "null" through string concatenation.
        return item.game_name + "\n" + item.account;
    }
}
