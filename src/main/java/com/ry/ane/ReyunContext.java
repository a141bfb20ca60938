/*
 * Exposes the tracking calls to the AIR runtime as an extension context. The runtime asks
 * getFunctions for a map from ActionScript-side function names to FREFunction handlers, then calls
 * the handler registered under the name it was invoked with.
 */
package com.ry.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.ry.ane.func.ReyunExitSdk;
import com.ry.ane.func.ReyunInit;
import com.ry.ane.func.ReyunSetEvent;
import com.ry.ane.func.ReyunSetLoginWithAccountID;
import com.ry.ane.func.ReyunSetPayment;
import com.ry.ane.func.ReyunSetPaymentStart;
import com.ry.ane.func.ReyunSetRegisterWithAccountID;

import java.util.HashMap;
import java.util.Map;

public class ReyunContext extends FREContext {

    // 函数标识
    private static final String INITWITHKEYANDCHANNELID = "initWithKeyAndChannelId"; // SDK初始化
    private static final String SETREGISTERWITHACCOUNTID = "setRegisterWithAccountID"; // 注册事件
    private static final String SETPAYMENTSTART = "setPaymentStart"; // 支付开始
    private static final String SETLOGINWITHACCOUNTID = "setLoginWithAccountID"; // 登录
    private static final String EXITSDK = "exitSdk"; // 退出统计
    private static final String SETEVENT = "setEvent";
    private static final String SETPAYMENT = "setPayment";

    private static final String SETQUEST = "setQuest";
    private static final String SETECONOMY = "setEconomy";

    /**
     * Nothing to release here, as the context keeps no state of its own.
     */
    @Override
    public void dispose() {

    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map with new handler instances is built on every call. Each key is one of the name
        // constants above, so the ActionScript side must use exactly these strings, and a name
        // with no entry here has no handler.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put(INITWITHKEYANDCHANNELID, new ReyunInit()); // 初始化SDK
        functions.put(SETREGISTERWITHACCOUNTID,
                new ReyunSetRegisterWithAccountID()); // 注册
        functions.put(SETPAYMENTSTART, new ReyunSetPaymentStart()); // 支付开始
        functions.put(SETLOGINWITHACCOUNTID, new ReyunSetLoginWithAccountID()); // 登录
        functions.put(EXITSDK, new ReyunExitSdk()); // 退出统计
        functions.put(SETEVENT, new ReyunSetEvent());
        functions.put(SETPAYMENT, new ReyunSetPayment());

        return functions;
    }

}
