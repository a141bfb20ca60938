package com.gartetix.ane;

import android.app.Activity;
import android.os.Vibrator;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;

import java.util.List;

/**
 * Starts or stops location updates from a single pipe-separated string argument. The client and
 * listener are created once per instance and reused on later calls.
 */
public class BaiduLocation implements FREFunction {
    public LocationClient locationService;
    private BDLocationListener mListener;
    public Vibrator mVibrator;
    
    /**
     * Builds a fresh option set and applies it. locationService must already be non-null.
     */
    private void initLocation(LocationClientOption.LocationMode tempMode,String coorType,int scanSpan,boolean isNeedAddress,boolean openGps,boolean isLocationNotify
    		,boolean isNeedDescribe,boolean isNeedPoiList,boolean ignoreKillProcess,boolean ignoreCacheException,boolean enableSimulateGps){
        LocationClientOption option = new LocationClientOption();
        //设置定位模式：高精度，低功耗，仅设备(Gps)
        option.setLocationMode(tempMode);
        //返回的定位结果坐标类型，如gcj02, bd09ll
        option.setCoorType(coorType);
        //设置发起定位请求的间隔，int类型，单位ms
        option.setScanSpan(scanSpan);
        //设置是否需要地址信息
        option.setIsNeedAddress(isNeedAddress);
        //设置是否使用gps
        option.setOpenGps(openGps);
        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(isLocationNotify);   
        //设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationDescribe(isNeedDescribe);
        //设置是否需要POI信息
        option.setIsNeedLocationPoiList(isNeedPoiList);
        option.setIgnoreKillProcess(ignoreKillProcess);
        option.SetIgnoreCacheException(ignoreCacheException);
        //设置是否允许GPS仿真结果
        option.setEnableSimulateGps(enableSimulateGps);

        //应用定位配置
        locationService.setLocOption(option);
    }
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
    	Log.i("com.mybaidu.game","定位初始化0001");
    	Activity mainActivity = context.getActivity();
		   try {
			   
				String options = args[0].getAsString() ;
				// Formats. One field: "false" stops, anything else starts with defaults
				// (Hight_Accuracy, 1000 ms, every flag on except the last two). Eleven fields:
				// field 0 is ignored, field 1 is the mode, field 2 is the span in ms, and fields 3
				// to 10 are booleans in initLocation order, e.g.
				// "x|3|5000|true|true|false|true|false|true|false|false". Any other count starts
				// with defaults but a null mode.
				String[] fields = options.split("\\|");
				boolean operate;
				//开启,关闭
				LocationClientOption.LocationMode tempMode;
				int scanSpan;
				boolean isNeedAddress;
				boolean openGps;
				boolean isLocationNotify;
				boolean isNeedDescribe;
				boolean isNeedPoiList;
				boolean ignoreKillProcess;
				boolean ignoreCacheException;
				boolean enableSimulateGps;
				if(fields.length==1){
					operate = !fields[0].equals("false");
					tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
					scanSpan = 1000;
					isNeedAddress = true;
					openGps = true;
					isLocationNotify = true;
					isNeedDescribe = true;
					isNeedPoiList = true;
					ignoreKillProcess = true;
					ignoreCacheException = false;
					enableSimulateGps = false;
				}else if(fields.length==11){
					operate = true;
					// Mode 2 gives Device_Sensors, 3 gives Battery_Saving, and any other number
					// gives Hight_Accuracy. A non-numeric mode or span throws, and the catch below
					// then skips start.
					switch (Integer.valueOf(fields[1])) {
					case 2:
						//辅助定位模式
						tempMode = LocationClientOption.LocationMode.Device_Sensors;
						break;
					case 3:
						//非辅助定位模式
						tempMode = LocationClientOption.LocationMode.Battery_Saving;
						break;
					default:
						//非辅助定位模式
						tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
						break;
					}
					
					scanSpan = Integer.valueOf(fields[2]);
					// Boolean.parseBoolean yields true only for "true" in any case; any other text
					// counts as false.
					isNeedAddress = Boolean.parseBoolean(fields[3]);
					openGps = Boolean.parseBoolean(fields[4]);
					isLocationNotify = Boolean.parseBoolean(fields[5]);
					isNeedDescribe = Boolean.parseBoolean(fields[6]);
					isNeedPoiList = Boolean.parseBoolean(fields[7]);
					ignoreKillProcess = Boolean.parseBoolean(fields[8]);
					ignoreCacheException = Boolean.parseBoolean(fields[9]);
					enableSimulateGps = Boolean.parseBoolean(fields[10]);
				}else{
					operate = true;
					tempMode = null;
					scanSpan = 1000;
					isNeedAddress = true;
					openGps = true;
					isLocationNotify = true;
					isNeedDescribe = true;
					isNeedPoiList = true;
					ignoreKillProcess = true;
					ignoreCacheException = false;
					enableSimulateGps = false;
				}
				
				Log.i("com.mybaidu.game","定位初始化0002");
				if(locationService ==null){
					locationService = new LocationClient(mainActivity);
					Log.i("com.mybaidu.game","初始化locationService");
				}
				
				if(mListener==null){
					mListener = new MyLocationListener();
					Log.i("com.mybaidu.game","初始化MyLocationListener");
				}
				
	
		      if (operate) {
						// The listener is attached before options are applied and start is called,
						// so the first result reaches it.
						locationService.registerLocationListener(mListener); 
						Log.i("com.mybaidu.game","注册定位监听");
						// The coordinate type is always bd09ll, whatever the input.
						initLocation(tempMode,"bd09ll",scanSpan,isNeedAddress,openGps,isLocationNotify
								,isNeedDescribe,isNeedPoiList,ignoreKillProcess,ignoreCacheException,enableSimulateGps);
						Log.i("com.mybaidu.game","设置定位配置");
		                locationService.start();// 定位SDK
						Log.i("com.mybaidu.game","定位监听开始");
		          
		      } else {
		    	  // If the first call on this instance is "false", the client and listener were
		    	  // created just above and are stopped without having been started.
		    	  locationService.unRegisterLocationListener(mListener); //注销掉监听
		    	  Log.i("com.mybaidu.game","注销掉监听");
		    	  locationService.stop(); //停止定位服务
		    	  Log.i("com.mybaidu.game","定位监听停止");
		      }
	    	
			} catch (Exception e) {
				Log.i("com.mybaidu.game",String.valueOf(e.getMessage()));
			}
		   return null;
    }
    
    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            sb.append(location.getTime());
            sb.append("|");
            sb.append(location.getLocType());
            sb.append("|");
            sb.append(location.getLatitude());
            sb.append("|");
            sb.append(location.getLongitude());
            sb.append("|");
            sb.append(location.getAddrStr());
            sb.append("|");
            sb.append(location.getFloor());
            sb.append("|");
            sb.append(location.getStreet());
            sb.append("|");
            sb.append(location.getStreetNumber());
            sb.append("|");
            sb.append(location.getDistrict());
            sb.append("|");
            sb.append(location.getCity());
            sb.append("|");
            sb.append(location.getCityCode());
            sb.append("|");
            sb.append(location.getProvince());
            sb.append("|");
            sb.append(location.getCountry());
            sb.append("|");
            sb.append(location.getCountryCode());
            sb.append("|");
            sb.append(location.getRadius());
            sb.append("|");
            sb.append(location.getSpeed());
            sb.append("|");
            sb.append(location.getSatelliteNumber());
            sb.append("|");
            sb.append(location.getAltitude());
            sb.append("|");
            sb.append(location.getDirection());
            sb.append("|");
            sb.append(location.getOperators());
            sb.append("|");
            sb.append(location.getLocationDescribe());
            List<Poi> list = location.getPoiList();
            // The POI part is appended only when a list exists: its count, then one "id name rank"
            // entry per POI.
            if (list != null) {
                sb.append("|");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("|");
                    
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }

            Log.i("定位结果=",sb.toString());
            // Delivered to ActionScript as status event "LocationBack" with the line as level.
            BaiduExtension.dispatchStatusEventAsync("LocationBack",sb.toString());
            if(location.getLocType() != BDLocation.TypeGpsLocation &&
                   location.getLocType() != BDLocation.TypeNetWorkLocation &&
                   location.getLocType() != 66 &&
                   location.getLocType() != 167 &&
                   location.getLocType() != 63       ){
                location.getLocType();
            }
        }
    }
}
