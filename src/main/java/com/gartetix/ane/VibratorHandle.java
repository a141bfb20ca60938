/*
 * Drives the device vibrator from a single string argument. An empty string cancels vibration, and
 * a single number vibrates for that many milliseconds. Five pipe-separated numbers give a repeat
 * index followed by a four-step pause and vibrate pattern. The Vibrator is fetched once and kept
 * in a field.
 */
package com.gartetix.ane;

import android.app.Activity;
import android.os.Vibrator;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class VibratorHandle implements FREFunction {
    private int time;
    private int pause1;
    private int vibrate1;
    private int pause2;
    private int vibrate2;
    private Vibrator vibrator;
   @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {

        Activity act= freContext.getActivity();
        try{
            if(null == vibrator){
                vibrator = (Vibrator) act.getSystemService(act.VIBRATOR_SERVICE);
            }
            if(freObjects[0].getAsString().equals("")){
                vibrator.cancel();
                return null;
            }
            String dataStr =freObjects[0].getAsString();
            // Splits on a literal pipe. For example, "-1|0|200|100|300" gives repeat -1 and the
            // pattern {0,200,100,300}.
            String[] dataStrs = dataStr.split("\\|");
           if(dataStrs.length==1){
               time =Integer.valueOf(dataStrs[0]);
               vibrator.vibrate(time);
           }else{

               // Here the first field is the repeat index, not a duration.
               time =Integer.valueOf(dataStrs[0]);
               pause1 =Integer.valueOf(dataStrs[1]);
               vibrate1 =Integer.valueOf(dataStrs[2]);
               pause2 =Integer.valueOf(dataStrs[3]);
               vibrate2 =Integer.valueOf(dataStrs[4]);
               long [] pattern={pause1,vibrate1,pause2,vibrate2};
               vibrator.vibrate(pattern, time); // -1不重复，非-1为从pattern的指定下标开始重复
           }

        }catch(Exception e){
            // Non-numeric fields, or two to four parts, throw an exception that is only logged.
            Log.i("com.gartetix.ane",String.valueOf(e.getMessage()));
        }



        return null;
    }
}
