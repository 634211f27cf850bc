package com.brinodex.hybrid.utils.share.wechat;

/**
 * 常量
 * 
 */
public class Constants {

	/** 应用程序的ID */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
