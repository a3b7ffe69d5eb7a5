/*
 * Lets the user pick an address on a Baidu map and shows it in the search field. The search icon
 * runs a city POI search for the typed keyword. The result listener stores the places, and
 * initIcon draws one marker per place, highlights the selected one, centres the map on it and
 * copies its address into the field. Tapping a marker reselects by the index stored in its bundle,
 * and tapping open map leaves one marker there and reverse-geocodes that point. Back and confirm
 * both just finish the activity.
 */
package com.galreto.labourer.project.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.galreto.labourer.R;
import com.galreto.labourer.track.activity.BaseActivity;
import com.galreto.labourer.track.utils.MapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapSelectAddressActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {

    private static final String TAG = "MapSelectAddressActivity";

    private MapUtil mapUtil = null;
    private EditText mETSearch;

    private Context mContext;

    private PoiSearch mPoiSearch;

    /**
     * Places from the latest successful search; each marker's bundle holds its index into this
     * list.
     */
    List<PoiInfo> allPoi = new ArrayList<>();

    /**
     * The selected place; initIcon reads its location and address.
     */
    private PoiInfo mCenterPoiInfo;
    /**
     * Last address shown in the field, from a place or from reverse geocoding; empty when
     * geocoding found nothing.
     */
    private String address = "";

    private int mPosition = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_map_select_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setBaseTitle(R.string.map_select_address_title);
        setOptionsButtonInVisible();
        setOnClickListener(this);
        init();
    }

    private void init() {
        mapUtil = MapUtil.getInstance();
        MapView mapView = findViewById(R.id.select_address_mapView);
        mETSearch = findViewById(R.id.et_select_address_search);
        mETSearch.setOnClickListener(this);
        mapUtil.init(mapView);
        mapUtil.baiduMap.setOnMarkerClickListener(this);



        mapUtil.baiduMap.setOnMapClickListener(this);

        findViewById(R.id.iv_select_address_search).setOnClickListener(this);
        findViewById(R.id.iv_select_address_clear).setOnClickListener(this);
        findViewById(R.id.select_address_back).setOnClickListener(this);
        findViewById(R.id.select_address_sure).setOnClickListener(this);

        mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            //获取POI检索结果
            public void onGetPoiResult(PoiResult result) {
                // Only NO_ERROR is handled below, so other error codes also leave the previous
                // markers in place.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                // A new result list starts with its first place selected.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    allPoi = result.getAllPoi();
                    mPosition = 0;
                    initIcon(mPosition);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }

        };
        mPoiSearch.setOnGetPoiSearchResultListener(listener);

    }

    /**
     * 在地图上标出检索到的地点，并选中position处的地点
     */
    private void initIcon(int position) {
        // position must be a valid index into allPoi. Clearing also removes a marker left by a map
        // tap. For example, with three results and position 1, markers 0 and 2 get position_wait,
        // marker 1 gets position, and the map centres on result 1 at zoom 12.
        mapUtil.baiduMap.clear();
        for (int index = 0; index < allPoi.size(); index++) {
            mCenterPoiInfo = allPoi.get(position);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), index == position ? R.mipmap.position : R.mipmap.position_wait));

            Bundle bundle = new Bundle();
            // onMarkerClick reads this index back and passes it to initIcon.
            bundle.putInt("position", index);
            OverlayOptions option = new MarkerOptions()
                    .position(allPoi.get(index).location)
                    .icon(bitmap).extraInfo(bundle);
            mapUtil.baiduMap.addOverlay(option);
        }
        // 将地图移到选中地点的位置
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(mCenterPoiInfo.location).zoom(12.0f);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        mapUtil.baiduMap.setMapStatus(mapStatusUpdate);

        address = mCenterPoiInfo.getAddress();
        mETSearch.setText(address);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_address_search:
                // Requests the first page of at most 10 places in a fixed city; the answer arrives
                // later in onGetPoiResult.
                PoiCitySearchOption citySearchOption = new PoiCitySearchOption().city("成都").keyword(mETSearch.getText().toString()).pageNum(0).pageCapacity(10);
                mPoiSearch.searchInCity(citySearchOption);
                break;
            case R.id.iv_select_address_clear:
            // Tapping the field itself also empties it, ready for a new keyword.
            case R.id.et_select_address_search:
                mETSearch.setText("");
                break;
            case R.id.select_address_back:
            case R.id.select_address_sure:
                finish();
                break;
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
        // Leaves one marker at the tap; it has no bundle, so onMarkerClick ignores it.
        mapUtil.baiduMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.position));
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        mapUtil.baiduMap.addOverlay(option);

        // The field is set to an empty string when geocoding fails or finds nothing.
        address = getAddress(latLng.latitude, latLng.longitude);
        mETSearch.setText(address);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            // A bundle without a position entry falls back to index 0.
            mPosition=bundle.get("position") == null ? 0 : (Integer) bundle.get("position");
            initIcon(mPosition);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the PoiSearch created in init.
        mPoiSearch.destroy();
    }

    /**
     * 将经纬度通过geocoder逆编译成地址
     */
    private String getAddress(double latitude, double longitude) {
        // Asks for at most one result and returns its first address line; an IOException is
        // swallowed and, like a null or empty list, yields an empty string.
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addressList = new ArrayList<>();
        try {
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
        }

        if (addressList == null || addressList.size() == 0) {
            return "";
        }
        return addressList.get(0).getAddressLine(0);
    }
}
