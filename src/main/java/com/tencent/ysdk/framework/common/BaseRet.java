package com.tencent.ysdk.framework.common;

/**
 * Common result fields. ret 0 means success; a fresh result is a failure (ret 1, flag -1) until
 * it is filled.
 */
public class BaseRet {
    public int ret = 1;
    public int flag = -1;
    public String msg = "";

    @Override
    public String toString() {
        return "ret=" + ret + "&flag=" + flag + "&msg=" + msg;
    }
}
