/*
 * Lists the members of one track group inside a group row. Each TrackInfoBean supplies the name,
 * description and sign text, and an avatar circle whose shape, like the text colors, follows the
 * member's online state. The avatar shows only the last word of the name, taken from
 * CommonUtil.getLastWord. Each row's position is stored as its view tag, so the shared onClick can
 * report which member was tapped, together with the whole list, to the registered listener.
 */
package com.galreto.labourer.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galreto.labourer.R;
import com.galreto.labourer.track.model.TrackInfo;
import com.galreto.labourer.track.utils.CommonUtil;

import java.util.List;

public class PersonTrackItemAdapter extends RecyclerView.Adapter<PersonTrackItemAdapter.ViewHolder> implements View.OnClickListener {
    private List<TrackInfo.TrackInfoBean> list;
    private Context mContext;
    private OnRecyclerItemClickListener mOnItemClickListener;

    /**
     * Package-private, because PersonTrackGroupAdapter builds one on every group bind. The list
     * must be non-null, since getItemCount calls isEmpty on it.
     */
    PersonTrackItemAdapter(Context context, List<TrackInfo.TrackInfoBean> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_track, parent, false);
        // One adapter-wide handler serves every row; it identifies the row by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TrackInfo.TrackInfoBean bean = list.get(position);
        boolean isOffline = !bean.isBeanOnline();
        String title = bean.getTitleId();
        holder.titleIcon.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), isOffline ? R.drawable.shape_track_name_offline : R.drawable.shape_track_name_online, null));
        // The avatar circle shows the last word of the title, and the full title appears beside
        // it.
        holder.titleIconTxt.setText(CommonUtil.getLastWord(title));
        holder.title.setText(title);
        holder.desc.setText(bean.getDescId());
        holder.sign.setText(bean.getSignId());

        setTextColor(holder.title, isOffline);
        setTextColor(holder.desc, isOffline);
        setTextColor(holder.sign, isOffline);

        // The tag is the position at bind time, boxed as an Integer; onClick unboxes it to index
        // the list.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Always equals list.size(); an empty list gives 0 either way.
        return list.isEmpty() ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Hands over the full list and the index, and leaves picking the bean to the listener.
            mOnItemClickListener.onItemClick(v, list, (Integer) v.getTag());
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    void addOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerItemClickListener {
        /**
         * The list is raw-typed, so callers cast its elements back to TrackInfoBean.
         */
        void onItemClick(View view, List list, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView titleIcon;
        private TextView title;
        private TextView desc;
        private TextView titleIconTxt;
        private TextView sign;

        ViewHolder(View itemView) {
            super(itemView);
            titleIcon = itemView.findViewById(R.id.iv_all_title);
            titleIconTxt = itemView.findViewById(R.id.tv_icon_name);
            title = itemView.findViewById(R.id.tv_all_title);
            desc = itemView.findViewById(R.id.tv_all_desc);
            sign = itemView.findViewById(R.id.tv_all_last_sign);
        }
    }


    /**
     * Same coloring rule as the group rows: offline uses the offline color, online the normal
     * title color.
     */
    private void setTextColor(TextView textView, boolean isOffline) {
        textView.setTextColor(mContext.getColor(isOffline ? R.color.list_item_track_offline : R.color.list_item_title));
    }
}
