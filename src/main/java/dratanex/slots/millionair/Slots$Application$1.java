package dratanex.slots.millionair;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;

class Slots$Application$1 extends VKAccessTokenTracker {
    final Slots.Application application;

    Slots$Application$1(final Slots.Application application) {
        this.application = application;
    }

    public void onVKAccessTokenChanged(final VKAccessToken vkAccessToken, final VKAccessToken vkAccessToken2) {
    }
}
