/*
 * Wraps a Map so it can travel as a Serializable Intent extra; this only works when every key and
 * value in the map is itself serializable.
 */
package com.galreto.labourer.track.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于Intent传递Map
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
