/*
 * List entry for a named row with a last time, an online flag and a context, reporting view type
 * 2.
 */
package com.galreto.labourer.track.item;

import android.content.Context;

import com.galreto.labourer.track.utils.CommonUtil;

public class ContentItem implements Item{

    // 名称
    private String mTitle;
    // 最后时间
    private String mLastTime;
    // 图标文字
    private String mIconText;
    // 是否在线
    private boolean mIsOnline;

    private Context mContext;

    public ContentItem(String title, String lastTime, boolean isOnline, Context context) {
        mTitle = title;
        mLastTime = lastTime;
        // The icon text is derived once from the title by CommonUtil.getLastWord. No setter
        // exists, so it stays fixed for the item's lifetime.
        mIconText = CommonUtil.getLastWord(title);
        mIsOnline = isOnline;
        // The context is kept for as long as the item lives and is handed out unchanged by
        // getContext.
        mContext = context;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLastTime() {
        return mLastTime;
    }


    public String getIconText() {
        return mIconText;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getType() {
        return 2;
    }
}
