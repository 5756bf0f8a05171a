/*
 * Splits a payment result string on ';' and keeps the text inside the braces for the resultStatus
 * and result keys. A null or empty input leaves both fields null.
 */
package com.zalletro.zalletro.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果："resultStatus={9000};memo={...};result={...}"，只取 resultStatus 和 result
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			}
		}
	}

	/**
	 * The value runs from just after key={ to the last }, e.g. result={ok} with key result gives
	 * ok.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
