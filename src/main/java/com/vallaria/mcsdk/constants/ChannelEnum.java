/*
 * Maps channel id strings to the fully qualified class names of channel SDK implementations.
 * McSdkApiImpl looks up the class for its channelId resource here and instantiates it by
 * reflection, while TimeOutHandler and openGiftCenter compare ids against single constants. Ids
 * are matched as exact strings, and several ids share one class, such as GUOPAN and GUOPAN2 both
 * naming GuopanSdk.
 */
package com.vallaria.mcsdk.constants;

import android.util.Log;

import com.vallaria.support.utils.LogUtil;

/**
 * Ids must be distinct for lookups to be unambiguous. If two constants shared an id,
 * getChannelClassName would return the one declared first, since it scans in declaration order.
 */
public enum ChannelEnum {

    /**
     * Ids are plain decimal strings, so McSdkApiImpl.getChannelId can parse them to an int and
     * TimeOutHandler can compare String.valueOf of that int back against them, e.g. 18 back to
     * "18" for NUBIYA.
     */
    UC("1", "com.vallaria.channel.UcSdk"),
    YYB("2", "com.vallaria.channel.YYBSdk"),
    OPPO("3", "com.vallaria.channel.OppoSdk"),
    VIVO("4", "com.vallaria.channel.VivoSdk"),
    HUAWEI("5", "com.vallaria.channel.HwSdk"),
    XIAOMI("6", "com.vallaria.channel.XiaoMiSdk"),
    M360("7", "com.vallaria.channel.M360Sdk"),
    MEIZU("8", "com.vallaria.channel.MeizuSdk"),
    BAIDU("9", "com.vallaria.channel.BaiduSdk"),
    COOLPAD("10", "com.vallaria.channel.CoolpadSdk"),
    LENOVO("11", "com.vallaria.channel.LenovoSdk"),
    AMIGO("12", "com.vallaria.channel.AmigoSdk"),
    TT("13", "com.vallaria.channel.TtSdk"),
    CC("14", "com.vallaria.channel.CcSdk"),
    WUFAN("15", "com.vallaria.channel.WuSdk"),
    BILIBILI("16", "com.vallaria.channel.BiliBiliSdk"),
    M4399("17", "com.vallaria.channel.M4399Sdk"),
    NUBIYA("18", "com.vallaria.channel.NuBiYaSdk"),
    X7SY("19", "com.vallaria.channel.X7sySdk"),
    GUOPAN("20", "com.vallaria.channel.GuopanSdk"),
    DOWNJOY("21", "com.vallaria.channel.DownJoySdk"),
    TYY("22", "com.vallaria.channel.TyySdk"),
    YXFAN("23", "com.vallaria.channel.YxfanSdk"),
    HANFENG("24", "com.vallaria.channel.HanfengSdk"),
    SAMSUNG("25", "com.vallaria.channel.SamsungSdk"),
    IQIYI("26", "com.vallaria.channel.IqiyiSdk"),
    EWAN("27", "com.vallaria.channel.EwanSdk"),
    KAOPU("28", "com.vallaria.channel.KaopuSdk"),
    PIT("29", "com.vallaria.channel.PitSdk"),
    MAICHI("30", "com.vallaria.channel.MaichiSdk"),
    /**
     * HYKB, and later entries such as HULUXIA and TEST, reuse MaichiSdk, so the same class is
     * built for each of these ids.
     */
    HYKB("31", "com.vallaria.channel.MaichiSdk"),
    M7723("32", "com.vallaria.channel.M7723Sdk"),
    XIANTU("33", "com.vallaria.channel.XiantuSdk"),
    OUWAN("34", "com.vallaria.channel.OuwanSdk"),
    HTC("35", "com.vallaria.channel.HtcSdk"),
    GUAIMAO("36", "com.vallaria.channel.GuaimaoSdk"),
    MUMAYI("37", "com.vallaria.channel.MumayiSdk"),
    QIGUO("38", "com.vallaria.channel.QiguoSdk"),
    SOGOU("39", "com.vallaria.channel.SogouSdk"),
    YINGYONHUI("40", "com.vallaria.channel.YingyonhuiSdk"),
    HULUXIA("41", "com.vallaria.channel.MaichiSdk"),
    KUAIYOU("42", "com.vallaria.channel.MaichiSdk"),
    WEIJUN("43", "com.vallaria.channel.MaichiSdk"),
    WEIYI("44", "com.vallaria.channel.MaichiSdk"),
    XULIAN("45", "com.vallaria.channel.MaichiSdk"),
    Yomob("46", "com.vallaria.channel.MaichiSdk"),
    HULUXIA_CPS("47", "com.vallaria.channel.HLSDK"),
    LEHAIHAI("48", "com.vallaria.channel.LehaihaiSdk"),
    M57K("49", "com.vallaria.channel.M57kSdk"),
    JINLONG("50", "com.vallaria.channel.JinLongSdk"),
    TABTAB("51", "com.vallaria.channel.MaichiSdk"),
    LINGTU("52", "com.vallaria.channel.LingtuSdk"),
    GUOPAN2("53", "com.vallaria.channel.GuopanSdk"),
    JIUYAO("54", "com.vallaria.channel.JiuYaoSdk"),
    YOUXIGOU("55", "com.vallaria.channel.YouXiGouSdk"),
    SHENGSHI("56", "com.vallaria.channel.ShengShiSdk"),
    SINA("57", "com.vallaria.channel.SinaSdk"),
    QIANYI_CPS("58", "com.vallaria.channel.MaichiSdk"),
    JUZHIQIAN_CPS("59", "com.vallaria.channel.MaichiSdk"),
    MOWAN("60", "com.vallaria.channel.MoWanSdk"),
    M277("61", "com.vallaria.channel.M277Sdk"),
    UNIONPAY("62","com.vallaria.channel.UnionpaySdk"),
    DACHEN("63", "com.vallaria.channel.DaChenSdk"),
    BAIDUGAME("64", "com.vallaria.channel.BaiDuGameSdk"),
    XTYX("65", "com.vallaria.channel.XtyxSdk"),
    WOLING("66", "com.vallaria.channel.WoLingSdk"),
    ZHIQU("67", "com.vallaria.channel.ZhiQuSdk"),
    WDJBB("68", "com.vallaria.channel.MaichiSdk"),
    BOBO_CPS("69", "com.vallaria.channel.MaichiSdk"),
    M3733("70", "com.vallaria.channel.M3733Sdk"),
    POXIAO("71","com.vallaria.channel.PoXiaoSdk"),
    HUOSHU("72", "com.vallaria.channel.HuoSdk"),
    MOWAN_BT("73", "com.vallaria.channel.MoWanSdk"),
    JIUYAO_BT("74", "com.vallaria.channel.JiuYaoSdk"),
    BANBENHAO("75", "com.vallaria.channel.MaichiSdk"),
    M233("76","com.vallaria.channel.M233Sdk"),
    DAQIN("77","com.vallaria.channel.DaQinSdk"),
    KUAIPAN("78","com.vallaria.channel.KuaiPanSdk"),
    TYYBT("79","com.vallaria.channel.TyySdk"),
    M4399MC("80","com.vallaria.channel.MaichiSdk"),
    TEST("81","com.vallaria.channel.MaichiSdk"),
    HUYA("82","com.vallaria.channel.HuYaSdk"),
    RENZHANGJI("83","com.vallaria.channel.MaichiSdk"),
    YESHEN("84","com.vallaria.channel.YeShenSdk"),
    TONGBUTUI("85","com.vallaria.channel.TongBuTuiSdk"),
    JIUQU("86","com.vallaria.channel.JiuQuSdk"),
    DADATU("87","com.vallaria.channel.DaDaTuSdk"),
    YINGYONGHUI_MAICHI("88","com.vallaria.channel.MaichiSdk"),
    SANTANG("89","com.vallaria.channel.SanTangSdk"),
    LINGJIE("90", "com.vallaria.channel.LingJieSdk"),
    LEIHUO("91", "com.vallaria.channel.LeiHuoSdk"),

