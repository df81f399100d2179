// Stand-in for VK's SDK: the type only, as the remnant callbacks name it.
package com.vk.sdk;

public abstract class VKAccessTokenTracker {

	public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);
}
