/*
 * Detects whether the device has a display cutout and reports its size, picking the method by
 * Android version and manufacturer. isNotch answers true on Android P and above, and on O and
 * O_MR1 probes vendor APIs through aboutO. getNotchInfo delivers its result through
 * NotchInfoCallBack and reads DisplayCutout asynchronously on P and above. Below P it depends on
 * the static brand field, which only the vendor probes set, so isNotch must have run on O or O_MR1
 * and reached a probe first; otherwise brand stays "unknown" and onFail is called.
 */
package com.vallaria.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

import com.vallaria.support.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @Description 刘海屏判断及获取工具类
 */
public class NotchUtil {
    /**
     * Lowercase vendor name recorded by the last probe whose call succeeded; it is set even when
     * that probe finds no notch, and is never reset.
     */
    private static String brand="unknown";
    /**
     * vivo FtFeature接口的特性标识
     */
    final private static int VIVO_NOTCH=0x00000020;//是否有凹槽
    final private static int VIVO_FILLET=0x00000008;//是否有圆角

    /**
     * 判断是否刘海屏：
     * 1、安卓28（P）及以上，直接返回true
     * 2、安卓26,27，按品牌分别判断
     * 3、安卓26以下，不计算刘海屏
     * @param context
     * @return 是否刘海屏
     */
    public static boolean isNotch(Context context){
        LogUtil.i("Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
        String os = "os: " + getBrand() + ","+getModel();
        LogUtil.i(os);
        // On P and above the answer is true without checking the screen; the actual cutout comes
        // from getNotchInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // 8.0的刘海屏按品牌特殊判断
            return aboutO(context);
        } else {
            // Below O no vendor probe runs, so brand also stays at its default.
            return false;
        }
    }
    /**
     * 是否为安卓P及以上版本
     * @return 安卓P及以上返回true
     */
    private static boolean isAboveP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
    /**
     * 获取刘海信息：
     * 安卓P及以上通过DisplayCutout获取刘海区域矩形；
     * 安卓P以下按已知品牌返回刘海宽高
     * @param activity context
     */
    public static void getNotchInfo(Activity activity, NotchInfoCallBack callBack) {

        //0.安卓P以上版本
        if (isAboveP()) {
            try {
                getNotchParams(activity,callBack);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                callBack.onFail(throwable.getMessage());
            }
        } else {//1.小于安卓P版本中的处理
            // 1-1.直接处理已知品牌情况
            if(brand.equals("huawei")){
                int[] info = getNotchSizeAtHuawei(activity);
                // Huawei reports the reflected width and height, or 0 and 0 when the reflective
                // call failed.
                callBack.onGetWidthAndHeightAboutP(info[0],info[1],"huawei");
            } else if(brand.equals("vivo")){
                // vivo and xiaomi report width -1 with the system status bar height as the height;
                // oppo reports fixed values.
                callBack.onGetWidthAndHeightAboutP(-1,getStatusBarHeight(activity),"vivo");
            } else if(brand.equals("oppo")){
                callBack.onGetWidthAndHeightAboutP(324,80,"oppo");
            } else if(brand.equals("xiaomi")){
                callBack.onGetWidthAndHeightAboutP(-1,getStatusBarHeight(activity),"xiaomi");
            } else {
                callBack.onFail("unkown for"+getBrand() + ","+getModel());
            }
        }

    }