    /* 以下为海外渠道 */
    //海外小米
    XIAOMI_OVERSEA("1000","com.vallaria.channel.oversea.XiaoMiSdkOversea"),
    /**
     * Overseas entries use ids from 1000 upward and classes in the oversea subpackage, and they
     * parse as an int like the others. The list ends at the semicolon below, so new constants go
     * before it.
     */
    OPPO_OVERSEA("1001","com.vallaria.channel.oversea.OppoSdkOversea")


    ;


    private String channelId;
    private String channelClassName;

    ChannelEnum(String channelId, String sdkClassName) {
        this.channelId = channelId;
        this.channelClassName = sdkClassName;

        // Runs once per constant when the enum class is first initialised, so every class name is
        // logged at that moment.
        Log.e("/yoyo", "channelClassName==>" + sdkClassName);
    }

    /**
     * Scans values() with exact String equality and no trimming, so "18" finds NuBiYaSdk but " 18"
     * does not. A null or unknown id matches nothing; the miss is logged and an empty name is
     * returned instead of null.
     */
    public static String getChannelClassName(String channelId) {
        Log.e("yangyangyang", "channelIdchannelId==>" + channelId);
        for (ChannelEnum channel : ChannelEnum.values()) {
            if (channel.channelId.equals(channelId)) {
                return channel.channelClassName;
            }
        }
        LogUtil.e("没找到channelId:" + channelId + "对应的实体类");
        return "";
    }

    /**
     * Returns the id as declared, e.g. "3" for OPPO, which openGiftCenter compares directly with
     * the raw channelId resource.
     */
    public String getChannelId() {
        return channelId;
    }
}
