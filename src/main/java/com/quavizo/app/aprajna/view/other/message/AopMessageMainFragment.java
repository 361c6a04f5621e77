/*
 * Message list page on the AopListFragment template: it requests message_list with no extra params
 * and shows each message as its title over its content.
 */
package com.quavizo.app.aprajna.view.other.message;

import com.quavizo.app.aprajna.data.AopListVo;
import com.quavizo.app.aprajna.view.comment.AopListFragment;
import com.quavizo.app.audit.data.repository.AuditUserRepository;

import java.util.Map;

/** The user's messages. */
public class AopMessageMainFragment extends AopListFragment {

    @Override
    protected String title() {
        return "我的消息";
    }

    @Override
    protected Map<String, String> params() {
        return AuditUserRepository.params("message_list");
    }

    @Override
    protected String text(AopListVo.Item item) {
        // A missing title or content prints as "null" through string concatenation.
        return item.title + "\n" + item.content;
    }
}
