// Stand-in for the ShareSDK sign-in and sharing service: the Twitter platform's name.
package cn.sharesdk.twitter;

public class Twitter {

	public static final String NAME = "Twitter";
}
