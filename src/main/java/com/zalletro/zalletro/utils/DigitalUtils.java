/*
 * Stateless static helpers for the app. They cover number-string checks, Set/List conversion,
 * Map-to-JSON, small string edits, and dp/px/sp conversions that read display metrics from the
 * application's resources. A matched pair, SceneList2String and String2SceneList, turns a List
 * into a Base64 string of Java-serialized bytes and back; AppSharedPre uses it to persist lists.
 * The file also holds substring extraction around markers and a month/day to zodiac-sign lookup.
 */
package com.zalletro.zalletro.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;

import com.zalletro.zalletro.application.MyAppliction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DigitalUtils {

    public static boolean isNumber(String str) {
        // A null, empty or whitespace-only input is rejected before any parsing.
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        // matches() needs the whole string to be digits, so signs, decimals and surrounding spaces
        // fail; " 12" is rejected because only the blank check trims.
        Pattern pattern = Pattern.compile("[0-9]*"); // 模式串

        Matcher isNum = pattern.matcher(str); // 输入串

        Long l = new Long("0");
        try {
            // A digit string passes only if its value fits in a positive int. "2147483647" returns
            // true and "2147483648" returns false; leading zeros are allowed, so "007" gives true.
            if (isNum.matches() && (l = Long.valueOf(Long.parseLong(str))) <= 2147483647) {
                return true;
            }
        } catch (NumberFormatException e) {
            // 超出long范围的数字串
            return false;
        }

        return false;
    }

    public static ArrayList set2Array(Set<String> hashSet) {
        // A null set yields an empty list; element order follows the set's iteration order.
        ArrayList<String> result = new ArrayList<>();
        if (hashSet != null) {
            for (String object : hashSet) {
                result.add(object);
            }
        }
        return result;
    }

    public static HashSet array2Set(List<String> arrayList) {
        // Duplicates in the list collapse into one entry; a null list yields an empty set.
        HashSet<String> result = new HashSet<>();
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                String object = arrayList.get(i);
                result.add(object);
            }
        }
        return result;
    }

    public static String hash2Json(Map hashMap) {
        JSONObject jsonObject = new JSONObject(hashMap);
        return jsonObject.toString();
    }

    /**
     * 替换最后一个字符
     */
    public static String replayLast(String text, String last) {
        // Empty text returns ""; otherwise the final character is swapped, e.g. ("abc", "X") gives
        // "abX".
        String result = "";
        if(text.length()>0){
            result = text.substring(0, text.length()-1);
            result += last;
        }

        return result;
    }

    /**
     * 用#包围匹配的内容
     */
    public static String replayString(String text, String con) {
        // Every occurrence is wrapped, e.g. ("a-b-a", "a") gives "#a#-b-#a#".
        if(text.contains(con)) {
            return text.replace(con, "#"+con +"#");
        }
        return text;
    }
    /**
     * 在匹配的内容后追加序号
     */
    public static String replayString(String text, String con, int index) {
        // The index is appended after every occurrence, e.g. ("ab ab", "ab", 2) gives "ab2 ab2".
        if(text.contains(con)) {
            return text.replace(con,con+index);
        }
        return text;
    }


    public static Resources getResource() {
        return MyAppliction.getInstance().getResources();
    }

    public static int dip2px(int dip) {
        final float scale = getResource().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dip * scale + 0.5f);
    }

    public static float dip2pxf(int dip) {
        final float scale = getResource().getDisplayMetrics().density;
        // Unrounded variant: 10dp at density 2.75 returns 27.5.
        return (dip * scale);
    }

    public static int px2dip(int px) {
        final float scale = getResource().getDisplayMetrics().density;
        // Inverse conversion, rounded the same way: 31px at density 2.0 gives 15.5 + 0.5, which is
        // 16.
        return (int) (px / scale + 0.5f);
    }



    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the result follows that
        // preference: 14sp at 3.0 gives 42.5, which is 42.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;

        return (int) (spValue * fontScale + 0.5f);
    }

    public static int sp2px2(float spValue) {
        // Same as sp2px, but it reads the application's resources instead of a caller-supplied
        // context.
        final float fontScale = getResource().getDisplayMetrics().scaledDensity;

        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Uses standard Java serialization, so the list and all its elements must be Serializable;
     * otherwise a NotSerializableException (an IOException) is thrown.
     */
    public static String SceneList2String(List SceneList) throws IOException {
        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 然后将得到的字符数据装载到ObjectOutputStream
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
        objectOutputStream.writeObject(SceneList);    //这句话就是序列化
        // 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
        String SceneListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        // 关闭objectOutputStream
        objectOutputStream.close();
        return SceneListString;
    }

    public static List String2SceneList(String SceneListString) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // 对Base64格式的字符串进行解码
        byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // The cast is unchecked at the element level; a stored object that is not a List raises
        // ClassCastException.
        List SceneList = (List) objectInputStream.readObject();
        objectInputStream.close();
        return SceneList;
    }

    /***
     * 截取从end到结束
     * @param string
     * @param end
     * @return
     */
    public static String subString2End(String string, String end){
        // Returns what follows the first occurrence of end, e.g. ("key=val", "=") gives "val". If
        // end is absent, indexOf gives -1, so the cut starts at end.length() - 1.
        return string.substring(string.indexOf(end)+end.length(),string.length());
    }

    /***
     * 截取start与end之间的内容
     * @param string
     * @param start
     * @param end
     * return substring
     */
    public static String subString2(String string, String start, String end){
        // Uses the first occurrence of each marker, e.g. ("[a]", "[", "]") gives "a"; if end
        // occurs before start's end, substring throws StringIndexOutOfBoundsException.
        return string.substring(string.indexOf(start)+start.length(),string.indexOf(end));
    }

    /***
     * 判断星座
     * @param mouth
     * @param data
     * @return
     */
    public static String checkCon(int mouth,int data) {
        // Months outside 1 to 12 fall to the default and return "". The day is not validated, so
        // (2, 31) still gives the later sign.
        String con = "";
        switch (mouth){
            case 1 :
                // In every month, a day at or above the cutoff gives the sign that starts in that
                // month, and earlier days give the previous sign: (3, 21) gives 白羊座 and (3, 20)
                // gives 双鱼座.
                if(data >= 21){
                    con ="水瓶座";
                }else{
                    con ="魔羯座";
                }
                break;
            case 2 :
                if(data >= 20){
                    con = "双鱼座";
                }else{
                    con = "水瓶座";
                }

                break;
            case 3 :
                if(data >= 21){
                    con = "白羊座";
                }else{
                    con = "双鱼座";
                }
                break;
            case 4 :
                if(data >= 21){
                    con = "金牛座";
                }else{
                    con = "白羊座";
                }
                break;
            case 5 :
                if(data >= 22){
                    con = "双子座";
                }else{
                    con = "金牛座";
                }
                break;
            case 6 :
                if(data >= 22){
                    con = "巨蟹座";
                }else{
                    con = "双子座";
                }
                break;
            case 7 :
                if(data >= 23){
                    con = "狮子座";
                }else{
                    con = "巨蟹座";
                }
                break;
            case 8 :
                if(data >= 24){
                    con = "处女座";
                }else{
                    con = "狮子座";
                }
                break;
            case 9 :
                if(data >= 24){
                    con = "天秤座";
                }else{
                    con = "处女座";
                }
                break;
            case 10 :
                if(data >= 24){
                    con = "天蝎座";
                }else{
                    con = "天秤座";
                }
                break;
            case 11 :
                if(data >= 23){
                    con = "射手座";
                }else{
                    con = "天蝎座";
                }
                break;
            case 12 :
                if(data >= 22){
                    con = "魔羯座";
                }else{
                    con = "射手座";
                }
                break;

            default :
                break;
        }
        return con;
    }


}
