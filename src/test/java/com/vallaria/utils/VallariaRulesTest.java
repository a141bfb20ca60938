package com.vallaria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.pelvono.MainActivity;
import com.pelvono.Start;
import com.vallaria.mcsdk.TimeOutHandler;
import com.vallaria.mcsdk.constants.ChannelEnum;
import com.vallaria.support.utils.AesUtil;
import com.vallaria.support.utils.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class VallariaRulesTest {

    @After
    public void tearDown() {
        Start.stop();
    }

    @Test
    public void channelLookupIsExactAndOnlyThreeChannelsRetryLogin() throws Exception {
        MainActivity activity = Start.launch();
        assertEquals("com.vallaria.channel.YYBSdk", ChannelEnum.getChannelClassName("2"));
        assertEquals("", ChannelEnum.getChannelClassName(" 2"));
        assertFalse(TimeOutHandler.instance.shouldTimeOut(activity));
        assertEquals("18", ChannelEnum.NUBIYA.getChannelId());
    }

    @Test
    public void signSkipsEmptyValuesAndAppendsTheKey() throws Exception {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", 1);
        params.put("c", "");
        assertEquals(MD5Util.MD5("a=1b=2key"), ParamUtils.createSign(params, "key"));
        assertEquals(MD5Util.MD5("a=1b=2key"), ParamUtils.createSign(new JSONObject("{\"a\":1,\"b\":\"2\",\"c\":\"\"}"), "key"));
    }

    @Test
    public void anEncryptionThatFailsGivesNoPlaintext() {
        assertNotEquals("role=hero", AesUtil.encrypt("role=hero"));
    }

    @Test
    public void savedIdsAndOrientationAreReadBack() throws Exception {
        MainActivity activity = Start.launch();
        SaveUtil.saveMcToken(activity, "t1");
        SaveUtil.saveMcUserId(activity, "u1");
        SaveUtil.saveChannelUserId(activity, "c1");
        assertEquals("t1", SaveUtil.getMcToken(activity));
        assertEquals("u1", SaveUtil.getMcUserId(activity));
        assertEquals("c1", SaveUtil.getChannelUserId(activity));
        assertFalse(ScreenUtils.isPortrait(activity));
    }
}
