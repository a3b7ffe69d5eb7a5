/*
 * Contract for list entries; the implementations here return view types 0, 1 and 2.
 */
package com.galreto.labourer.track.item;

public interface Item {

    // 获取View类型
    int getType();
}
