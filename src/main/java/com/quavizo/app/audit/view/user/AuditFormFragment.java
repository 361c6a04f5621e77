/*
 * Shared base of the user forms: texts() reads and checks fields, send() posts params expecting a
 * plain BaseVo, and the code helpers request an sms code; every call goes through the loading
 * callback with a fixed wait text.
 */
package com.quavizo.app.audit.view.user;

import android.widget.EditText;

import com.quavizo.app.audit.data.repository.AuditUserRepository;
import com.quavizo.app.base.BaseFragment;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;
import com.quavizo.app.newproject.R;

import java.util.Map;
import java.util.function.Consumer;

/** Base of the user form pages: field checks and api calls with loading and error toasts. */
public abstract class AuditFormFragment extends BaseFragment {
    protected final AuditUserRepository repository = new AuditUserRepository();

    @Override
    public int getContentResId() {
        return R.id.ll_content_layout;
    }

    @Override
    public Object getStateEventKey() {
        return null;
    }

    /**
     * Returns the trimmed values in id order, or null at the first empty field after warning with
     * that field's hint; for example "  abc " yields "abc", while "   " stops the read.
     */
    protected String[] texts(int... ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            EditText editText = findViewById(ids[i]);
            texts[i] = editText.getText().toString().trim();
            if (texts[i].isEmpty()) {
                ToastT.warning(_mActivity, editText.getHint());
                return null;
            }
        }
        return texts;
    }

    protected <T extends BaseVo> OnBaseCallback<T> callback(Consumer<T> onOk) {
        return callback("请稍候...", onOk);
    }

    protected void send(Map<String, String> params, Consumer<BaseVo> onOk) {
        repository.call(params, null, BaseVo.class, callback(onOk));
    }

    protected void sendCode(String mobile) {
        // Only a success toast is added here.
        repository.getCode(mobile, 0, callback(vo -> ToastT.success(_mActivity, "验证码已发送")));
    }

    /** Sends a code to the mobile typed into et_mobile. */
    protected void sendCodeToTypedMobile() {
        // An empty field warns with its hint and sends nothing.
        String[] mobile = texts(R.id.et_mobile);
        if (mobile != null) {
            sendCode(mobile[0]);
        }
    }
}
