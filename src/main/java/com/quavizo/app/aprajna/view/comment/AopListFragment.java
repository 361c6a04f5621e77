/*
 * Template for one-screen list pages: initView makes the content visible, titles the bar with
 * title(), sends params() through the repository as an AopListVo request and, when the answer
 * arrives, appends one TextView per item built by row(text(item)). Subclasses supply the three
 * hooks and may override row() to restyle each line.
 */
package com.quavizo.app.aprajna.view.comment;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavizo.app.aprajna.data.AopListVo;
import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.newproject.R;

import java.util.Map;

/** Base of the user's list pages: one text row per item of one api's answer. */
public abstract class AopListFragment extends BaseFragment {
    private final AuditUserRepository repository = new AuditUserRepository();

    protected abstract String title();

    protected abstract Map<String, String> params();

    protected abstract String text(AopListVo.Item item);

    @Override
    public int getLayoutResId() {
        return R.layout.aop_fragment_list;
    }

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showSuccess();
        initActionBackBarAndTitle(title());
        repository.call(params(), null, AopListVo.class, callback("加载中...", (AopListVo vo) -> {
            LinearLayout list = findViewById(R.id.ll_list);
            // A null or empty data list yields a single placeholder row rather than an empty page.
            if (vo.data == null || vo.data.isEmpty()) {
                list.addView(row("暂无内容"));
                return;
            }
            for (AopListVo.Item item : vo.data) {
                list.addView(row(text(item)));
            }
        }));
    }

    protected TextView row(String text) {
        TextView row = new TextView(_mActivity);
        // The 12 dp padding is scaled by screen density, so density 2.0 gives 24 px on every side.
        int padding = (int) (12 * density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        return row;
    }
}
