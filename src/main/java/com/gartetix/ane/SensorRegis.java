/*
 * Turns listening for one sensor type on or off, and forwards each reading of that type as a
 * pipe-delimited status event. call stores the requested type and rate and creates the
 * SensorManager on first use. It then reports every sensor type on the device and registers this
 * object for the default sensor of the requested type if one exists; a type of zero or less
 * unregisters instead. onSensorChanged formats readings only for the stored type. Because type and
 * sensorManager are shared between the two paths, a later call changes which readings get through
 * the filter.
 */
package com.gartetix.ane;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.List;

public class SensorRegis implements FREFunction ,SensorEventListener{
    /**
     * Sensor type chosen by the latest call; readings of any other type are dropped.
     */
    private int type = 0;
    private int rateUs = 0;

    private static SensorRegis instance;
    /**
     * Creates one shared instance lazily, on first use.
     */
    public static SensorRegis getintance() {
        if (instance == null) {
            instance = new SensorRegis();
        }
        return instance;
    }
    private SensorManager sensorManager;
    private boolean isSupport;//是否支持该传感器
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        Activity act = freContext.getActivity();
        try{
            type = freObjects[0].getAsInt();
            rateUs = freObjects[1].getAsInt();
            Log.i("com.gartetix.ane", "type="+type+"_rateUs="+rateUs);
            if(null == sensorManager){
                sensorManager = (SensorManager) act.getSystemService(act.SENSOR_SERVICE);
            }
            // A type of zero or less acts as a stop request.
            if(type>0) {
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

                // Reset before each scan so a previous call's result cannot carry over.
                isSupport = false;
                for (Sensor sensor : sensors) {
                    Log.i("输出当前传感器的类型=", "" + sensor.getType());
                    // Each sensor on the device is reported as its own event before support is
                    // decided.
                    BaiduExtension.dispatchStatusEventAsync("getType", "" + sensor.getType());
                    if(type == sensor.getType()){
                        isSupport = true;
                    }
                }

                if(isSupport){
                    // rateUs is passed as registerListener's sampling period, in microseconds or
                    // as a SENSOR_DELAY constant. An earlier call's sensor is released first.
                    sensorManager.unregisterListener(this);
                    sensorManager.registerListener(this, sensorManager.getDefaultSensor(type), rateUs);// 开启传感器读取数据
                }else{
                    // An unsupported type leaves any earlier registration in place.
                    BaiduExtension.dispatchStatusEventAsync("SUPPORT_NO", "" + type);
                }
            }else{
                sensorManager.unregisterListener(this);
            }
        }catch (Exception e){
            Log.i("com.gartetix.ane", "异常="+e.getMessage()+"==="+e.getLocalizedMessage());
        }

        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // This local variable shadows the field and is compared against this.type to filter
        // readings.
        int type = event.sensor.getType();
        float[] values = event.values;
        if(type == this.type) {
            try {
                String strmsg="";
                // Accelerometer and orientation always send exactly three values. For example,
                // type 1 might give "1|0.1|9.8|0.2".
                if (this.type == Sensor.TYPE_ACCELEROMETER  || this.type == Sensor.TYPE_ORIENTATION) {
                    Log.i("com.gartetix.ane",this.type+"|"+values[0] + "|" + values[1] + "|" + values[2]);
                    strmsg=this.type + "|" + values[0] + "|" + values[1] + "|" + values[2];
                } else if (values.length == 1) {
                    strmsg=this.type + "|" + values[0];
                } else if (values.length == 2) {
                    strmsg=this.type + "|" + values[0] + "|" + values[1];
                } else if (values.length == 3) {
                    strmsg= this.type + "|" + values[0] + "|" + values[1] + "|" + values[2];
                } else if (values.length == 4) {
                    strmsg=this.type + "|" + values[0] + "|" + values[1] + "|" + values[2] + "|" + values[3];
                }else if (values.length == 5) {
                    strmsg=this.type + "|" + values[0] + "|" + values[1] + "|" + values[2] + "|" + values[3] + "|" + values[4];
                } else {
                    // Readings with no values or more than five values are dropped without an
                    // event.
                    return;
                }
                 BaiduExtension.dispatchStatusEventAsync("SENSOR_OK",strmsg);

            } catch (Exception e) {
                // On a formatting failure, only the type is reported.
                BaiduExtension.dispatchStatusEventAsync("SENSOR_ERROR", "" + this.type);
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
