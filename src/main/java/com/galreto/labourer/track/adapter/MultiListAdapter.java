/*
 * Shows a list of mixed Item rows in a RecyclerView. Each item's getType() value becomes the row's
 * view type, ItemHolderFactory builds a holder for that type, and the holder fills itself from the
 * item in setData. An optional span lookup lets a GridLayoutManager size each cell by its type.
 */
package com.galreto.labourer.track.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreto.labourer.track.factory.ItemHolderFactory;
import com.galreto.labourer.track.holder.ItemHolder;
import com.galreto.labourer.track.item.Item;

import java.util.ArrayList;
import java.util.List;

public class MultiListAdapter extends RecyclerView.Adapter<ItemHolder> {

    /**
     * The constructor and addData replace this list outright, so the empty list only stands until
     * then; if either one sets null, getItemCount returns 0.
     */
    private List<Item> mDataList = new ArrayList<Item>();


    public MultiListAdapter(List<Item> data) {
        mDataList = data;
    }

    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return ItemHolderFactory.getItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.setData(mDataList.get(position));
    }

    /**
     * Despite its name, this swaps in the given list instead of appending to it, then redraws
     * every row.
     */
    public void addData(List<Item> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type code is the view type that reaches onCreateViewHolder and the span
        // lookup.
        return mDataList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Pass the grid's own layout manager. Span sizes are then worked out from the current list
     * each time the grid lays out a row.
     */
    public void setSpanCount(GridLayoutManager layoutManager) {

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getItemViewType(position)) {
                    case 1:
                        return 2;
                    case 2:
                        // This depends on the list size: with 10 items, a type-2 cell spans 10-1-2
                        // = 7 columns.
                        return mDataList.size()-1-2;
                    default:
                        return 1;
                }
            }
        });
    }
}
