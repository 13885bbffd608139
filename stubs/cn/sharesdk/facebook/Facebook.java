// Stand-in for the ShareSDK sign-in and sharing service: the Facebook platform's name.
package cn.sharesdk.facebook;

public class Facebook {

	public static final String NAME = "Facebook";
}
