/*
 * Base row holder for the list, so a single adapter can bind every row type through one setData
 * call on whichever subclass the factory built.
 */
package com.galreto.labourer.track.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galreto.labourer.track.item.Item;

public abstract class ItemHolder extends RecyclerView.ViewHolder {

    public ItemHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(Item item);
}