    /**
     * 在rootWindow上使用DisplayCutout获取刘海信息：
     * 打印安全区域距离屏幕四边的距离，并回调第一个刘海区域矩形
     *
     * @param activity 顶层Activity
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static void getNotchParams(Activity activity, final NotchInfoCallBack callBack) {
        final View decorView = activity.getWindow().getDecorView();
        // Posting defers the read until the decor view's message queue runs, after the view is
        // attached, because getRootWindowInsets returns null while the view is detached; the
        // callback therefore fires later on the UI thread.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                // 没有刘海时返回null
                if (displayCutout == null) {
                    LogUtil.i("不是刘海屏");
                    callBack.onFail("null rects");
                    return;
                }
                //安全区域距离屏幕左边的距离 SafeInsetLeft
                String safeInsetLeft = "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft();
                //安全区域距离屏幕右部的距离 SafeInsetRight
                String safeInsetRight = "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight();
                //安全区域距离屏幕顶部的距离 SafeInsetTop
                String safeInsetTop = "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop();
                //安全区域距离屏幕底部的距离 SafeInsetBottom
                String safeInsetBottom = "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom();
                LogUtil.i(safeInsetLeft);
                LogUtil.i(safeInsetRight);
                LogUtil.i(safeInsetTop);
                LogUtil.i(safeInsetBottom);
                // 判断是否刘海屏
                List<Rect> rects = displayCutout.getBoundingRects();
                // An empty list of bounding rects counts as no notch, the same as a null cutout.
                if (rects == null || rects.size() == 0) {
                    LogUtil.i("不是刘海屏");
                    callBack.onFail("null rects");
                } else {
                    LogUtil.i("刘海屏数量:" + rects.size());
                    for (Rect rect : rects) {
                        LogUtil.i("刘海屏区域："+rect);
                    }

                    // Only the first cutout rectangle is reported; any others are only logged.
                    callBack.onGetRectAboveP(rects.get(0));
                }
            }
        });
    }

    /**
     * 调用华为系统接口HwNotchSizeUtil.getNotchSize()获取刘海尺寸
     * int[0]值为刘海宽度
     * int[1]值为刘海高度
     * 调用失败时返回{0, 0}
     */
    private static int[] getNotchSizeAtHuawei(Context context) {
        // {0, 0} is returned when the vendor class or method cannot be found or called.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[])get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            LogUtil.e(e.getMessage());
        } finally {
            // The catch takes every Throwable and the return in finally always yields ret, so this
            // method does not throw.
            return ret;
        }
    }


    /**
     * Vendors are tried in a fixed order, and a probe runs only when the lowercased Build.BRAND
     * contains its name, e.g. "HUAWEI" becomes "huawei" and runs only the Huawei probe; an
     * unmatched or empty brand gives false.
     */
    private static boolean aboutO(Context context) {
        String manufacturer = getBrand().toLowerCase();
        if (isMatch(manufacturer, "huawei") && hasNotchAtHuawei(context)) {
            return true;
        }
        if (isMatch(manufacturer, "vivo") && hasNotchAtVoio(context)) {
            // vivo
            return true;
        }
        if (isMatch(manufacturer, "oppo") && hasNotchInScreenAtOPPO(context)) {
            // oppo
            return true;
        }
        if (isMatch(manufacturer, "xiaomi") && hasNotchAtXiaomi(context)) {
            // xiaomi
            return true;
        }

        return false;
    }

    /**
     * 判断设备是否符合
     *
     * @return 符合则返回 true
     */
    private static boolean isMatch(String manufacturer, String brand) {
        // Substring match, so any brand string that contains the name counts.
        return manufacturer.contains(brand);
    }
    //---------------------------------------------------android O 及以上
    private static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            // brand is recorded only after the reflective call succeeds, so a missing vendor class
            // leaves it unchanged.
            brand="huawei";
        } catch (Throwable e) {
            LogUtil.e(e.getMessage());
        } finally {
            return ret;
        }
    }

    private static boolean hasNotchAtVoio(Context context) {
        //vivo是否有刘海屏，通过反射FtFeature判断
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Asks FtFeature whether the VIVO_NOTCH feature bit is supported.
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
            brand="vivo";
        } catch (Throwable e) {
            LogUtil.e(e.getMessage());
        } finally {
            return ret;
        }
    }

    private static boolean hasNotchInScreenAtOPPO(Context context) {
        // 通过系统特性查看是否有刘海
        boolean ret = false;
        try {
            // A plain system feature query with no reflection; brand is set whenever the query
            // returns.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            brand="oppo";
        } catch (Throwable e) {
            LogUtil.e(e.getMessage());
        } finally {
            return ret;
        }
    }

    private static boolean hasNotchAtXiaomi(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes= new Class[2];
            paramTypes[0]= String.class;
            paramTypes[1]= int.class;
            Method get = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params= new Object[2];
            // Reads ro.miui.notch with default 0, so a missing property counts as no notch; only
            // the value 1 means a notch.
            params[0]= new String("ro.miui.notch");
            params[1]= new Integer(0);
            int hasNotch = (int) get.invoke(SystemProperties, params);
            ret=(hasNotch==1);
            brand="xiaomi";
        } catch (Throwable e) {
            LogUtil.e(e.getMessage());
        } finally {
            return ret;
        }
    }


    private static int getStatusBarHeight(Context context) {
        int result=0;
        try {
            // Looks up the framework dimen by name; an id of 0 means not found and leaves the
            // result at 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取手机品牌
     * @return 品牌，获取失败返回空串
     */
    private static String getBrand() {
        // An empty string on failure keeps toLowerCase and contains in the callers from meeting
        // null.
        String ret = "";
        try {
            ret=Build.BRAND;
        } catch (Throwable e) {
        }

        return ret;
    }
    /**
     * 获取手机型号
     *
     * @return 型号，获取失败返回空串
     */
    private static String getModel() {
        String ret = "";
        try {
            ret=Build.MODEL;
        } catch (Throwable e) {
        }

        return ret;
    }

    /**
     * getNotchInfo reports through one of these: a rectangle on P and above, a width and height
     * with the vendor name below P, or onFail with a reason.
     */
    public interface NotchInfoCallBack {
        /**
         * 安卓P以后的版本
         * @param rect
         */
        void onGetRectAboveP(Rect rect);

        /**
         * 安卓P以前的版本，对不同厂商做特异处理，强制兼容
         * @param width
         * @param height
         */
        void onGetWidthAndHeightAboutP(int width, int height, String manufacturer);
        /**
         * 执行出错调用
         * @param errorMessage
         */
        void onFail(String errorMessage);

    }
}
