/*
 * Static helpers that build photo pick and capture intents and handle time strings in the
 * yyyy-MM-dd HH:mm layout. getData produces that layout for the current moment, the get methods
 * slice fields out of it at fixed offsets, and compare_data orders two such strings.
 */
package com.zalletro.zalletro.utils;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
日期格式为：yyyy的是正确的，Y 是错误的。
2.小时的格式：大h是12进制的，大H是24进制的
* */
public class ExclusivePictures {

    public   static Intent  pickPhoto(int requestCode){

         // This opens the system picker over external images, limited to image types; the caller
         // must start it for a result.
         Intent intent = new Intent(
                 Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
         intent.setType("image/*");
        return intent;
     }
    public static  Intent  takePhoto(int requestCode){
        Intent intent = new Intent();
        // A plain camera capture action with no output target extras set.
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        return intent;
    }

    public static  String  getData(){
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        return  formatter.format(curDate);
    }
    /*获取年*/
    public static  int   getYear(String data){
        // The offsets assume the exact getData layout: year 0-4, month 5-7, day 8-10, hour 11-13,
        // and minute from 14 to the end. For example, a time part of 09:05 gives hour 9 and minute
        // 5. A shorter string throws StringIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        String year = data.substring(0,4);
        Log.e("year",year);
          return  Integer.parseInt(year);
    }

    public static  int   getMouth(String data){
        String month = data.substring(5,7);
        Log.e("year",month);
        return  Integer.parseInt(month);
    }
    public static  int   getDay(String data){
        String day = data.substring(8,10);
        Log.e("year",day);
        return  Integer.parseInt(day);
    }
    public static  int   getHour(String data){
        String hour = data.substring(11,13);
        Log.e("year",hour);
        return  Integer.parseInt(hour);
    }
    public static  int   getminute(String data){
        String minute = data.substring(14,data.length());
        Log.e("year",minute);
        return  Integer.parseInt(minute);
    }
    /* 匹配时间*/
    public  static  Boolean compare_data(String data1,String data2){
        boolean  message = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dt1 = df.parse(data1);
            Date dt2 = df.parse(data2);
            // The result is true when data1 is at or before data2 and false when it is later; a
            // parse failure also returns false after logging.
            if (dt1.getTime() > dt2.getTime()) {
                 message = false;
            } else {
                message = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("exception","异常了");
        }
        return  message;
    }

}
