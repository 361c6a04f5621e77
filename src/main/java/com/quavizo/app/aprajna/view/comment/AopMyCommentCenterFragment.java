/*
 * Lists the user's comments or questions: the type saved in the arguments picks both the page
 * title and the type param of the comment_list request, and each row shows the content plus a
 * picture count.
 */
package com.quavizo.app.aprajna.view.comment;

import android.os.Bundle;

import com.quavizo.app.aprajna.data.AopListVo;
import com.quavizo.app.audit.data.repository.AuditUserRepository;

import java.util.Map;

/** The user's comments (type 0) or questions (type 1). */
public class AopMyCommentCenterFragment extends AopListFragment {

    public static AopMyCommentCenterFragment newInstance(int type, int style) {
        return withType(new AopMyCommentCenterFragment(), type);
    }

    /**
     * Generic so that a subclass factory gets its own type back without a cast.
     */
    static <F extends AopMyCommentCenterFragment> F withType(F fragment, int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String title() {
        return requireArguments().getInt("type") == 1 ? "我的问答" : "我的评论";
    }

    @Override
    protected Map<String, String> params() {
        return AuditUserRepository.params("comment_list", "type", String.valueOf(requireArguments().getInt("type")));
    }

    @Override
    protected String text(AopListVo.Item item) {
        // With content "ok" and two pictures the row reads "ok\n图片2张"; with no pictures only the
        // content shows.
        return item.pics == null || item.pics.isEmpty() ? item.content : item.content + "\n图片" + item.pics.size() + "张";
    }
}
