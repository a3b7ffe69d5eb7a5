/** Replacement for the Baidu trace SDK's DistanceResponse: distance query result (no distance query exists here). */
package com.baidu.trace.api.track;

public class DistanceResponse {
}
