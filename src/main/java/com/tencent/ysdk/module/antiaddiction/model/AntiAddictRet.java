package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * An anti-addiction instruction handed to the login and the game.
 */
public class AntiAddictRet extends BaseRet {
}
