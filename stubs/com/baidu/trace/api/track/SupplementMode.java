/** Replacement for the Baidu trace SDK's SupplementMode: how gaps in a track would be filled (stored only). */
package com.baidu.trace.api.track;

public enum SupplementMode {
    no_supplement, straight, driving, riding, walking
}
