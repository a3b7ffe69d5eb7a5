/*
 * Row item that holds one count string, returns it as its title and reports view type 0.
 */
package com.galreto.labourer.track.item;

public class BgItem implements Item{

    // item 背景
    private String mCount;

    public BgItem(String count) {
        mCount = count;

    }

    public String getTitle() {
        return mCount;
    }

    @Override
    public int getType() {
        return 0;
    }
}
