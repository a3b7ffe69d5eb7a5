/** Stand-in for the Baidu map SDK's MapPoi: a labelled place on the base map that a user can tap (no base map here). */
package com.baidu.mapapi.map;

public final class MapPoi {
}
