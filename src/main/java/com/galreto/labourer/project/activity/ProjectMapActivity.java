/*
 * Shows projects as markers on a Baidu map, grouped by status, with a horizontal list of status
 * labels that toggles each group on and off. getData builds twelve status groups and the adapter
 * shows them. initMapIcon places the markers of one group, records them in markMap and centres the
 * map on the last one. A label click either loads the group's markers or removes them along with
 * any open info window. Marker clicks go through removeOrShowInfoWindow, which looks up the
 * marker's status and index in infoWindowMap to decide between hiding the open window and building
 * a new one in showLocation.
 */
package com.galreto.labourer.project.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.galreto.labourer.R;
import com.galreto.labourer.project.adapter.ProjectMapRecAdapter;
import com.galreto.labourer.project.model.ProjectInfo;
import com.galreto.labourer.project.model.ProjectInfoBean;
import com.galreto.labourer.project.utils.ResourceUtils;
import com.galreto.labourer.track.activity.BaseActivity;
import com.galreto.labourer.track.utils.BitmapUtil;
import com.galreto.labourer.track.utils.MapUtil;
import com.galreto.labourer.track.view.CenterLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself in init as the map's marker and map click listener; the checked-change, view
 * click and map click callbacks have empty bodies.
 */
public class ProjectMapActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {

    private static final String CUSTOM_FILE_NAME_CX = "custom_map_config_gray.json";
    private MapUtil mapUtil = null;

    private MapView mMapView;

    private Context mContext;

    /**
     * Maps a list position to the markers currently drawn for it; an absent or empty list means
     * the group is hidden, and showOrHideMarker uses that as its toggle state.
     */
    private Map<Integer, List<Marker>> markMap = new HashMap<>();

