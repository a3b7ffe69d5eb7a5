/*
 * A RecyclerView strip of labels for the members of the first TrackInfo group. Each row shows an
 * avatar circle styled by online state and holding the last word of the name, plus the name and
 * description. One position is highlighted at a time; setCurrPosition moves it with a full
 * refresh. A tap on a row reports its bean and position to the label listener. The data comes only
 * from the constructor.
 */
package com.galreto.labourer.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galreto.labourer.R;
import com.galreto.labourer.track.model.TrackInfo;
import com.galreto.labourer.track.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackMapRecAdapter extends RecyclerView.Adapter<TrackMapRecAdapter.ViewHolder> {
    private List<TrackInfo.TrackInfoBean> mListData = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row, defaulting to the first; it is not checked against the list
     * size.
     */
    private int mCurrPosition = 0;
    private OnLabelClickListener onLabelClickListener;
    private Context mContext;

    /**
     * Only group 0 is used. With an empty list the constructor returns early, leaving mListData
     * empty and inflater unset; the count is then 0, so onCreateViewHolder is never reached.
     */
    public TrackMapRecAdapter(Context context, List<TrackInfo> list) {
        mContext = context;
        if (list.size() == 0) {
            return;
        }

        mListData = list.get(0).getTrackInfo();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setCurrPosition(int position) {
        mCurrPosition = position;
        // Refreshes every row, so the old and new selections are both redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.hor_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrackMapRecAdapter.ViewHolder holder, int position) {
        // Skips binding for a null entry, which leaves the recycled holder's earlier content and
        // click handler in place.
        if (mListData == null || mListData.get(position) == null) {
            return;
        }
        TrackInfo.TrackInfoBean bean = mListData.get(position);
        holder.icon.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),bean.isBeanOnline() ? R.drawable.shape_track_name_online : R.drawable.shape_track_name_offline, null));
        // The avatar circle shows the last word of the title, and the full title appears beside
        // it.
        holder.iconText.setText(CommonUtil.getLastWord(bean.getTitleId()));
        holder.name.setText(bean.getTitleId());
        holder.des.setText(bean.getDescId());
        // Selection is set on or off on every bind, because holders are recycled between
        // positions.
        if (mCurrPosition == position) {
            holder.root.setSelected(true);
            holder.name.setSelected(true);
            holder.des.setSelected(true);
        } else {
            holder.root.setSelected(false);
            holder.name.setSelected(false);
            holder.des.setSelected(false);
        }
        // A new handler per bind captures this bean and the position at bind time, and passes both
        // to the listener.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLabelClickListener != null) {
                    onLabelClickListener.onClick(bean, position);
                }
            }
        });
    }

    public void setOnLabelClickListener(OnLabelClickListener label) {
        onLabelClickListener = label;
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order, not member identity.
        return position;
    }

    public interface OnLabelClickListener {
        /**
         * Receives the tapped member's bean and its position at bind time.
         */
        void onClick(TrackInfo.TrackInfoBean bean, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private TextView iconText;
        private TextView des;
        private LinearLayout root;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.ll_root);
            icon = itemView.findViewById(R.id.iv_hor_icon);
            iconText = itemView.findViewById(R.id.tv_hor_icon_name);
            name = itemView.findViewById(R.id.tv_hor_name);
            des = itemView.findViewById(R.id.tv_hor_des);
        }
    }
}
