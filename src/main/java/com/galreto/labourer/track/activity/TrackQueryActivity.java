/*
 * Shows one person's recorded track for a chosen day on a Baidu map and can replay it segment by
 * segment. onCreate copies the entity name, fence text and online flag from the launching intent
 * into static fields. init then sets up the map, draws the fence polygon and sends the first
 * history query. The track listener gathers converted points page by page into trackPoints, copies
 * them into mPlayPoints for playback, and draws the whole track once the last page arrives.
 * Playback is a message loop on the handler, driven by playType and the static index; the play,
 * refresh, back and date controls steer it by sending or removing its messages.
 */
package com.galreto.labourer.track.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TransportMode;
import com.galreto.labourer.R;
import com.galreto.labourer.main.MainApplication;
import com.galreto.labourer.plugins.trace_plugins.TracePlugin;
import com.galreto.labourer.track.dialog.DateDialog;
import com.galreto.labourer.track.utils.BitmapUtil;
import com.galreto.labourer.track.utils.CommonUtil;
import com.galreto.labourer.track.utils.MapUtil;
import com.galreto.labourer.track.utils.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 轨迹查询页面，展示经过纠偏算法处理之后的轨迹信息。
 */
public class TrackQueryActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {
    /**
     * These three are static, so every instance of this screen shares them, and onCreate
     * overwrites them from each launching intent.
     */
    public static String entityName = "WHR001";
    public static String fenceStr = "";
    public static boolean isOnline = true;
    private Context mContext;

    /**
     * The application object, used to prepare each request and to center the map.
     */
    private MainApplication trackApp = null;

    /**
     * 视图工具和地图工具
     */
    private ViewUtil viewUtil = null;
    private MapUtil mapUtil = null;
    /**
     * 查询条件
     */
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();

    /**
     * 轨迹监听器(用于接收纠偏后轨迹数据)
     */
    private OnTrackListener mTrackListener = null;

    /**
     * 起始时间（格式为：时间戳，warn：10位数）
     */
    private long startTime = CommonUtil.getStartOrEndTime(CommonUtil.getCurrentTime(), true);

    /**
     * 结束时间（格式为：时间戳，warn：10位数）
     */
    private long endTime = CommonUtil.getCurrentTime();

    /**
     * 查询日期UI控件
     */
    private TextView mStartTimeBtn;

    /**
     * 轨迹点集合（查询到的轨迹点）
     */
    private List<LatLng> trackPoints = new ArrayList<>();

    /**
     * 轨迹点排序规则
     */
    private SortType sortType = SortType.asc;

    /**
     * 页面索引(默认值为1，从1开始)
     */
    private int pageIndex = 1;

    /**
     * 开始时间回调函数
     */
    private DateDialog.Callback startTimeCallback = null;

    /**
     * 日期格式
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 日期选择对话框
     */
    private DateDialog dateDialog = null;

    /**
     * 播放状态| 0:播放,1:停止,2:暂停
     */
    private int playType = 1;
    /**
     * 待插值点列表
     */
    private LinkedList<LatLng> mPlayPoints = new LinkedList<>();

    /**
     * 简单的播放控件,例如播放,暂停
     */
    private ImageView mPlay;

