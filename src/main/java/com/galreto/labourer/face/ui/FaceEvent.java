/*
 * Immutable carrier for one capture result: a type tag and the image map. The map is stored by
 * reference as passed, so later changes to that map show through getBase64ImageMap.
 */
package com.galreto.labourer.face.ui;

import java.util.Map;

/**
 * 人脸采集结果事件，经EventBus发给FacePlugin
 */
public class FaceEvent {

    // FacePlugin.DETECT_BACK_SIGN 或 FacePlugin.LIVE_BACK_SIGN
    private String type;
    // 采集到的图片，base64编码
    private Map<String, String> base64ImageMap;

    public FaceEvent(String type, Map<String, String> base64ImageMap) {
        this.type = type;
        this.base64ImageMap = base64ImageMap;
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getBase64ImageMap() {
        return base64ImageMap;
    }
}
