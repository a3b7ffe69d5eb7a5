package com.galreto.labourer.plugins.location_plugins;

/**
 * Gps打开关闭事件监听器
 */
public interface GpsInterface {

    /**
     * Gps打开或关闭监听器
     *
     * @param gpsState 当前gps状态
     */
    void gpsSwitchState(boolean gpsState);

}
