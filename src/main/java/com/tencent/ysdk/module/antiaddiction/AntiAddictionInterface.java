package com.tencent.ysdk.module.antiaddiction;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * Implemented by the module registered as "antiAddiction". AntiAddictionApi reaches an
 * implementation only through a BaseModule found under that name.
 */
public abstract interface AntiAddictionInterface {
    public static final String LOG_TAG = "YSDK_AntiAddiction";

    public abstract boolean checkAntiAddictionLoginRules(JSONObject gameData, JSONObject extraForLogin, LoginAntiAddictCallBack loginAntiAddictCallBack, boolean isVisitor);

    /**
     * AntiAddictionApi returns -1 when no implementation exists, so a -1 returned here looks the
     * same to callers.
     */
    public abstract int getGameDuration();

    public abstract boolean isVisitorState();

    public abstract void onRegisterWindowClose();

    public abstract void printLogInDebug(String msg);

    public abstract void queryCertification(QueryCertificationCallback queryCertificationCallback);

    public abstract void registerRealName();

    /**
     * Reached through AntiAddictionApi.reportExecuteInstruction, which passes both arguments
     * unchanged.
     */
    public abstract void reportExecute(AntiAddictRet instruction, long customDuration);

    public abstract void resetGameStartFromBackground();

    public abstract void setAntiAddictionListener(AntiAddictListener antiAddictListener);

    public abstract void setGameBackground();

    /**
     * AntiAddictionApi returns this unchanged, and returns false itself when there is no
     * implementation.
     */
    public abstract boolean setGameEnd();

    public abstract boolean setGameStart();

    public abstract void setLogEnable(boolean logEnable);

    public abstract void setRegisterWindowClose(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener);

    public abstract void setVisitorState(boolean visitor);

    public abstract void visitorLogin();
}
