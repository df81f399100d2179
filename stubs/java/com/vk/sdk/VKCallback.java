// Stand-in for VK's SDK: the type only, as the remnant callbacks name it.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {

	void onResult(T result);

	void onError(VKError error);
}
