/*
 * AuditUserRepository's requests are tested against the per-test server, checking both how
 * requests are built and how replies are handled. Every reply that reaches collect is added to
 * answers, and tests wait on the size of that list, so replies are read in arrival order. One test
 * sends a raw OkGo post with a wrong sign to see the server refuse it. Another checks which
 * parameters createAuditPostData adds for each api, before and after privacy consent. The last
 * posts a comment with a file and reads it back through comment_list.
 */
package com.quavizo.app.audit.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.quavizo.app.AppTestBase;
import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.config.URL;
import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.network.utils.Des;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AuditBaseRepositoryTest extends AppTestBase {
    /**
     * A new instance of the test class is made for each test, so these fields start empty in every
     * test.
     */
    private final AuditUserRepository repository = new AuditUserRepository();
    private final List<BaseVo> answers = new ArrayList<>();
    /**
     * Only onSuccess is overridden, so failed requests add nothing, and the waits on answers time
     * out in that case.
     */
    private final OnBaseCallback<BaseVo> collect = new OnBaseCallback<BaseVo>() {
        @Override
        public void onSuccess(BaseVo data) {
            answers.add(data);
        }
    };

    /**
     * call parses the comment_list reply into this type, so data holds each comment as a map of
     * its fields.
     */
    static class Comments extends BaseVo {
        List<Map<String, Object>> data;
    }

    @Test
    public void getCodeIsAnsweredAndAWrongSignRefused() {
        repository.getCode("13900000000", 0, collect);
        waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0).isStateOK());
        // The server stores a six-character code for the phone once the request arrives.
        assertEquals(6, server.code("13900000000").length());

        String[] body = new String[1];
        // The query string carries a wrong sign, is encrypted with Des and URL-encoded, and is
        // then sent as the data field.
        String data = URLEncoder.encode(Des.encrypt("api=get_code&mobile=1&sign=0000"), StandardCharsets.UTF_8);
        // This raw callback needs its lifecycle methods. Only onSuccess records anything, and it
        // stores the body text.
        OkGo.<String>post(URL.getApiUrl()).params("data", data).execute(new Callback<String>() {
            public void onStart() { }
            public void onSuccess(String text) { body[0] = text; }
            public void onError(Throwable error) { }
            public void onFinish() { }
        });
        waitFor(() -> body[0] != null);
        // The refusal comes back as a normal reply whose JSON state is "no".
        assertTrue(body[0].contains("\"state\":\"no\""));
    }

    @Test
    public void getUserInfoPutsTheUserIntoTheModel() {
        // Given a uid, token and username, getUserInfo fills the model and logs in without a login
        // request.
        repository.getUserInfo(1002, "tok1002", "test002", null);
        waitFor(() -> LhhUserInfoModel.getInstance().isLoggedIn());
        assertEquals("13800138000", LhhUserInfoModel.getInstance().getUserInfo().getMobile());
        assertEquals("tok1002", LhhUserInfoModel.getInstance().getUserInfo().getToken());
    }

    @Test
    public void postDataLeavesOutTheUserForGetCodeAndAddsDeviceParamsOnlyAfterConsent() {
        login("test001");
        // For get_code, the uid, token and androidid are left out even while a user is logged in.
        Map<String, String> params = AuditUserRepository.params("get_code");
        repository.createAuditPostData(params);
        assertFalse(params.containsKey("uid") || params.containsKey("token") || params.containsKey("androidid"));
        params = AuditUserRepository.params("message_list");
        repository.createAuditPostData(params);
        assertEquals("1001", params.get("uid"));
        // Without privacy consent, no device_id is added.
        assertFalse(params.containsKey("device_id"));

        // Consent is stored as a preference flag, and commit makes it visible at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_COMMON_NAME", 0).edit()
                .putBoolean("app_private_yes", true).commit();
        // createAuditPostData adds its entries into the map it is given, so a mutable map is built
        // here for the api.
        params = new TreeMap<>(Collections.singletonMap("api", "message_list"));
        repository.createAuditPostData(params);
        assertTrue(params.containsKey("device_id") && params.containsKey("ts_device_model"));
    }

    @Test
    public void commentAddSendsItsFileToTheServer() throws Exception {
        login("test001");
        File pic = File.createTempFile("pic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // Three bytes are enough here, because the server only stores the file and counts it.
            out.write(new byte[]{1, 2, 3});
        }
        // The file is sent under the "pic" key, and the same callback receives the parsed reply.
        repository.commentAdd(AuditUserRepository.params("comment_add", "content", "好玩", "type", "0"),
                Collections.singletonMap("pic", pic), collect, repository.parse(BaseVo.class, collect, null));
        waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0).isStateOK());
        // The second reply in answers is the comment list that this call parses into Comments.
        repository.call(AuditUserRepository.params("comment_list", "type", "0"), null, Comments.class, collect);
        waitFor(() -> answers.size() == 2);
        Map<String, Object> comment = ((Comments) answers.get(1)).data.get(0);
        assertEquals("好玩", comment.get("content"));
        // The posted file appears as a single entry in the comment's pics list.
        assertEquals(1, ((List<?>) comment.get("pics")).size());
    }
}
