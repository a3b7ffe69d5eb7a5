/*
 * Chooses and builds the list's view holder for a view type. Each case inflates its own row layout
 * into a new holder.
 */
package com.galreto.labourer.track.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galreto.labourer.R;
import com.galreto.labourer.track.holder.BgItemHolder;
import com.galreto.labourer.track.holder.ContentItemHolder;
import com.galreto.labourer.track.holder.ItemHolder;
import com.galreto.labourer.track.holder.TitleItemHolder;

/**
 * <p>工厂
 */
public class ItemHolderFactory {
    public static final int ITEM_BG = 0;
    public static final int ITEM_TITLE = 1;
    public static final int ITEM_CONTENT = 2;

    @interface ItemType {

    }

    /**
     * Any type other than title or content, including ITEM_BG and unknown values, gives a
     * BgItemHolder. Inflating with attachToRoot false leaves the row unattached so RecyclerView
     * can add it itself.
     */
    public static ItemHolder getItemHolder(ViewGroup parent, int type) {
        switch (type) {
            case ITEM_TITLE:
                return new TitleItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false));
            case ITEM_CONTENT:
                return new ContentItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content, parent, false));
            default:
                return new BgItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg, parent, false));
        }
    }
}
