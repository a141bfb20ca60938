/*
 * Gives RealNameApi the login platform and nickname, opens the register page for a given account,
 * sends a register request and passes a registration result on. The listener receives the outcome.
 */
package com.tencent.ysdk.module.realName;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.realName.impl.net.RegisterRealNameRequest;

/**
 * Implemented by the module registered as "realName"; RealNameApi forwards to it.
 */
public interface RealNameService {
    ePlatform getLoginPlatform();

    String getNickname();

    void notifyRegisterRealName(BaseRet ret);

    void registerRealName(RegisterRealNameRequest request, RealNameListener listener);

    void showRegisterPage(ePlatform platform, String openId, String accessToken, String nickName, RealNameListener listener);
}
