package com.vallaria.api;

import android.app.Activity;
import android.app.Application;

import com.vallaria.bean.OrderParam;
import com.vallaria.bean.PayParam;
import com.vallaria.bean.RoleParam;
import com.vallaria.lifecycle.ILifecycle;

/**
 * A channel SDK. McSdkApiImpl creates it by reflection through its public no-argument
 * constructor and reports its results through IChannelCallback.
 */
public interface IChannelSdk extends ILifecycle {

    void initApplication(Application application);

    void init(Activity activity, IChannelCallback callback);

    void login(Activity activity);

    void logout(Activity activity);

    /**
     * Wraps the game's payment in the order the server is asked to create.
     */
    OrderParam createOrderParam(PayParam payParam);

    void pay(Activity activity, OrderParam orderParam);

    void setUserData(Activity activity, RoleParam roleParam);

    void exit(Activity activity);
}
