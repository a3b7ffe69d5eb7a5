/** Replacement for the Baidu trace SDK's CoordType: coordinate systems a query may ask for (points are returned as gathered). */
package com.baidu.trace.model;

public enum CoordType {
    bd09ll, gcj02, wgs84
}
