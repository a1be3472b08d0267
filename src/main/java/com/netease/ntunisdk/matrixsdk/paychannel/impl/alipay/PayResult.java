/*
 * Picks the resultStatus, result and memo entries out of a raw result map. Missing keys leave
 * their fields null, and memo can be read only through toString.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.impl.alipay;

import java.util.Map;

/**
 * The result map of PayTask.payV2, read by its keys.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
