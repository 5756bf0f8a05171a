/*
 * Static helpers that store and read typed values in the app's default SharedPreferences. Each
 * call looks up the preferences again through the application instance from
 * MyAppliction.getInstance(), so that instance must exist before any call. Every write goes
 * through its own editor and is committed at once. Lists are not stored natively: they are
 * serialized by DigitalUtils into one Base64 string and kept as an ordinary string entry, and
 * getValueList reverses that.
 */
package com.zalletro.zalletro.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalletro.zalletro.application.MyAppliction;

import java.util.HashSet;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppSharedPre {
	

	
	//保存单个
	public static void saveValueString(String key, String value) {
		SharedPreferences mPrefer = PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance());		
		// commit writes synchronously before returning, so a read right after sees the value; its
		// boolean success result is discarded here and in the other writers.
		mPrefer.edit().putString(key, value).commit();
	}
	
	public static void saveValueInt(String key, int value) {
		SharedPreferences mPrefer = PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance());
		mPrefer.edit().putInt(key, value).commit();
	}
	
	public static void saveValueBoolean(String key,
			boolean value) {
		SharedPreferences mPrefer = PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance());
		mPrefer.edit().putBoolean(key, value).commit();
	}
	
	public static void saveValueFloat(String key,
			float value) {
		SharedPreferences mPrefer = PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance());
		mPrefer.edit().putFloat(key, value).commit();
	}
	
	public static void saveValueLong(String key,
			long value) {
		SharedPreferences mPrefer = PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance());
		mPrefer.edit().putLong(key, value).commit();
	}

	//保存multi item 
	public static void saveValueMap(Map<String, String> values) {
		// A null or empty map returns at once without opening an editor.
		if (values == null || values.isEmpty()) {
			return;
		}
		SharedPreferences mPrefer = PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance());
		// All entries share one editor and one commit, so the whole map is written in a single
		// step rather than one commit per entry.
		SharedPreferences.Editor mEditor = mPrefer.edit();
		Iterator<Map.Entry<String, String>> mIterator = values.entrySet()
				.iterator();
		while (mIterator.hasNext()) {
			Map.Entry<String, String> mEntry = mIterator.next();
			mEditor.putString(mEntry.getKey(), mEntry.getValue());
		}
		mEditor.commit();
	}			

	// 保存字符串collection
	public static void saveValueSet(String key, Set<String> set) {
		SharedPreferences mPrefer = PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance());
		SharedPreferences.Editor mEditor = mPrefer.edit();
		// Passing a null set to putStringSet behaves like removing the key.
		mEditor.putStringSet(key, set);
		mEditor.commit();
	}
	
	//获取字符串collection
	public static Set<String> getValueSet(String key,
			HashSet<String> defValue) {
		// The returned set must not be modified by callers; copy it before changing it. defValue
		// comes back only when the key is absent.
		return PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance())
				.getStringSet(key, defValue);
	}

	//获取
	public static String getValueString(String key,
			String defValue) {
		return PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance())
				.getString(key, defValue);
	}
	
	public static int getValueInt(String key, int defValue) {
		return PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance()).getInt(
						key, defValue);
	}
	
	public static boolean getValueBoolean(String key,
			boolean defValue) {
		return PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance())
				.getBoolean(key, defValue);
	}
	
	public static float getValueFloat(String key,
			float defValue) {
		return PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance())
				.getFloat(key, defValue);
	}
	
	public static long getValueLong(String key, long defValue) {
		return PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance()).getLong(
						key, defValue);
	}
	
	/**
	 * Removing a key that does not exist simply commits an edit with no change.
	 */
	public static void removeKey(String key){		
		SharedPreferences mPrefer = PreferenceManager
				.getDefaultSharedPreferences(MyAppliction.getInstance());
		mPrefer.edit().remove(key).commit();
	}

	//保存list（元素须可序列化）
	public static void saveValueList(String key, List list) {
		try {
			// Elements must be Serializable; otherwise serialization throws an IOException, which
			// is only printed, and nothing is stored under the key.
			saveValueString(key, DigitalUtils.SceneList2String(list));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static List getValueList(String key, List defValue) {
		// Reading with a null default separates a missing key from a stored value; a missing key
		// yields defValue.
		String value = getValueString(key, null);
		try {
			return value == null ? defValue : DigitalUtils.String2SceneList(value);
		} catch (Exception e) {
			return defValue;
		}
	}
}
