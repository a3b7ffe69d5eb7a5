/*
 * Header entry that holds a title and an online flag. It reports view type 1, which sets it apart
 * from the background (0) and content (2) items.
 */
package com.galreto.labourer.track.item;

public class TitleItem implements Item{

    // 名称
    private String mTitle;
    // 是否在线
    private boolean mIsOnline;

    public TitleItem(String title, boolean isOnline) {
        mTitle = title;
        mIsOnline = isOnline;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    @Override
    public int getType() {
        return 1;
    }
}
