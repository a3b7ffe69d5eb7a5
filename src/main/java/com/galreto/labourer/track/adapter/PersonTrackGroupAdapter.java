/*
 * Lists groups of tracked people. Position 0 is a header showing the total member count across all
 * groups. Each later row is one TrackInfo group, whose members appear in a nested RecyclerView
 * driven by a PersonTrackItemAdapter. Adapter positions are shifted by mHeaderCount to index the
 * group list. Tapping a group row passes its offline flag, stored as the view tag during binding,
 * to the title listener; tapping a member opens TrackQueryActivity for that member.
 */
package com.galreto.labourer.track.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreto.labourer.R;
import com.galreto.labourer.track.activity.TrackQueryActivity;
import com.galreto.labourer.track.model.TrackInfo;

import java.util.List;

public class PersonTrackGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The group list, replaced by addData and read at adapter position minus mHeaderCount. It must
     * be non-null, because item counting calls isEmpty on it.
     */
    private List<TrackInfo> list;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The one listener for group-row taps; while it is null, taps do nothing.
     */
    private OnRecyclerTitleClickListener mOnTitleClickListener;
    /**
     * Kept at 1 here; with 0 there would be no header row, and adapter positions would map
     * straight to list indexes.
     */
    private int mHeaderCount = 1;//头部View个数
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;

    public PersonTrackGroupAdapter(Context context, List<TrackInfo> list) {
        this.list = list;
        mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }
    /**
     * Replaces the whole group list and refreshes every row, so the header's total is recomputed
     * as well.
     */
    public void addData(List<TrackInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * True only for positions before mHeaderCount, which with one header means position 0 only;
     * always false when the header count is 0.
     */
    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as isHeaderView; header rows get ITEM_TYPE_HEADER, so
        // onCreateViewHolder inflates the header layout for them.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return ITEM_TYPE_HEADER;
        } else {
            //内容View
            return ITEM_TYPE_CONTENT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            View view = mLayoutInflater.inflate(R.layout.person_track_headerview, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = mLayoutInflater.inflate(R.layout.track_list_item_header_rec, parent, false);
        // Only content rows get this adapter as their click handler, so onClick only ever sees
        // views whose tag was set in onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header shows getChildCount, the sum of members over all groups, not the number of
        // groups.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).mCountView.setText(String.valueOf(getChildCount()));
        } else {
            ViewHolder groupHolder = (ViewHolder) holder;
            // Subtracts the header rows: with one header, adapter position 3 reads group index 2.
            TrackInfo info = list.get(position - mHeaderCount);
            boolean isOffline = !info.isOnline();
            groupHolder.title.setText(info.getTrackInfoType());
            groupHolder.sign.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), isOffline ? R.drawable.shape_track_offline : R.drawable.shape_track_online, null));
            setTextColor(groupHolder.title, isOffline);
            setTextColor(groupHolder.total, isOffline);
            // A new layout manager and child adapter are built on every bind, so a recycled row
            // never keeps the previous group's members; stackFromEnd lays the nested list out from
            // its bottom.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setStackFromEnd(true);
            groupHolder.mGroup.setLayoutManager(layoutManager);
            groupHolder.mGroup.setHasFixedSize(true);

            //创建子项适配器
            PersonTrackItemAdapter adapter = new PersonTrackItemAdapter(mContext, info.getTrackInfo());
            //添加到group中
            groupHolder.mGroup.setAdapter(adapter);
            groupHolder.mGroup.setVisibility(View.VISIBLE);

            //子项点击事件
            adapter.addOnItemClickListener(new PersonTrackItemAdapter.OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, List userList, int position) {
                    // The child adapter passes its whole member list plus the tapped index, so the
                    // element is a TrackInfoBean and this cast matches it.
                    TrackInfo.TrackInfoBean user = (TrackInfo.TrackInfoBean) userList.get(position);

                    Intent intent = new Intent(mContext, TrackQueryActivity.class);
                    // TrackQueryActivity receives the member's title id under user_info and its
                    // online state under user_online.
                    intent.putExtra("user_info", user.getTitleId());
                    intent.putExtra("user_online", user.isBeanOnline());
                    mContext.startActivity(intent);
                }
            });

            // Stores the offline flag as a Boolean for onClick, which unboxes it; a row must be
            // bound before it can be tapped.
            groupHolder.itemView.setTag(isOffline);
        }
    }

    @Override
    public int getItemCount() {
        // Header count plus group count: one header and four groups give 5 rows, and an empty list
        // still yields the header row.
        return mHeaderCount + getContentItemCount();
    }

    public int getContentItemCount() {
        // Always equals list.size(); the isEmpty branch returns the same 0 that an empty list
        // would.
        return list.isEmpty() ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnTitleClickListener != null) {
            // Passes the tapped row's offline flag, read from its tag, so the listener can tell
            // online groups from offline ones.
            mOnTitleClickListener.onTitleClick(v, (boolean) v.getTag());
        }
    }

    public void addOnTitleClickListener(OnRecyclerTitleClickListener listener) {
        this.mOnTitleClickListener = listener;
    }

    public interface OnRecyclerTitleClickListener {
        void onTitleClick(View v, boolean isOffline);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView mCountView;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            mCountView = itemView.findViewById(R.id.tv_track_header_count);
        }
    }

    /**
     * Holds one group row: its status sign, group title, total text and the nested member list.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView sign;
        TextView title;
        TextView total;
        RecyclerView mGroup;
        LinearLayout mGroupLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            sign = itemView.findViewById(R.id.track_list_item_header_sign_rec);
            title = itemView.findViewById(R.id.track_list_item_header_txt_rec);
            total = itemView.findViewById(R.id.track_list_item_header_text_rec);
            mGroup = itemView.findViewById(R.id.rl_group_rec);
            mGroupLayout = itemView.findViewById(R.id.track_list_item_root_rec);
        }
    }

    /**
     * Offline rows use the offline color and online rows the normal title color; title and total
     * both go through here, so they always match.
     */
    private void setTextColor(TextView textView, boolean isOffline) {
        textView.setTextColor(mContext.getColor(isOffline ? R.color.list_item_track_offline : R.color.list_item_title));
    }

    /**
     * Total shown in the header; an empty list returns 0 before the loop runs.
     */
    private int getChildCount() {
        if (list.size() == 0) {
            return 0;
        }
        // Adds the member counts of every group. For example, groups of 3 and 5 give 8.
        int count = 0;
        for (TrackInfo info : list) {
            count += info.getTrackInfo().size();
        }
        return count;
    }

}
