/*
 * Mutable holder for one server reply. It carries a numeric code, a message and the result text;
 * allMsg keeps the whole reply text when there is no result.
 */
package com.evsaria.Deliveries.managerData.http;

/** 统一的返回结构：code, msg, result；没有result时allMsg保存整个返回串 */
public class HttpResult {
	private int code;
	private String msg;
	private String result;
	private String allMsg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAllMsg() {
		return allMsg;
	}

	public void setAllMsg(String allMsg) {
		this.allMsg = allMsg;
	}

	@Override
	public String toString() {
		// Null fields print as the text null, because string concatenation turns null into "null".
		return "HttpResult{code=" + code + ", msg=" + msg + ", result=" + result + ", allMsg=" + allMsg + "}";
	}
}
