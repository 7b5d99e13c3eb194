/*
 * WeChat Pay settings as static strings; AppRegister and WXPayEntryActivity write the same app ID
 * value inline, so change all three together.
 */
package com.cn.melvono.zenrolia.wxapi;

public class Constants {
    // 应用ID
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    // 商户收款账号
    public static final String MCH_ID = "WX_MCH_ID_PLACEHOLDER";
    // 商户密钥
    public static final String API_KEY = "WX_API_KEY_PLACEHOLDER"; 
}
