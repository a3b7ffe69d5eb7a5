/** Replacement for the Baidu trace SDK's SortType: order of queried points by location time. */
package com.baidu.trace.model;

public enum SortType {
    asc, desc
}
