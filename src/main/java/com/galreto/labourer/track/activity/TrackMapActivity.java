/*
 * Shows a team's workers as markers on a Baidu map beside a horizontal list of the same workers,
 * with one selection index and the selected worker's address. onResume starts a team fetch through
 * TrackManager on a background thread. onTeamDataComplete posts a team redraw and starts a fetch
 * of the first team's workers, onPersonDataComplete posts a list refresh, and the handler applies
 * both on the main thread. List taps and marker taps both set mPosition and call initIcon, which
 * clears the map, redraws every marker and the fence, and recentres on the selection. onPause
 * drops the map reference until onResume rebuilds it.
 */
package com.galreto.labourer.track.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.galreto.labourer.R;
import com.galreto.labourer.main.MainApplication;
import com.galreto.labourer.plugins.trace_plugins.TrackManager;
import com.galreto.labourer.track.adapter.TrackMapAdapter;
import com.galreto.labourer.track.model.TeamInfo;
import com.galreto.labourer.track.utils.BitmapUtil;
import com.galreto.labourer.track.utils.CommonUtil;
import com.galreto.labourer.track.utils.MapUtil;
import com.galreto.labourer.track.utils.SerializableMap;
import com.galreto.labourer.track.view.CenterLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackMapActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, TrackManager.DataCompleteListener {


    private Context mContext;

    private MainApplication trackApp = null;
    private MapUtil mapUtil = null;
    private MapView mapView;
    public TrackMapAdapter mAdapter;

    private RecyclerView mRecyclerView;
    /**
     * Index into personList of the selected worker, shared by the list, the markers, the address
     * line and the jump to the query screen; it is not reset when personList is replaced.
     */
    private int mPosition = 0;
    /**
     * Cleared on the first onPause, so later onResume calls know the map needs rebuilding.
     */
    private boolean isFirstIn = true;
    private List<TeamInfo> teamList = new ArrayList<>();
    private List<TeamInfo.PersonInfo> personList = new ArrayList<>();
    /**
     * Set by initIcon to the selected worker's point; it is still unset when init first builds the
     * map status.
     */
    private LatLng mCenterLatLng;
    private TextView mAddress;
    /**
     * Intent payload whose "teams" entry is a list of maps; the first map's "workers" entry feeds
     * the person fetch.
     */
    private Map<String, Object> map;
    private TrackManager trackManager;
    private static final int HANDLER_PERSON_UI = 1;
    private static final int HANDLER_TEAM_UI = 2;
    /**
     * The handler is created during construction on the main thread, so messages sent from the
     * background threads below are handled there and may touch views.
     */
    public Handler handlerUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_PERSON_UI:
                    // Takes the manager's latest list and redraws both the list and the markers.
                    personList = trackManager.getPersonList();
                    setAdapter();
                    break;
                case HANDLER_TEAM_UI:
                    // The fence is drawn from initIcon. Workers that arrived first (they come on
                    // another thread) are drawn again, now with the fence.
                    teamList = trackManager.getTeamList();
                    initIcon(mPosition);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        trackApp = (MainApplication) getApplicationContext();
        trackManager = TrackManager.getInstance(mContext);
        // The listener is registered before any fetch, and fetching only starts in onResume.
        trackManager.setOnDataCompleteListener(this);
        // Requires a SerializableMap extra under "map"; it is read once here and reused on every
        // resume.
        map = ((SerializableMap) getIntent().getExtras().get("map")).getMap();
        init();
    }

    /**
     * Relies on mPosition being a valid index whenever the list is non-empty.
     */
    private void setAddress() {
        if (personList == null || personList.size() == 0) {
            mAddress.setText("");
        } else {
            mAddress.setText(personList.get(mPosition).getAddress());
        }
    }


    private void initData(List<TeamInfo.PersonInfo> personInfos, int currPosition) {
        if (personInfos.size() == 0) return;
        initIcon(currPosition);
    }


    private void init() {
        mapUtil = MapUtil.getInstance();
        mapView = findViewById(R.id.track_map_mapView);
        mapUtil.init(mapView);
        mapUtil.baiduMap.setOnMarkerClickListener(this);
        mapUtil.baiduMap.setOnMapClickListener(this);
        mapUtil.setCenter(trackApp);
        mAddress = findViewById(R.id.tv_track_map_address);
        mRecyclerView = findViewById(R.id.track_map_hor_lv);
        findViewById(R.id.tv_track_map_jump_trace).setOnClickListener(this);
        findViewById(R.id.ll_track_map_back).setOnClickListener(this);
        // Sets the initial view at zoom 12; the real centre is applied by initIcon once workers
        // arrive.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(mCenterLatLng)
                .zoom(12f).build());
        mapUtil.baiduMap.setMapStatus(msu);

        mAdapter = new TrackMapAdapter(this);
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLabelClickListener(new TrackMapAdapter.OnLabelClickListener() {
            @Override
            public void onClick(TeamInfo.PersonInfo item, int position) {
                // Tapping the row that is already selected does nothing; otherwise the adapter
                // highlight, scroll position, markers and address are updated together.
                if (position != mPosition) {
                    mPosition = position;
                    mAdapter.setCurrPosition(position);
                    mRecyclerView.smoothScrollToPosition(position);
                    initIcon(mPosition);
                    setAddress();
                }

            }
        });
    }


    /**
     * An empty result leaves the previous adapter data and markers in place.
     */
    private void setAdapter() {
        if (personList == null || personList.size() == 0) {
        } else {
            mAdapter.setData(personList);
            initData(personList, mPosition);
            setAddress();
        }
    }

    /**
     * Only the first team's enclosure is drawn, and each pair is longitude first. Example:
     * "10.5,20.25;11,21" becomes points (lat 20.25, lng 10.5) and (lat 21, lng 11). A trailing
     * semicolon does no harm because split drops trailing empty parts. Any pair with fewer than
     * two parts ends the method, and no polygon is added.
     */
    private void setFence() {
        if (teamList == null || teamList.size() == 0) {
        } else {
            List<LatLng> pts = new ArrayList<LatLng>();
            //点的经纬度中间有逗号 要有分号
            String sPoint = teamList.get(0).getEnclosureValue();
            String[] all = sPoint.split(";");
            for (String s : all) {
                String[] single = s.split(",");
                if (single.length < 2) return;
                pts.add(new LatLng(Double.parseDouble(single[1]), Double.parseDouble(single[0])));
            }

            // Stroke width is 5. The polygon is an overlay, so the next clear() in initIcon
            // removes it and initIcon must call setFence again.
            PolygonOptions polygonOption = new PolygonOptions().points(pts)
                    .fillColor(0x1A4878BD).stroke(new Stroke(5, 0xFF4878BD));
//多边形点位、填充色、笔画的宽度与颜色
            mapUtil.baiduMap.addOverlay(polygonOption);
        }
    }

    private void initIcon(int mCurrPosition) {
        // While paused the map is gone (onPause nulls it); onResume reloads and draws again.
        if (personList == null || personList.size() == 0 || mapUtil.baiduMap == null) {
        } else {
            // Clearing first drops the old markers and the fence, so the loop rebuilds every
            // marker and setFence runs last.
            mapUtil.baiduMap.clear();
            List<OverlayOptions> mOverList = new ArrayList<>();
            for (int i = 0; i < personList.size(); i++) {
                TeamInfo.PersonInfo personInfo = personList.get(i);
                LatLng mLatLng = new LatLng(personInfo.getLatitude(), personInfo.getLongitude());

                Bitmap logoBitmap = CommonUtil.ConvertViewToBitmap(mContext, CommonUtil.getLastWord(personInfo.getName()), personInfo.isOnline());
                // Sizes are given in dp and converted to pixels; the final flag is true only for
                // the selected index, which is drawn differently.
                Bitmap bitmap = BitmapUtil.drawMark(mContext, logoBitmap, BitmapUtil.dp2px(mContext, 44), BitmapUtil.dp2px(mContext, 50), BitmapUtil.dp2px(mContext, 56), BitmapUtil.dp2px(mContext, 3), BitmapUtil.dp2px(mContext, 3), (i == mCurrPosition));
                Bundle bundle = new Bundle();
                // onMarkerClick reads this index back to find the worker.
                bundle.putInt("position", i);
                MarkerOptions options = new MarkerOptions().position(mLatLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).extraInfo(bundle);
                mOverList.add(options);
                // If mCurrPosition is out of range, the centre keeps its previous value.
                if (i == mCurrPosition) {
                    mCenterLatLng = mLatLng;
                }
            }
            mapUtil.baiduMap.addOverlays(mOverList);
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(mCenterLatLng)
                    .zoom(12f).build());
            mapUtil.baiduMap.setMapStatus(msu);
            setFence();

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_track_map_back:
                onBackPressed();
                break;
            case R.id.tv_track_map_jump_trace:
                // The query screen gets the first team's fence string and the selected worker's id
                // and online flag; nothing happens when no workers are loaded.
                if (personList == null || personList.size() == 0) return;
                Intent intent = new Intent(this, TrackQueryActivity.class);
                String id = personList.get(mPosition).getId();
                boolean online = personList.get(mPosition).isOnline();
                intent.putExtra("user_fence", teamList.get(0).getEnclosureValue());
                intent.putExtra("user_info", id);
                intent.putExtra("user_online", online);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_track_map_rec;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = marker.getExtraInfo();
        // A marker without the index selects worker 0.
        mPosition = bundle.get("position") == null ? 0 : (int) bundle.get("position");
        initIcon(mPosition);
        mRecyclerView.smoothScrollToPosition(mPosition);
        mAdapter.setCurrPosition(mPosition);
        setAddress();
        return false;
    }


    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }


    @Override
    protected void onResume() {
        super.onResume();

        // onPause nulled baiduMap, so after any pause the map is set up again before data redraws
        // it.
        if (!isFirstIn) {
            if (mapUtil.baiduMap != null)
                mapUtil.baiduMap.clear();
            mapUtil.init(mapView);
        }
        // Each resume fetches the team data again, so returning to the screen refreshes the
        // markers and the fence.
        new Thread(() -> {
            //请求所有队伍信息
            trackManager.getTeamInfoList((ArrayList) map.get("teams"));
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirstIn = false;
        mapUtil.baiduMap = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map state when the activity ends.
        mapUtil.clear();


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    public void onTeamDataComplete() {
        // Posting and fetching run on separate threads, so the team and person messages can reach
        // the handler in either order.
        new Thread(() -> {
            Message message = Message.obtain();
            message.what = HANDLER_TEAM_UI;
            handlerUI.sendMessage(message);
        }).start();
        // The casts assume that teams is a list whose first element is a map holding a workers
        // list.
        new Thread(() -> {
            //请求所有人员信息
            trackManager.getPersonInfoList((ArrayList) ((Map<String, Object>) ((ArrayList) map.get("teams")).get(0)).get("workers"));
        }).start();

    }

    @Override
    public void onPersonDataComplete() {

        // This only signals the handler; the handler itself reads the list from trackManager.
        new Thread(() -> {
            Message message = Message.obtain();
            message.what = HANDLER_PERSON_UI;
            handlerUI.sendMessage(message);
        }).start();

    }
}
