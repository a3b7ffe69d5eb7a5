/*
 * Connection states that WsManager sets from its own calls and from OkHttp callbacks.
 */
package com.galreto.labourer.plugins.web_socket_plugins;

public enum WsStatus {
    Connecting,

    Open,

    Closing,

    Closed,

    Canceled,
}
