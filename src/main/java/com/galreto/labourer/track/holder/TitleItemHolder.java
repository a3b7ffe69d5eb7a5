/*
 * Shows the header text for a group of online or offline people. The item's title is used as the
 * head count inside the text.
 */
package com.galreto.labourer.track.holder;

import android.view.View;
import android.widget.TextView;

import com.galreto.labourer.R;
import com.galreto.labourer.track.item.Item;
import com.galreto.labourer.track.item.TitleItem;

public class TitleItemHolder extends ItemHolder {
    private TextView mCount;

    public TitleItemHolder(View itemView) {
        super(itemView);
        mCount = itemView.findViewById(R.id.track_list_item_header_txt_rec);
    }

    @Override
    public void setData(Item item) {
        TitleItem titleItem= (TitleItem) item;
        // For example, an online item with title "5" produces "当前在线(5人)", and an offline item uses
        // the offline prefix instead.
        String str = (titleItem.isOnline() ? "当前在线(" : "当前离线(") + titleItem.getTitle() + "人)";
        mCount.setText(str);
    }
}
