/*
 * Feeds an AdapterView with the members of the first TrackInfo group. Each member is drawn as a
 * label with a round avatar loaded by Glide, a name and a description. Rows are recycled through
 * convertView, with the looked-up views cached in the view's tag. One position is highlighted, and
 * setCurrPosition moves the highlight and refreshes the list.
 */
package com.galreto.labourer.track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galreto.labourer.R;
import com.galreto.labourer.track.model.TrackInfo;

import java.util.ArrayList;
import java.util.List;

public class TrackMapHorizontalAdapter extends BaseAdapter {
    private List<TrackInfo.TrackInfoBean> mListData = new ArrayList<>();
    private int mCurrPosition = 0;
    private Context mContext;

    /**
     * Only group 0 is shown; an empty group list returns early, leaving the data empty so getCount
     * returns 0.
     */
    public TrackMapHorizontalAdapter(Context context, List<TrackInfo> list) {
        mContext = context;
        if (list.size() == 0) {
            return;
        }

        mListData = list.get(0).getTrackInfo();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCurrPosition(int position) {
        mCurrPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackInfo.TrackInfoBean bean = mListData.get(position);
        ViewHolder viewHolder = null;
        // The first use of a row inflates it without a parent and caches its views in the tag; a
        // reused row reads the cached holder back instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hor_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.root = convertView.findViewById(R.id.ll_root);
            viewHolder.icon = convertView.findViewById(R.id.iv_hor_icon);
            viewHolder.name = convertView.findViewById(R.id.tv_hor_name);
            viewHolder.des = convertView.findViewById(R.id.tv_hor_des);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide loads the bean's icon id and crops it to a circle on every call, which replaces
        // any image left from a recycled row.
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(mContext).load(bean.getTitleIconId()).apply(options).into(viewHolder.icon);
        viewHolder.name.setText(bean.getTitleId());
        viewHolder.des.setText(bean.getDescId());

        // Selection is set both on and off, so a recycled row drops any highlight left from its
        // earlier position.
        if (mCurrPosition == position) {
            viewHolder.root.setSelected(true);
            viewHolder.name.setSelected(true);
            viewHolder.des.setSelected(true);
        } else {
            viewHolder.root.setSelected(false);
            viewHolder.name.setSelected(false);
            viewHolder.des.setSelected(false);
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView des;
        private LinearLayout root;
    }
}
