/*
 * Declares one callback that gets a share platform and its share parameters.
 */
package com.bridavik.share;

import cn.sharesdk.framework.Platform;

/**
 * 针对各个分享平台分别定制分享信息
 * */
public interface ShareContentCustomizeCallback {

	
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
