/*
 * Shows a BgItem's title in the row's count text view. setData casts its argument, so passing any
 * other Item type throws ClassCastException.
 */
package com.galreto.labourer.track.holder;

import android.view.View;
import android.widget.TextView;

import com.galreto.labourer.R;
import com.galreto.labourer.track.item.BgItem;
import com.galreto.labourer.track.item.Item;

public class BgItemHolder extends ItemHolder {
    private TextView mCount;

    public BgItemHolder(View itemView) {
        super(itemView);
        mCount = itemView.findViewById(R.id.tv_item_bg_count);
    }

    @Override
    public void setData(Item item) {
        BgItem bgItem= (BgItem) item;
        mCount.setText(bgItem.getTitle());
    }
}
