/*
 * Relays the VK SDK login outcome to the game. A token result queues Slots.autorizeVKcomplete, and
 * an error queues Slots.autorizeVKerror. Both run on the Cocos2d-x GL thread, and the token itself
 * is not passed on.
 */
package dratanex.slots.millionair;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.api.VKError;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class VKLoginCallback implements VKCallback<VKAccessToken> {
    final Slots slots;

    VKLoginCallback(final Slots slots) {
        this.slots = slots;
    }

    public void onError(final VKError vkError) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Slots.autorizeVKerror();
            }
        });
    }

    @Override
    public void onResult(final VKAccessToken vkAccessToken) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Slots.autorizeVKcomplete();
            }
        });
    }
}