    /**
     * Keyed first by the project status stored in a marker's extra info, then by the marker's
     * index within its group; showLocation replaces the inner map on each call, so it holds at
     * most one window per status.
     */
    private Map<Integer, Map<Integer, InfoWindow>> infoWindowMap = new HashMap<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setBaseTitle(R.string.project_data_map_title);
        setOptionsButtonInVisible();
        setOnClickListener(this);
        init();

    }

    /**
     * Set by initMapIcon to the location of the last marker it places; a group with no projects
     * leaves the previous value.
     */
    private LatLng mCenterLatLng;

    /**
     * In getData the index of each entry equals the project status of its beans, so markMap keys
     * (positions) and infoWindowMap keys (statuses) line up.
     */
    public List<ProjectInfo> mListData = new ArrayList<>();

    public ProjectMapRecAdapter mAdapter;

    private void init() {
        mapUtil = MapUtil.getInstance();
        mMapView = findViewById(R.id.project_map_mapView);
        mapUtil.init(mMapView);
        // Sets zoom 12 before any marker exists; initMapIcon repeats this status once markers are
        // placed, targeting the last marker.
        MapStatus mMapStatus = new MapStatus.Builder().target(mCenterLatLng).zoom(12f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mapUtil.baiduMap.setMapStatus(mMapStatusUpdate);
        mapUtil.baiduMap.setOnMarkerClickListener(this);
        mapUtil.baiduMap.setOnMapClickListener(this);




        // Must be filled before the adapter is built, because the adapter is given this same list
        // and initMapIcon reads it by position.
        mListData = getData();
        RecyclerView hor_lv = findViewById(R.id.project_map_hor_lv);
        mAdapter = new ProjectMapRecAdapter(ProjectMapActivity.this,mListData);
        hor_lv.setLayoutManager(new CenterLayoutManager(ProjectMapActivity.this, RecyclerView.HORIZONTAL, false));
        hor_lv.setAdapter(mAdapter);
        mAdapter.setOnLabelClickListener(new ProjectMapRecAdapter.OnLabelClickListener() {
            @Override
            public void onClick(ProjectInfo data, int position) {
                //点击相同状态值，控制地图中对应marker的显示隐藏
                mAdapter.setCurrPosition(position);
                showOrHideMarker(position);

            }
        });

        // At start only the group at the adapter's current position is drawn; the other groups
        // stay hidden until their labels are clicked.
        initMapIcon(mAdapter.getCurrPosition());

    }

    /**
     * Toggles a group: with no markers recorded it loads them, otherwise it removes each marker
     * and its window and leaves an empty list so the next click reloads. A group with no projects
     * stays empty, so every click reloads nothing and only re-centres the map.
     */
    private void showOrHideMarker(int position){
        List<Marker> markerList = markMap.get(position);
        if (markerList == null || markerList.size() == 0){
            //地图中没有对应的项目的时候重新加载
            initMapIcon(position);

        }else {
            for (Marker item: markerList){
                item.remove();
                // Passing true means a window is only ever hidden here, never opened for a marker
                // being removed.
                removeOrShowInfoWindow(item,true);

            }
            markerList.clear();
            markMap.put(position,markerList);
        }
    }

    /**
     * With state false it toggles: an open window for the marker's status and index is hidden,
     * otherwise a new one is shown; with state true it only hides. Example: the first click on
     * marker index 1 of status 0 finds no inner map and shows a window, the second finds entry 1
     * and hides it.
     */
    private void removeOrShowInfoWindow(Marker marker,boolean state){
        Bundle bundle = marker.getExtraInfo();
        int position = bundle.getInt("position");
        int index = bundle.getInt("index");
        Map<Integer,InfoWindow> statusInfoWindows = infoWindowMap.get(position);
        if (statusInfoWindows == null){
            //这部分是由于没有地图信息而加载的，这个时候进行信息加载，不然的话直接隐藏
            if (!state){
                showLocation(marker);

            }
            return;
        }
        InfoWindow infoWindow = statusInfoWindows.get(index);
        if (infoWindow != null){
            mapUtil.baiduMap.hideInfoWindow(infoWindow);
            // Clearing the whole inner map drops this status's only window, since showLocation
            // keeps at most one per status.
            statusInfoWindows.clear();
        }else {
            if (!state){
                showLocation(marker);

            }
        }
    }


    //点击marker图标后，会出现当前位置信息的弹层
    @Override
    public boolean onMarkerClick(Marker marker) {
        removeOrShowInfoWindow(marker,false);

        return false;
    }

    /**
     * Builds the window view from project_map_item with the marker's description, coloured by its
     * status, and shows it at the marker position with a y offset of -85.
     */
    private void showLocation(Marker marker) {
        // A fresh map on each call replaces any earlier entry for this status in infoWindowMap.
        Map<Integer,InfoWindow> statusInfoWindows = new HashMap<>();
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        View detailInfoView = LayoutInflater.from(ProjectMapActivity.this).inflate(R.layout.project_map_item, null);
        TextView txt_myPosition = detailInfoView.findViewById(R.id.tv_project_my_position);
        LatLng myLatLng = new LatLng(latitude,longitude);
        Bundle bundle = marker.getExtraInfo();
        txt_myPosition.setText(bundle.getString("des"));

        int position = bundle.getInt("position");
        int index = bundle.getInt("index");

        txt_myPosition.setTextColor(mContext.getColor(ResourceUtils.getColorResId(position)));

        InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                // This hides the window and drops its entry, so the next marker click shows it.
                mapUtil.baiduMap.hideInfoWindow();
                statusInfoWindows.remove(index);
            }
        };

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(detailInfoView);
        InfoWindow mInfoWindow = new InfoWindow(bitmapDescriptor,myLatLng,-85,infoWindowClickListener);
        mapUtil.baiduMap.showInfoWindow(mInfoWindow);

        statusInfoWindows.put(index,mInfoWindow);
        infoWindowMap.put(position,statusInfoWindows);

    }

    /**
     * @Description 初始化地图覆盖物
     * @param position 状态值
     */
    private void initMapIcon(int position){
        // position must be a valid index into mListData; an index outside it throws.
        List<ProjectInfoBean> list = mListData.get(position).getList();
        List<Marker> markerList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            ProjectInfoBean infoBean = list.get(i);
            LatLng mMarkerLatLng = new LatLng(infoBean.getLatitude(), infoBean.getLongitude());

            Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), ResourceUtils.getStatusMapIcon(infoBean.getProjectStatus()));
            // Scales each status icon to 14 by 24 dp, so markers keep a fixed size whatever the
            // drawable's own pixel size.
            Bitmap mBitmap = Bitmap.createScaledBitmap(iconBitmap, BitmapUtil.dp2px(mContext, 14), BitmapUtil.dp2px(mContext, 24), false);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(mBitmap);

            //通过extraInfo把marker和infoWindow关联，方便获取相应的关联数据
            Bundle bundle = new Bundle();
            // Stores the project status, not the list position, under "position";
            // removeOrShowInfoWindow and showLocation use it as the infoWindowMap key and to
            // choose the text colour.
            bundle.putInt("position",infoBean.getProjectStatus());
            bundle.putString("des",infoBean.getDesc());
            // The bean's place in its group, used as the inner infoWindowMap key.
            bundle.putInt("index",i);

            MarkerOptions markerOptions = new MarkerOptions().position(mMarkerLatLng).icon(descriptor).extraInfo(bundle);

            Marker mMarker = (Marker) mapUtil.baiduMap.addOverlay(markerOptions);
            markerList.add(mMarker);

            // Only the last bean sets the centre; with the two beans of status 0, the map centres
            // on the second one.
            if (i == mListData.get(position).getList().size()-1){
                mCenterLatLng = mMarkerLatLng;
            }
            // The scaled bitmap is recycled after its descriptor is built and the marker has been
            // added.
            if (null != mBitmap && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }

        }
        // Replaces the emptied list that showOrHideMarker left for this position.
        markMap.put(position,markerList);

        MapStatus mMapStatus = new MapStatus.Builder().target(mCenterLatLng).zoom(12f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mapUtil.baiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Builds twelve fixed groups with statuses 0 to 11, each bean's status equal to its group
     * index. Only statuses 0, 1, 2, 9 and 10 hold projects, and only the first group is created
     * with true.
     */
    private List<ProjectInfo> getData() {
        List<ProjectInfo> listData = new ArrayList<>();

        ProjectInfo pro1 = new ProjectInfo(0,true);
        List<ProjectInfoBean> list1 = new ArrayList<>();
        list1.add(new ProjectInfoBean("2342213","中和酒店项目","","刘絮","","","",0,30.680397,104.007379,"在建中"));
        list1.add(new ProjectInfoBean("2342213","兴隆路桥项目","","后裔","","","",0,30.554826,104.095272,"在建中"));
        pro1.setList(list1);

        ProjectInfo pro2 = new ProjectInfo(1,false);
        List<ProjectInfoBean> list2 = new ArrayList<>();
        list2.add(new ProjectInfoBean("2342213","金泉街道项目","","王颖","","","",1,30.000123,104.202332,"已竣工"));
        list2.add(new ProjectInfoBean("2342213","东升棚户区改造项目","","罗芹","","","",1,30.721068,104.003461,"已竣工"));
        pro2.setList(list2);

        ProjectInfo pro3 = new ProjectInfo(2,false);
        List<ProjectInfoBean> list3 = new ArrayList<>();
        list3.add(new ProjectInfoBean("2342213","天府机场项目","","李元芳","","","",2,30.717739,104.327994,"已验收"));
        pro3.setList(list3);

        ProjectInfo pro4 = new ProjectInfo(3,false);
        pro4.setList(new ArrayList<>());

        ProjectInfo pro5 = new ProjectInfo(4,false);
        pro5.setList(new ArrayList<>());

        ProjectInfo pro6 = new ProjectInfo(5,false);
        pro6.setList(new ArrayList<>());

        ProjectInfo pro7 = new ProjectInfo(6,false);
        pro7.setList(new ArrayList<>());

        ProjectInfo pro8 = new ProjectInfo(7,false);
        pro8.setList(new ArrayList<>());

        ProjectInfo pro9 = new ProjectInfo(8,false);
        pro9.setList(new ArrayList<>());

        ProjectInfo pro10 = new ProjectInfo(9,false);
        List<ProjectInfoBean> list10 = new ArrayList<>();
        list10.add(new ProjectInfoBean("2342213","黑龙潭路桥项目","","嫦娥","","","",9,30.724523,104.012510,"已超出合同工期3天"));
        pro10.setList(list10);


        ProjectInfo pro11 = new ProjectInfo(10,false);
        List<ProjectInfoBean> list11 = new ArrayList<>();
        list11.add(new ProjectInfoBean("2342213","新津天文馆项目","","马原","","","",10,30.620931,104.003439,"已超出合同工期98天"));
        pro11.setList(list11);


        ProjectInfo pro12 = new ProjectInfo(11,false);
        pro12.setList(new ArrayList<>());


        listData.add(pro1);
        listData.add(pro2);
        listData.add(pro3);
        listData.add(pro4);
        listData.add(pro5);
        listData.add(pro6);
        listData.add(pro7);
        listData.add(pro8);
        listData.add(pro9);
        listData.add(pro10);
        listData.add(pro11);
        listData.add(pro12);

        return listData;
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Although init registers this as the map click listener, it does nothing, so tapping the map
     * leaves any open info window in place.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // After this the lists and maps are null, so no marker, label or window callback that
        // reads them may run once the activity is destroyed.
        if (mListData != null){
            mListData.clear();
            mListData = null;
        }
        if (markMap != null){
            markMap.clear();
            markMap = null;
        }
        if (infoWindowMap != null){
            infoWindowMap.clear();
            infoWindowMap = null;
        }
    }
}
