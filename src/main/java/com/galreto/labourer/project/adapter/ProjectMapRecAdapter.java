/*
 * Shows project items as rows with a status icon, a status label and a count, and reports row taps
 * to one listener. Each row's icon and label come from the project's status code through
 * ResourceUtils. Its selected look comes from the item's own select flag. A tap flips that flag
 * and then calls the listener with the item and its position. The flag is flipped only when a
 * listener is set, so setOnLabelClickListener must be called first for taps to do anything.
 */
package com.galreto.labourer.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galreto.labourer.R;
import com.galreto.labourer.project.model.ProjectInfo;
import com.galreto.labourer.project.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectMapRecAdapter extends RecyclerView.Adapter<ProjectMapRecAdapter.ViewHolder> {

    private Context mContext;

    private List<ProjectInfo> mListData = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * This index is only stored and returned here, and setting it forces a full rebind;
     * onBindViewHolder draws selection from each item's flag, not from this index.
     */
    private int mCurrPosition = 0;


    public void setCurrPosition(int mCurrPosition) {
        this.mCurrPosition = mCurrPosition;
        notifyDataSetChanged();

    }

    public int getCurrPosition() {
        return mCurrPosition;
    }

    public ProjectMapRecAdapter(Context context, List<ProjectInfo> listData) {
        this.mContext = context;

        // With an empty list the adapter keeps its own empty list and leaves inflater null;
        // getItemCount is then 0, so no holder is ever created.
        if (listData.size() == 0) {
            return;
        }
        this.mListData = listData;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.hor_pro_data_list_item, parent, false));


        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mListData != null && mListData.get(position) != null) {
            final ProjectInfo bean = mListData.get(position);

            holder.icon.setBackground(mContext.getDrawable(ResourceUtils.getStatusIcon(bean.getProjectStatus())));
            // The label map is rebuilt on every bind, and a status with no entry yields a null
            // label.
            holder.name.setText(ResourceUtils.getProjectMap().get(bean.getProjectStatus()));
            // The count is the size of the item's nested list, so an item with 3 entries shows
            // "3".
            holder.des.setText(String.valueOf(bean.getList().size()));
            holder.name.setSelected(bean.isSelect());
            holder.root.setSelected(bean.isSelect());

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLabelClickListener != null) {
                        bean.setSelect(!bean.isSelect());
                        onLabelClickListener.onClick(bean, position);
                    }
                }
            });

        }
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    private OnLabelClickListener onLabelClickListener;

    public interface OnLabelClickListener {
        void onClick(ProjectInfo item, int position);
    }


    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private ImageView icon;
        private TextView name;
        private TextView des;

        ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.ll_pro_root);
            icon = itemView.findViewById(R.id.iv_hor_pro_icon);
            name = itemView.findViewById(R.id.tv_hor_pro_name);
            des = itemView.findViewById(R.id.tv_hor_pro_txt);
        }
    }


}
