// Stand-in for VK's SDK: the type only, as the remnant callbacks name it.
package com.vk.sdk.api;

public class VKError {
}
