/*
 * Plain holder for the two string fields of the server reply, set and read only through getters
 * and setters.
 */
package com.example.net;

/*
 * 服务器返回结果：{"Code":"1","Result":...}
 * Code为"1"表示成功；Result为提示信息，或JSON数组的文本
 */
public class NetResult {
	private String Code;//返回码
	private String Result;//返回内容
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
}
