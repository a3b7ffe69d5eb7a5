/** Replacement for the Baidu trace SDK's custom attribute listener: supplies the attributes stored with each gathered point. */
package com.baidu.trace.model;

import java.util.Map;

public interface OnCustomAttributeListener {
    Map<String, String> onTrackAttributeCallback();

    Map<String, String> onTrackAttributeCallback(long locTime);
}
