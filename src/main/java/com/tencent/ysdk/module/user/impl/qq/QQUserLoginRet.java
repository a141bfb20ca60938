/*
 * Login result for the QQ platform that adds access and pay tokens and their expiry values to
 * UserLoginRet. The constructor marks the platform as QQ, fillFrom copies the common fields from a
 * QQUserCheckResponse, and toString appends the tokens to the parent's text.
 */
package com.tencent.ysdk.module.user.impl.qq;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.qq.request.QQUserCheckResponse;

public class QQUserLoginRet extends UserLoginRet {

    public String accessToken = ""; // QQ accesstoken
    public long accessTokenExpire = 0;
    public String payToken = "";    // QQ 支付 payToken
    public long payTokenExpire = 0;


    public QQUserLoginRet() {
        // Sets the inherited platform field, so each instance reports QQ without the caller
        // setting it.
        platform = ePlatform.QQ.val();
    }

    /**
     * 用QQ登录检查的回包填充
     */
    protected void fillFrom(QQUserCheckResponse response) {
        // 错误码
        this.ret = response.ret;
        // 标志
        this.flag = response.flag;

        // fillFrom leaves accessToken, payToken and their expiry values unchanged; only ret, flag,
        // pf, pf_key, nick name, channel and user type come from the response.
        this.pf = response.pf;
        this.pf_key = response.pfKey;
        this.nick_name = response.nickName;

        this.setRegChannel(response.regChannel);

        // The response's first value sets the user type recorded on this result.
        this.setUserType(response.first);
    }

    @Override
    public String toString() {
        String strAccessToken = "access_token : " + accessToken + "\n";
        String strAccessTokenExpire = "access_token_expire : " + accessTokenExpire + "\n";
        String strPayToken = "pay_token :" + payToken + "\n";
        String strPayTokenExpire = "pay_token_expire" + payTokenExpire + "\n";
        String strRegChannel = "regChannel" + getRegChannel() + "\n";
        // The token values appear in full in this text.
        return "QQUserLoginRet : \n" + super.toString()
                + strAccessToken + strAccessTokenExpire
                + strPayToken + strPayTokenExpire + strRegChannel;
    }

}
