/*
 * Keeps the server's version code as a String, which must be parsed before comparing.
 */
package com.example.Model;

/**
 * 服务器上的版本（GetVersion）：版本号，与已安装的versionCode比较。
 */
public class VersionModel {
	private String Versioncode;
	public String getVersioncode() {
		return Versioncode;
	}
	public void setVersioncode(String versioncode) {
		Versioncode = versioncode;
	}
}
