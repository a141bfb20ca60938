package com.tencent.ysdk.module.realName.impl.net;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The real-name form: the person's name and ID card number. The login fields are filled in by
 * the module from the login that showed the page.
 */
public class RegisterRealNameRequest {
    public String name;
    public String idCard;
    public String openId;
    public ePlatform platform;
    public String accessToken;

    public RegisterRealNameRequest(String name, String idCard) {
        this.name = name;
        this.idCard = idCard;
    }
}
