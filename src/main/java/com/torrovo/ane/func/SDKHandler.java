/*
 * Holds the single link between the AIR context and McSdkApi. init stores the calling context and
 * registers a callback that turns SDK events into ActionScript status events. login, pay, logout,
 * exit and setUserData then use that stored context's activity, so they need init to have run
 * first. The lifecycle and activity-result forwarders take the context as an argument instead. pay
 * and setUserData decode a flat JSON object of string values into SDK parameter objects.
 */
package com.torrovo.ane.func;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.google.gson.Gson;
import com.vallaria.bean.LoginResult;
import com.vallaria.bean.PayParam;
import com.vallaria.bean.RoleParam;
import com.vallaria.callback.IMcCallback;
import com.vallaria.mcsdk.McSdkApi;
import com.vallaria.support.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class SDKHandler {


    /**
     * Set only by init and null until then. While it is null, dispatchStatusEventAsync drops
     * events and the calls that use the stored activity fail.
     */
    private FREContext _context;
    public static final int REQUEST_READ_PHONE_STATE = 1;
    public static SDKHandler instance;
    /**
     * Creates the instance on the first call; every later call returns that same instance, so all
     * function objects and the context share one stored context.
     */
    public static  SDKHandler getIntance(){
        if(instance == null){
            instance = new SDKHandler();
        }
        return instance;
    }

    /**
     * The context must be stored before initSdk runs, because the callbacks and later calls read
     * it.
     */
    public void init(FREContext context){
        _context = context;
        initSdk();
    }

    private void initSdk(){
        // SDK callbacks become status event codes: init_done, login_done, logout_done and
        // pay_done, plus their _fail forms. All of them are delivered through the context stored
        // by init.
        McSdkApi.getInstance().init(_context.getActivity(),new IMcCallback() {
            @Override
            public void onInitSuccess() {
                LogUtil.i("--->MainActivity onInitSuccess");
                dispatchStatusEventAsync("init_done","");
            }

            @Override
            public void onInitFail(String msg) {
                LogUtil.i("--->MainActivity onInitFail:"+msg);
                // Only the init failure passes its message on as the event level. Login and pay
                // failures send an empty level and only log the message.
                dispatchStatusEventAsync("init_fail",msg);
            }

            @Override
            public void onLoginSuccess(LoginResult data) {
                LogUtil.i("--->MainActivity onLoginSuccess:"+data.toString());
                // Only the token is sent, wrapped in a JSON object: for example, token abc gives
                // {"token":"abc"}.
                Gson gson = new Gson();
                Map<String,String> map = new HashMap<String,String>();
                map.put("token",data.getToken());
                String json = gson.toJson(map);
                dispatchStatusEventAsync("login_done",json);
            }

            @Override
            public void onLoginFail(String msg) {
                LogUtil.i("--->MainActivity onLoginFail:"+msg);
                dispatchStatusEventAsync("login_fail","");
            }

            @Override
            public void onLogout(boolean autoShowLogin) {
                LogUtil.i("--->MainActivity onLogout autoShowLogin ="+autoShowLogin);
                dispatchStatusEventAsync("logout_done","");
            }

            @Override
            public void onPaySuccess() {
                LogUtil.i("--->MainActivity onPaySuccess");
                dispatchStatusEventAsync("pay_done","");
            }

            @Override
            public void onPayFail(String msg) {
                LogUtil.i("--->MainActivity onPayFail:"+msg);
                dispatchStatusEventAsync("pay_fail","");
            }

            @Override
            public void onChannelExit() {
                LogUtil.i("--->MainActivity onChannelExit");
                // Goes to the home screen, then ends this process at once, so nothing after
                // killProcess runs.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                _context.getActivity().startActivity(home);
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onGameExit() {
                // Asks the user in a three-button dialog. The negative button shows a toast and
                // closes, the neutral one logs out through the SDK, and the positive one goes home
                // and kills the process, as onChannelExit does.
                new AlertDialog.Builder(_context.getActivity()).setTitle("温馨提示")
                        .setMessage("您确定退出游戏吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(_context.getActivity(), "取消", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }).setNeutralButton("注销账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        McSdkApi.getInstance().logout(_context.getActivity());
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确定
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.addCategory(Intent.CATEGORY_HOME);
                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        _context.getActivity().startActivity(home);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).show();
            }
        });

        // SDK onResume is called right after the callback is registered, without waiting for a
        // RESUMED lifecycle event.
        McSdkApi.getInstance().onResume(_context.getActivity());
    }

    /**
     * Events sent before init are dropped instead of throwing.
     */
    public void dispatchStatusEventAsync(String code ,String level){
        if(_context != null)
            _context.dispatchStatusEventAsync(code,level);
    }
    /**
     * Lifecycle forwarders use the passed context, not the stored one, so they work even before
     * init.
     */
    public void onResume(FREContext context) {
        McSdkApi.getInstance().onResume(context.getActivity());
    }

    public void onPause(FREContext context) {
        McSdkApi.getInstance().onPause(context.getActivity());
    }

    public void onStop(FREContext context) {
        McSdkApi.getInstance().onStop(context.getActivity());
    }

    public void onDestroy(FREContext context) {
        McSdkApi.getInstance().onDestroy(context.getActivity());
    }
    public void onStart(FREContext context) {
        McSdkApi.getInstance().onStart(context.getActivity());
    }

    public void onRestart(FREContext context) {
        McSdkApi.getInstance().onRestart(context.getActivity());
    }
    public void onActivityResult(FREContext context,int requestCode, int resultCode, Intent data){
        McSdkApi.getInstance().onActivityResult(context.getActivity(),requestCode,resultCode,data);
    }

    /**
     * Hands the SDK the intent the activity currently holds, then reports onNewIntent() to
     * ActionScript.
     */
    public void onNewIntent(FREContext context){
        McSdkApi.getInstance().onNewIntent(context.getActivity(),context.getActivity().getIntent());
        dispatchStatusEventAsync("onNewIntent()","");
    }

    public void login(){
        McSdkApi.getInstance().login(_context.getActivity());
    }

    /**
     * Expects a flat JSON object whose values are JSON strings, with keys that mirror the PayParam
     * setters. A bare number is decoded as a Double and fails the cast to String.
     */
    public void pay(String data){
        writeLog("pay start");
        Gson gson = new Gson();
        Map<String,String> map = new HashMap<String,String>();
        map = gson.fromJson(data,map.getClass());

        // String fields that are absent from the JSON stay null.
        String tmpServerName = map.get("setServerName");
        String tmpServerId = map.get("setServerID");
        String tmpRoleName =  map.get("setRoleName");
        String tmpRoleId = map.get("setRoleID");
        String tmpProductDesc =map.get("setProductDesc");
        String tmpProductName = map.get("setProductName");
        String tmpExtend = map.get("setExtend");
        // Missing or empty numeric fields become 0; otherwise Integer.parseInt must succeed, or
        // the exception reaches SDKPay. For example, {"setCount":"2","setPrice":"600"} gives count
        // 2, price 600 and product id 0.
        int tmpCount = TextUtils.isEmpty(map.get("setCount"))?0: Integer.parseInt(map.get("setCount"));
        int tmpPrice =TextUtils.isEmpty(map.get("setPrice"))?0: Integer.parseInt(map.get("setPrice"));
        int tmpProductId =TextUtils.isEmpty(map.get("setProductId"))?0: Integer.parseInt(map.get("setProductId"));

        PayParam mcPayParam = new PayParam()
                .setCount(tmpCount)//购买数量
                .setPrice(tmpPrice)//购买价格
                .setServerName(tmpServerName)
                .setServerID(tmpServerId)
                .setRoleName(tmpRoleName)
                .setRoleID(tmpRoleId)
                .setProductDesc(tmpProductDesc)
                .setProductName(tmpProductName)
                .setProductId(tmpProductId)
                .setExtend(tmpExtend);
        McSdkApi.getInstance().pay(_context.getActivity(),mcPayParam);
        writeLog("pay end");
    }

    public void exit(){
        McSdkApi.getInstance().exit(_context.getActivity());
    }


    /**
     * Logs at error level under the tag mcLog.
     */
    public static void writeLog(String log){
        Log.e("mcLog",log);
    }

    public void logout(){
        McSdkApi.getInstance().logout(_context.getActivity());
    }

    /**
     * The raw JSON is echoed as a status event before parsing, so ActionScript sees it even when
     * parsing fails.
     */
    public void setUserData(String data){
        dispatchStatusEventAsync("setUserData",data);
        Gson gson = new Gson();
        Map<String,String> map;
        map= gson.fromJson(data,new HashMap<String,String>().getClass());

        // Values must be JSON strings, as in pay. The keys setServerId and setRoleId here use a
        // lowercase d, unlike pay's setServerID and setRoleID.
        String tmpType = map.get("setType");
        String tmpBalanceName =map.get("setBalanceName");
        String tmpChapter = map.get("setChapter");
        String tmpPartyName =  map.get("setPartyName");
        String tmpPartyProfessionName = map.get("setPartyProfessionName");
        String tmpRoleName =  map.get("setRoleName");
        String tmpServerName = map.get("setServerName");
        String tmpGender = map.get("setGender");
        String tmpProfession =map.get("setProfession");
        // Unlike in pay, the eleven numeric fields have no default. A missing or empty value makes
        // parseInt throw, the SDK call never happens, and SDKSetUserData reports the error.
        int tmpBalanceId = Integer.parseInt(map.get("setBalanceId"));
        int tmpPartyId = Integer.parseInt(map.get("setPartyId"));
        int tmpRoleLevel = Integer.parseInt(map.get("setRoleLevel"));
        int tmpServerId = Integer.parseInt(map.get("setServerId"));
        int tmpVipLevel = Integer.parseInt(map.get("setVipLevel"));
        int tmpPartyProfessionId = Integer.parseInt(map.get("setPartyProfessionId"));
        int tmpProfessionId = Integer.parseInt(map.get("setProfessionId"));
        int tmpPower = Integer.parseInt(map.get("setPower"));
        int tmpBalanceNum = Integer.parseInt(map.get("setBalanceNum"));
        int tmpRoleCTime = Integer.parseInt(map.get("setRoleCTime"));
        int tmpRoleLevelUpTime = Integer.parseInt(map.get("setRoleLevelUpTime"));
        String tmpRoleId = map.get("setRoleId");

        RoleParam mcRoleParam = new RoleParam().setBalanceId(tmpBalanceId)//元宝id
                .setPartyId(tmpPartyId)//国家id
                .setRoleId(tmpRoleId)//角色id
                .setRoleLevel(tmpRoleLevel)//角色等级
                .setServerId(tmpServerId)//服务器id
                .setVipLevel(tmpVipLevel)//vip等级
                .setPartyProfessionId(tmpPartyProfessionId)//工会id
                .setProfessionId(tmpProfessionId)//职业id
                .setRoleCTime(tmpRoleCTime)//角色创建时间
                .setRoleLevelUpTime(tmpRoleLevelUpTime)//角色等级升级时间
                .setPower(tmpPower)//角色power
                .setBalanceNum(tmpBalanceNum)//元宝个数
                .setType(tmpType)//角色type
                .setBalanceName(tmpBalanceName)//元宝名称
                .setChapter(tmpChapter)//关卡名
                .setPartyName(tmpPartyName)//国家名称
                .setPartyProfessionName(tmpPartyProfessionName)//工会名称
                .setRoleName(tmpRoleName)//角色名称
                .setServerName(tmpServerName)//服务器名称
                .setGender(tmpGender)//性别
                .setProfession(tmpProfession);//职业
        McSdkApi.getInstance().setUserData(_context.getActivity(),mcRoleParam);
    }
}
