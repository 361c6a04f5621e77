/*
 * Answer of a verification code request; it adds nothing to BaseVo's state and message.
 */
package com.quavizo.app.core.data.model.user;

import com.quavizo.app.core.data.model.BaseVo;

public class VerificationCodeVo extends BaseVo {
}
