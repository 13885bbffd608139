// Stand-in for the ShareSDK sign-in and sharing service: the Tencent Weibo platform's name.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {

	public static final String NAME = "TencentWeibo";
}