    /**
     * 已绘制的轨迹点
     */
    private LinkedList<LatLng> pointers = new LinkedList<>();
    /**
     * 轨迹覆盖物
     */
    Polyline mTPolyline;
    /**
     * 终点覆盖物
     */
    BitmapDescriptor mEndTexture = BitmapUtil.bmEnd;
    /**
     * 箭头覆盖物
     */
    BitmapDescriptor mArrow = BitmapUtil.bmArrowPoint;
    /**
     * 已添加的箭头标记
     */
    List<Marker> markerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnClickListener(this);
        mContext = this;
        trackApp = (MainApplication) getApplicationContext();
        // The launching screen supplies the person, the fence text and the online flag; they must
        // be set before init, which reads all three.
        entityName = getIntent().getStringExtra("user_info");
        fenceStr = getIntent().getStringExtra("user_fence");
        isOnline = getIntent().getBooleanExtra("user_online", true);
        init();
    }

    /**
     * Parses fenceStr as points separated by semicolons, each written longitude first, then
     * latitude. For example "116.40,39.91;116.41,39.91;116.41,39.92" gives three vertices at
     * latitudes 39.91, 39.91 and 39.92. Null or empty text draws nothing.
     */
    private void setFence() {
        List<LatLng> latLngs = new ArrayList<>();
        if (fenceStr != null && !fenceStr.equals("")) {
            String[] strings = fenceStr.split(";");
            for (String string : strings) {
                String[] split = string.split(",");
                // A single entry without a comma abandons the whole fence, so no partial polygon
                // is drawn; a non-numeric part makes parseDouble throw NumberFormatException.
                if (split.length < 2) {
                    return;
                }
                latLngs.add(new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0])));
            }
            PolygonOptions polygonOptions = new PolygonOptions()
                    .points(latLngs).fillColor(0x1A4878BD).stroke(new Stroke(5, 0xFF4878BD));
            // Must run after mapUtil.init, which sets up baiduMap. A later baiduMap.clear for
            // playback or a date change also removes this polygon, and only init draws it.
            mapUtil.baiduMap.addOverlay(polygonOptions);
        }
    }

    private void init() {
        viewUtil = new ViewUtil();
        mapUtil = MapUtil.getInstance();
        BitmapUtil.getUserBit(entityName, isOnline);
        // The end marker is this person's icon, made just above.
        mEndTexture = BitmapUtil.bmEnd;
        // The map view must be bound before the listeners and the fence below touch baiduMap.
        mapUtil.init(findViewById(R.id.track_query_mapView));
        mapUtil.baiduMap.setOnMarkerClickListener(this);
        mapUtil.baiduMap.setOnMapClickListener(this);
        mapUtil.setCenter(trackApp);

        mStartTimeBtn = findViewById(R.id.tv_track_query_date);
        // Times are kept in seconds, so they are scaled to milliseconds for SimpleDateFormat; the
        // label starts at today's date.
        mStartTimeBtn.setText(simpleDateFormat.format(CommonUtil.getCurrentTime() * 1000L));

        findViewById(R.id.ll_query_fresh).setOnClickListener(this);
        findViewById(R.id.ll_track_query_back).setOnClickListener(this);
        findViewById(R.id.ll_track_query_date).setOnClickListener(this);

        mPlay = findViewById(R.id.iv_query_play);
        mPlay.setOnClickListener(this);

        // The listener must exist and the request options must be set before the first query,
        // which passes mTrackListener and historyTrackRequest.
        initListener();
        setItem();
        setFence();
        queryHistoryTrack();

    }


    /**
     * Options are set once here: walking transport with denoising, thinning and map matching, plus
     * processed output in bd09ll coordinates sorted oldest first. queryHistoryTrack fills in only
     * the entity, the time range and the paging.
     */
    private void setItem() {
        ProcessOption processOption = new ProcessOption();
        processOption.setRadiusThreshold(0);
        processOption.setTransportMode(TransportMode.walking);
        processOption.setNeedDenoise(true);
        processOption.setNeedVacuate(true);
        processOption.setNeedMapMatch(true);
        historyTrackRequest.setProcessOption(processOption);
        historyTrackRequest.setLowSpeedThreshold(0);
        historyTrackRequest.setSupplementMode(SupplementMode.walking);
        historyTrackRequest.setSortType(SortType.asc);
        historyTrackRequest.setCoordTypeOutput(CoordType.bd09ll);
        historyTrackRequest.setProcessed(true);
    }

    /**
     * 查询历史轨迹
     */
    private void queryHistoryTrack() {
        // Each new query starts from an empty point list and page 1; the listener then requests
        // any further pages by itself.
        trackPoints.clear();
        pageIndex = 1;
        trackApp.initRequest(historyTrackRequest);
        historyTrackRequest.setEntityName(entityName);
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(endTime);
        historyTrackRequest.setPageIndex(pageIndex);
        // The page size 5000 must match the 5000 the listener uses to decide whether another page
        // remains.
        historyTrackRequest.setPageSize(5000);
        // The answer arrives through mTrackListener.onHistoryTrackCallback.
        TracePlugin.mClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_query_play: {
                // There is nothing to replay until a successful query has filled mPlayPoints.
                if (mPlayPoints.size() == 0) {
                    return;
                }
                if (playType == 1) {
                    // 清空地图覆盖物
                    mapUtil.baiduMap.clear();
                    playType = 0;
                    // Message 0 starts the loop from the current index, which is 0 after a
                    // finished replay, a refresh or a date change.
                    handler.sendEmptyMessage(0);
                    mPlay.setBackgroundResource(R.mipmap.locus_suspend);
                } else if (playType == 0) {
                    playType = 1;
                    // Pending steps 0, 3 and 5 are dropped before pausing. index is static and
                    // kept, so resuming from state 2 goes on where it stopped and leaves the map
                    // as it is.
                    handler.removeMessages(0);
                    handler.removeMessages(3);
                    handler.removeMessages(5);
                    handler.sendEmptyMessage(1);
                    mPlay.setBackgroundResource(R.mipmap.locus_play);
                } else if (playType == 2) {
                    playType = 0;
                    handler.sendEmptyMessage(0);
                    mPlay.setBackgroundResource(R.mipmap.locus_suspend);
                }
                break;
            }
            case R.id.ll_query_fresh: {
                // Pending playback steps are dropped. Message 2 is handled before 4. During
                // playback it therefore sees state 0, leaves the map alone and only resets index.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(2);
                if (playType == 0) {
                    handler.sendEmptyMessage(4);
                }
                queryHistoryTrack();
                break;
            }
            case R.id.ll_track_query_back:
                // A replay in progress is marked finished, which restores the play icon, before
                // leaving.
                if (playType == 0) {
                    handler.sendEmptyMessage(4);
                }
                onBackPressed();
                break;
            case R.id.ll_track_query_date:
                // Pending playback steps are dropped. Here 4 runs before 2, so the state is
                // already 1 and the map is cleared before the date dialog opens.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(4);
                handler.sendEmptyMessage(2);
                onStartTime();
                break;
            default:
                break;
        }
    }

    /**
     * The callback and the dialog are created on the first tap and reused on later taps.
     */
    public void onStartTime() {
        if (null == startTimeCallback) {
            startTimeCallback = new DateDialog.Callback() {
                @Override
                public void onDateCallback(long date) {
                    startTime = CommonUtil.getStartOrEndTime(date, true);
                    // Dates are in seconds. If the start of the chosen day is within 24 hours of
                    // now, as for today, the range ends now; otherwise it ends at the end of that
                    // day. Picking yesterday at 10:00 gives a gap of 34 hours, so the full day is
                    // used.
                    boolean isSameDay = (CommonUtil.getCurrentTime() - startTime) <= 24 * 60 * 60;
                    endTime = isSameDay ? CommonUtil.getCurrentTime() :
                            CommonUtil.getStartOrEndTime(date, false);
                    mStartTimeBtn.setText(simpleDateFormat.format(date * 1000L));
                    // Re-queries at once with the new range; tapping the date row already stopped
                    // the replay and cleared the map.
                    queryHistoryTrack();
                }
            };
        }

        if (null == dateDialog) {
            dateDialog = new DateDialog(this, startTimeCallback);
        } else {
            dateDialog.setCallback(startTimeCallback);
        }
        dateDialog.show();
    }

    /**
     * 初始化OnTrackListener
     */
    private void initListener() {
        mTrackListener = new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                // An answer that arrives after the screen is destroyed is dropped.
                if (trackPoints == null) {
                    return;
                }
                // total counts points for the whole range, not this page, so it drives the paging
                // below.
                int total = response.getTotal();
                if (0 != response.getStatus()) {
                    viewUtil.showToast(TrackQueryActivity.this, response.getMessage());
                } else if (0 == total) {
                    viewUtil.showToast(TrackQueryActivity.this, getString(R.string.no_track_data));
                } else {
                    List<TrackPoint> points = response.getTrackPoints();
                    for (TrackPoint trackPoint : points) {
                        // Points at the zero coordinate are skipped, and the rest are converted
                        // for the map.
                        if (!CommonUtil.isZeroPoint(trackPoint.getLocation().getLatitude(),
                                trackPoint.getLocation().getLongitude())) {
                            trackPoints.add(MapUtil
                                    .convertTrace2Map(trackPoint.getLocation()));
                        }
                    }
                    // The replay list is rebuilt from every point gathered so far after each page,
                    // so once all pages arrive it covers the whole range.
                    mPlayPoints = getData();
                }

                // Paging example: with total 12000 and pages of 5000, it requests page 2 (12000 >
                // 5000), then page 3 (12000 > 10000), then draws (12000 ≤ 15000). The check also
                // runs after an error or an empty answer, using that answer's total.
                if (total > pageIndex * 5000) {
                    // 请求下一页，保留已获取的轨迹点和页码
                    historyTrackRequest.setPageIndex(++pageIndex);
                    TracePlugin.mClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
                } else {
                    // Only the last page draws, with all accumulated points in one call.
                    mapUtil.drawHistoryTrack(trackPoints, sortType);
                }
            }

            // Distance and latest-point answers are not used here; both only pass to the default
            // handler.
            @Override
            public void onDistanceCallback(DistanceResponse response) {
                super.onDistanceCallback(response);
            }

            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                super.onLatestPointCallback(response);
            }
        };
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle through mapUtil.
        mapUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback steps still pending would draw on for a screen that is gone.
        handler.removeCallbacksAndMessages(null);
        if (null != trackPoints) {
            trackPoints.clear();
        }
        // A null list marks the screen as gone, which makes the track listener return early.
        trackPoints = null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_trackquery;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        //点击空白处,重置padding

        mapUtil.baiduMap.setViewPadding(0, 0, 0, 0);
    }


    /**
     * 获取待插值点
     */
    private LinkedList<LatLng> getData() {
        // Copies each point into a new LatLng, so the replay list stays separate from trackPoints,
        // which the next query clears.
        LinkedList<LatLng> linkedList = new LinkedList<>();
        for (int i = 0; i < trackPoints.size(); i++) {
            LatLng latLng = trackPoints.get(i);
            linkedList.add(new LatLng(latLng.latitude, latLng.longitude));
        }
        return linkedList;
    }

    /**
     * 计算指定下标处箭头的旋转角，最后一个点与自身比较
     */
    private double getAngle(int index) {
        // The arrow at index points toward the next point. At the last point both arguments are
        // the same point, which getSlope treats as vertical, so the result is 180.
        double orient;
        LatLng latLng = mPlayPoints.get(index);
        int i = index + 1;
        if (i >= mPlayPoints.size()) {
            orient = getAngle(latLng, latLng);
        } else {
            LatLng latLng2 = mPlayPoints.get(i);
            orient = getAngle(latLng, latLng2);
        }


        return orient;
    }


    /**
     * 计算方向角度
     */
    private double getAngle(LatLng latLng, LatLng latLng2) {
        // k is the change in latitude per degree of longitude. Equal longitudes give
        // Double.MAX_VALUE, which returns 0 when heading north and 180 otherwise, including for
        // two equal points.
        double k = getSlope(latLng, latLng2);
        if (k == Double.MAX_VALUE) {
            if (latLng2.latitude > latLng.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        // orit adds 180 when the latitude change times k is negative, which happens only when
        // longitude decreases and latitude changes. From (0,0) to (1,1), k = 1 and atan gives 45,
        // so the result is 45 + 0 - 90 = -45. From (1,1) to (0,0) the product is -1, so the result
        // is 45 + 180 - 90 = 135.
        float orit = (latLng2.latitude - latLng.latitude) * k < 0 ? 180 : 0;
        return Math.atan(k) / Math.PI * 180 + orit - 90;
    }

    /**
     * 根据点获取斜率
     */
    private double getSlope(LatLng latLng, LatLng latLng2) {
        // The comparison is exact; nearly equal longitudes give a very large finite slope instead
        // of MAX_VALUE.
        if (latLng2.longitude == latLng.longitude) {
            return Double.MAX_VALUE;
        }
        return (latLng2.latitude - latLng.latitude) / (latLng2.longitude - latLng.longitude);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 播放下标
     */
    private static int index;

    /**
     * 轨迹回放处理,消息间隔越短,播放越快
     */
    Handler handler = new Handler() {
        // Message 0 clears the segment buffer and the arrows, then asks 3 to draw. Message 3 draws
        // the next segment, or the end marker once index reaches the last point. Message 5 draws
        // the first segment, 1 marks a pause, 2 resets and 4 marks the end. Each drawn segment
        // schedules 0 after 300 ms, so the loop advances one segment per 300 ms until it ends or
        // its messages are removed. The handler is built during activity construction, so it runs
        // on the main thread's looper.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // pointers holds only the two ends of the segment about to be drawn, so each
                    // polyline overlay is one segment; earlier segments stay on the map as
                    // separate overlays.
                    pointers.clear();
                    // Removing the old arrows leaves only the arrow added with the next segment
                    // visible.
                    for (Marker marker : markerList) {
                        marker.remove();
                    }
                    handler.sendEmptyMessage(3);
                    break;
                }
                case 1: {
                    //暂停播放
                    playType = 2;
                    break;
                }
                case 2: {
                    //2:清除地图覆盖物,恢复初始参数
                    if (playType == 1) {
                        mapUtil.baiduMap.clear();
                    }
                    // Only a stopped replay clears the map; during playback only the position is
                    // reset.
                    index = 0;
                    break;
                }
                case 3: {
                    //判断播放列表大小,只有一个点则绘制终点,多于一个点则逐段绘制
                    if (mPlayPoints.size() == 1) {
                        MarkerOptions markerOptions = new MarkerOptions().position(mPlayPoints.getFirst()).icon(mEndTexture);
                        mapUtil.baiduMap.addOverlay(markerOptions);
                    } else if (mPlayPoints.size() > 1) {
                        // index + 1 equal to the size means index is the last point, so every
                        // segment has been drawn. With three points, 5 draws 0→1, 3 draws 1→2 with
                        // an arrow, and then 3 sees index 2 and places the end marker.
                        if (mPlayPoints.size() == index + 1) {
                            MarkerOptions markerOptions = new MarkerOptions().position(mPlayPoints.getLast()).icon(mEndTexture);
                            mapUtil.baiduMap.addOverlay(markerOptions);
                            index = 0;
                            handler.sendEmptyMessage(4);
                            break;
                        } else {
                            // The first segment goes through message 5 after 300 ms and gets no
                            // arrow.
                            if (index == 0) {
                                handler.sendEmptyMessageDelayed(5, 300);

                            } else {
                                //绘制轨迹线
                                LatLng first = mPlayPoints.get(index);
                                LatLng last = mPlayPoints.get(index + 1);
                                pointers.add(first);
                                pointers.add(last);
                                OverlayOptions ooPolyline1 = new PolylineOptions().width(BitmapUtil.dp2px(mContext, 3))
                                        .color(mContext.getColor(R.color.track_line)).points(pointers);
                                mTPolyline = (Polyline) mapUtil.baiduMap.addOverlay(ooPolyline1);
                                index++;
                                MarkerOptions markerOptions = new MarkerOptions().position(last).icon(mArrow).anchor(0.5f, 0.5f);
                                final Marker tMarker = (Marker) mapUtil.baiduMap.addOverlay(markerOptions);
                                // index was advanced first, so the arrow at last is turned toward
                                // the point after it.
                                tMarker.setRotate((float) getAngle(index));
                                markerList.add(tMarker);
                                handler.sendEmptyMessageDelayed(0, 300);
                            }
                        }
                    }
                    break;
                }
                case 4: {
                    // 播放结束
                    mPlay.setBackgroundResource(R.mipmap.locus_play);
                    // Returning to the stopped state means the next play tap clears the map and
                    // starts over.
                    playType = 1;
                    break;
                }
                case 5: {
                    //绘制初始点
                    LatLng first = mPlayPoints.get(index);
                    LatLng last = mPlayPoints.get(index + 1);
                    pointers.add(first);
                    pointers.add(last);
                    OverlayOptions ooPolyline1 = new PolylineOptions().width(BitmapUtil.dp2px(mContext, 3))
                            .color(mContext.getColor(R.color.track_line)).points(pointers);
                    mTPolyline = (Polyline) mapUtil.baiduMap.addOverlay(ooPolyline1);
                    index++;
                    handler.sendEmptyMessageDelayed(0, 300);
                    break;
                }
            }
        }
    };

}
