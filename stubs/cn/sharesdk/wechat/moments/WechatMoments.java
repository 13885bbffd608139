// Stand-in for the ShareSDK sign-in and sharing service: the WeChat Moments platform's name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
