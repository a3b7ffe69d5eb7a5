/*
 * Binds a ContentItem row showing a person's name, icon text, last online time and an online or
 * offline icon background. Tapping the row opens TrackQueryActivity for that person. The item from
 * the most recent setData call is kept, so the click handler uses whatever row data is currently
 * bound.
 */
package com.galreto.labourer.track.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.galreto.labourer.R;
import com.galreto.labourer.track.activity.TrackQueryActivity;
import com.galreto.labourer.track.item.ContentItem;
import com.galreto.labourer.track.item.Item;

public class ContentItemHolder extends ItemHolder implements View.OnClickListener {
    private TextView mTitle;
    private TextView mDate;
    private ImageView titleIcon;
    private LinearLayout mRoot;
    private ContentItem item;
    private TextView mIconText;

    public ContentItemHolder(View itemView) {
        super(itemView);
        titleIcon = itemView.findViewById(R.id.iv_all_title);
        mTitle = itemView.findViewById(R.id.tv_all_title);
        mDate = itemView.findViewById(R.id.tv_all_last_sign);
        mIconText = itemView.findViewById(R.id.tv_icon_name);
        mRoot = itemView.findViewById(R.id.ll_root);
        // The click listener is set once here, but the item it reads is replaced on each setData,
        // so a recycled row opens the page for its current data.
        mRoot.setOnClickListener(this);
    }

    @Override
    public void setData(Item item) {
        // The cast throws ClassCastException for any other Item type, and the stored item must be
        // set before a click can be handled.
        this.item = (ContentItem) item;
        mTitle.setText(this.item.getTitle());
        // The fixed label is prefixed to the last time, and a null time is formatted as the text
        // "null".
        mDate.setText(String.format("%s%s", "上次上线时间：", this.item.getLastTime()));
        mIconText.setText(this.item.getIconText());
        // The item's own Context supplies the resources for the drawable, and the online flag
        // chooses between the two shapes.
        titleIcon.setBackground(ResourcesCompat.getDrawable(
                this.item.getContext().getResources(),
                this.item.isOnline() ? R.drawable.shape_track_name_online : R.drawable.shape_track_name_offline,
                null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_root:
                // 打开该人员的轨迹查询页面
                Intent intent = new Intent(item.getContext(), TrackQueryActivity.class);
                // The title is passed as the person's identity under "user_info", and the online
                // flag is passed as a boolean extra, so the receiving page must read the same
                // keys.
                intent.putExtra("user_info", item.getTitle());
                intent.putExtra("user_online", item.isOnline());
                item.getContext().startActivity(intent);
            default:
                break;
        }
    }
}
