/** Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change, here always a move to a given MapStatus. */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
