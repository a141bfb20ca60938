/*
 * Registers the extension's native functions with the AIR runtime. getFunctions maps four string
 * names to FREFunction instances, so ActionScript calls made under those names reach UnZip,
 * GetCpuNum, CopyTo and GetImei.
 */
package com.talvotia.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.talvotia.ane.func.CopyTo;
import com.talvotia.ane.func.GetCpuNum;
import com.talvotia.ane.func.GetImei;
import com.talvotia.ane.func.UnZip;

import java.util.HashMap;
import java.util.Map;

public class ZipContext extends FREContext {

    private static final String OUTPUTZIP_FUNCTION_UNZIP = "outputzip_function_unzip";
    private static final String GET_CPU_NUM = "get_cpu_num";
    private static final String COPY_TO = "copy_to";
    private static final String GET_IMEI = "get_imei";

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map is built on each call. The string keys are the names the ActionScript side
        // must pass to reach each function.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        //注册函数暴露方法
        functionMap.put(OUTPUTZIP_FUNCTION_UNZIP, new UnZip());
        functionMap.put(GET_CPU_NUM, new GetCpuNum());
        functionMap.put(COPY_TO, new CopyTo());
        functionMap.put(GET_IMEI, new GetImei());
        return functionMap;
    }

    @Override
    public void dispose() {

    }

}
