/** Replacement for the Baidu trace SDK's TransportMode: travel mode hint for track processing. */
package com.baidu.trace.model;

public enum TransportMode {
    driving, riding, walking
}
