/*
 * Groups track entries under one type label with an online flag, and exposes them as a
 * header-plus-rows list for positional access. Beans are appended through addItem. getItemCount
 * and getItem treat position 0 as a header slot that carries the online flag and shift every later
 * position down by one into the bean list. Each bean holds an icon id, text ids, a coordinate, an
 * optional address, and selection and online flags.
 */
package com.galreto.labourer.track.model;

import com.baidu.trace.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrackInfo implements Serializable {

    private String mTrackInfoType;
    /**
     * Initialised at declaration so addItem works right after construction.
     */
    private List<TrackInfoBean> mTrackInfo = new ArrayList<>();

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    private boolean isOnline;

    public TrackInfo(String trackInfoType,boolean isOnline) {
        this.mTrackInfoType = trackInfoType;
        this.isOnline=isOnline;
    }

    public String getTrackInfoType() {
        return mTrackInfoType;
    }

    public void addItem(TrackInfoBean item) {
        mTrackInfo.add(item);
    }

    /**
     * Returns the list field itself, so changes made by a caller show up in this object.
     */
    public List<TrackInfoBean> getTrackInfo() {
        return mTrackInfo;
    }

    public int getChildSize() {
        return mTrackInfo.size();
    }

    /**
     * Position 0 yields the boxed online flag rather than a bean; later positions index the list
     * at position - 1. For example, position 3 returns the third bean, mTrackInfo.get(2).
     */
    public Object getItem(int position) {
        if (position == 0) {
            return isOnline;
        } else {
            return mTrackInfo.get(position - 1);
        }
    }

    /**
     * Counts one header slot plus the beans: with 2 beans this returns 3, which matches getItem
     * positions 0 through 2.
     */
    public int getItemCount() {
        return mTrackInfo.size() + 1;
    }



    /**
     * The online flag is not part of this text.
     */
    @Override
    public String toString() {
        return "TrackInfo{" +
                "mTrackInfoType='" + mTrackInfoType + '\'' +
                ", mTrackInfo=" + mTrackInfo +
                '}';
    }

    /**
     * One track entry; serialisable together with its parent TrackInfo.
     */
    public static class TrackInfoBean implements Serializable {
        // 标题图片ID
        int titleIconId;
        // 标题名称ID
        String titleId;
        // 描述ID
        String descId;
        // 标记ID
        String signId;
        // 经纬度
        LatLng latLng;
        // 地址
        String address;
        // 是否选中
        boolean isSelect;

        boolean isBeanOnline;

        /**
         * The address is not taken here; it stays null until setAddress is called.
         */
        public TrackInfoBean(int titleIconId, String titleId, String descId, String signId, LatLng latLng,boolean isBeanOnline) {
            this.titleIconId = titleIconId;
            this.titleId = titleId;
            this.descId = descId;
            this.signId = signId;
            this.latLng = latLng;
            this.isBeanOnline=isBeanOnline;
        }

        public boolean isBeanOnline() {
            return isBeanOnline;
        }

        public void setBeanOnline(boolean beanOnline) {
            isBeanOnline = beanOnline;
        }

        public int getTitleIconId() {
            return titleIconId;
        }

        public String getTitleId() {
            return titleId;
        }

        public String getDescId() {
            return descId;
        }

        public String getSignId() {
            return signId;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * isBeanOnline is left out of this text.
         */
        @Override
        public String toString() {
            return "TrackInfoBean{" +
                    "titleIconId=" + titleIconId +
                    ", titleId='" + titleId + '\'' +
                    ", descId='" + descId + '\'' +
                    ", signId='" + signId + '\'' +
                    ", latLng=" + latLng +
                    ", address='" + address + '\'' +
                    ", isSelect=" + isSelect +
                    '}';
        }
    }
}
