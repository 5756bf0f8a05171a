/*
 * Holds a reply's code, message and data; the data is valid only with code 0 and data that is not
 * empty, "false" or "null".
 */
package com.cynelin.base.model;

import android.text.TextUtils;

public class CommonRespInfo {
	
	public static final int ERROR_CODE_OK = 0;
	//响应结果
	public int respCode = -1;
	//响应信息
	public String respMsg;
	//响应数据
	public String data;
	
	public boolean isValidData(){
		if (respCode==ERROR_CODE_OK && !TextUtils.isEmpty(data) && !"false".equals(data) && !"null".equals(data))
			return true;
		else 
			return false;
	}
	
	public boolean isValidRespCode(){
		if (respCode==ERROR_CODE_OK)
			return true;
		else 
			return false;
	}
	
}
