/*
 * Public entry point for pay calls, forwarding each to the module that ModuleManager holds under
 * the name pay. The implementation is looked up on first use and cached once found. While the
 * lookup fails, each call logs a module-not-loaded error and does nothing, and getPayProductId
 * returns an empty string. A failed lookup is not cached, so a module that loads later is picked
 * up by the next call.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.ErrorUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;

@YSDKSupportVersion("1.1.1")
public class PayApi {
    private static final String TAG = "YSDK.PayApi";
    /**
     * Volatile lets the double-checked getInstance hand a fully constructed instance to threads
     * that never take the lock.
     */
    private static volatile PayApi instance = null;
    private PayInterface payInterfaceImp = null;

    private PayApi() {
    }

    public static PayApi getInstance() {
        if (instance == null) {
            synchronized (PayApi.class) {
                if (instance == null) {
                    instance = new PayApi();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the cached implementation if there is one. Otherwise it asks ModuleManager for the
     * pay module and caches it only if it implements PayInterface, returning null if not.
     */
    private PayInterface getOrLoadPayInnerInterface() {
        if (payInterfaceImp != null) {
            return payInterfaceImp;
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                BaseModule module = moduleManager.getModule("pay");
                if (module instanceof PayInterface) {
                    this.payInterfaceImp = (PayInterface) module;
                }
            }

            return this.payInterfaceImp;
        }
    }

    /**
     * All arguments pass through unchanged. When no module is loaded, the listener is never
     * called, so callers get no pay result.
     */
    public void bugGoods(String zoneId, String productId, boolean isCanChange, byte[] vMetaData, String extraInfo, PayListener listener) {
        PayInterface payInterface = this.getOrLoadPayInnerInterface();
        if (payInterface != null) {
            payInterface.bugGoods(zoneId, productId, isCanChange, vMetaData, extraInfo, listener);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("bugGoods"));
        }

    }

    public void buyGoods(PayBuyGoodsPara payBuyGoodsPara, PayListener payListener) {
        PayInterface payInterface = this.getOrLoadPayInnerInterface();
        if (payInterface != null) {
            payInterface.buyGoods(payBuyGoodsPara, payListener);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("buyGoods"));
        }

    }

    public void buyGoods(String offerId, PayItem goods, String shopId, byte[] vMetaData, boolean isCanChange, String sessionId, String sessionType, PayListener listener) {
        PayInterface payInterface = this.getOrLoadPayInnerInterface();
        if (payInterface != null) {
            payInterface.buyGoods(offerId, goods, shopId, vMetaData, isCanChange, sessionId, sessionType, listener);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("buyGoods"));
        }

    }

    /**
     * Null only when the module is not loaded.
     */
    public PayInterface getPayInterfaceImp() {
        return this.getOrLoadPayInnerInterface();
    }

    /**
     * An empty string from a missing module cannot be told apart from an empty id returned by the
     * module.
     */
    public String getPayProductId(boolean withSaveNum, PayItem goods, String shopId, String shopName) {
        PayInterface payInterface = this.getOrLoadPayInnerInterface();
        if (payInterface != null) {
            return payInterface.getPayProductId(withSaveNum, goods, shopId, shopName);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("getPayProductId"));
            return "";
        }
    }

    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] vMetaData, String extraInfo, PayListener listener) {
        PayInterface payInterface = this.getOrLoadPayInnerInterface();
        if (payInterface != null) {
            payInterface.recharge(zoneId, saveValue, isCanChange, vMetaData, extraInfo, listener);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("recharge"));
        }

    }

    /**
     * The setting is not stored here. Calling setEnv or setLogEnable before the module loads has
     * no lasting effect.
     */
    public void setEnv(String env) {
        PayInterface payInterface = this.getOrLoadPayInnerInterface();
        if (payInterface != null) {
            payInterface.setEnv(env);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("setEnv"));
        }

    }

    public void setLogEnable(boolean enable) {
        PayInterface payInterface = this.getOrLoadPayInnerInterface();
        if (payInterface != null) {
            payInterface.setLogEnable(enable);
        } else {
            Logger.error(TAG, ErrorUtil.moduleNotLoadedMessage("setLogEnable"));
        }

    }
}
