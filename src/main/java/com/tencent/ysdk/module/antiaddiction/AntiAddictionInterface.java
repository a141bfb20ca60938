/*
 * Declares the anti-addiction operations that a loaded module must implement for AntiAddictionApi
 * to find it. That lookup is an instanceof check on the module registered as "antiAddiction".
 * AntiAddictionApi forwards each of its public methods to one of these, passing arguments and
 * return values straight through.
 */
package com.tencent.ysdk.module.antiaddiction;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

public interface AntiAddictionInterface {
    public static final String LOG_TAG = "YSDK_AntiAddiction";

    /**
     * AntiAddictionApi returns this boolean to its caller unchanged and also logs it.
     */
    public boolean checkAntiAddictionLoginRules(JSONObject gameData, JSONObject extraForLogin, LoginAntiAddictCallBack loginAntiAddictCallBack, boolean isVisitor);

    /**
     * AntiAddictionApi reports -1 in place of this value when no implementation is loaded, so an
     * implementation that returns -1 itself can't be told apart from that case.
     */
    public int getGameDuration();

    public boolean isVisitorState();

    public void onRegisterWindowClose();

    public void printLogInDebug(String msg);

    public void queryCertification(QueryCertificationCallback queryCertificationCallback);

    public void registerRealName();

    /**
     * This is reached through AntiAddictionApi.reportExecuteInstruction, whose name differs from
     * this one.
     */
    public void reportExecute(AntiAddictRet instruction, long customDuration);

    public void resetGameStartFromBackground();

    public void setAntiAddictionListener(AntiAddictListener antiAddictListener);

    public void setGameBackground();

    public boolean setGameEnd();

    public boolean setGameStart();

    public void setLogEnable(boolean logEnable);

    /**
     * This is reached through AntiAddictionApi.setRegisterWindowCloseListener.
     */
    public void setRegisterWindowClose(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener);

    public void setVisitorState(boolean visitor);

    public void visitorLogin();
}
