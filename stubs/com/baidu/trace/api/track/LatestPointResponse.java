/** Replacement for the Baidu trace SDK's LatestPointResponse: latest point query result (no such query exists here). */
package com.baidu.trace.api.track;

public class LatestPointResponse {
}
