/*
 * Keeps one process-wide store of track data: team and person lists built from raw maps, plus the
 * trace client, trace, entity name and service id. Callers pass a list of maps to getTeamInfoList
 * or getPersonInfoList. Each builds a fresh list, replaces the stored one, then notifies the
 * registered DataCompleteListener, which reads the result back through getTeamList or
 * getPersonList. Each person also gets an address looked up from its coordinates before it is
 * stored. The client, entity name and service id are static fields, so every instance sees the
 * same values, while the trace and the lists live on the singleton.
 */
package com.galreto.labourer.plugins.trace_plugins;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.galreto.labourer.track.model.TeamInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrackManager {

    private Context mContext;

    private Trace mTrace = null;

    private static TrackManager instance;

    //Client 轨迹服务类
    private static LBSTraceClient mClient;
    //Entity 标识
    private static String entityName = "WHR007";
    // service
    private static long mServiceId = 220613;


    private List<TeamInfo> teamList = new ArrayList<>();
    private List<TeamInfo.PersonInfo> personList = new ArrayList<>();
    private DataCompleteListener onDataCompleteListener;


    /**
     * 初始化构造方法
     *
     * @param context
     */
    private TrackManager(Context context) {
        mContext = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument, so geocoding
     * always uses the context from the first call.
     */
    public static TrackManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrackManager(context);

        }
        return instance;
    }

    /**
     * 将经纬度转换成文字地址
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return String
     */
    private String getAddress(double latitude, double longitude) {
        Geocoder gc = new Geocoder(mContext, Locale.getDefault());   // 参数二: 系统默认语言
        List<Address> list = new ArrayList<>();
        // An IOException leaves the list empty and no match may give null; both yield "".
        try {
            list = gc.getFromLocation(latitude, longitude, 1);   // 参数一: 纬度   参数二: 经度  参数三: 最大返回结果数
        } catch (IOException e) {
        }
        if (list == null || list.size() == 0) {
            return "";
        }
        // Only the first line of the first match is used, so a multi-line formatted address
        // shrinks to its leading line.
        return list.get(0).getAddressLine(0);
    }

    public List<TeamInfo> getTeamList() {
        return teamList;
    }

    public void setTeamList(List<TeamInfo> teamList) {
        this.teamList = teamList;
    }

    public List<TeamInfo.PersonInfo> getPersonList() {
        return personList;
    }

    public void setPersonList(List<TeamInfo.PersonInfo> personList) {
        this.personList = personList;
    }

    /**
     * Each element must be a Map with String values under enclosureValue, name and id; any other
     * value type fails the cast. The stored list is replaced, not merged. A listener must be set
     * before this runs, because it is called unconditionally once the list is stored.
     */
    public void getTeamInfoList(ArrayList valueMap) {
        List<TeamInfo> list = new ArrayList<>();
        for (Map map :
                (ArrayList<Map>) valueMap) {
            TeamInfo info = new TeamInfo();
            info.setEnclosureValue((String) map.get("enclosureValue"));
            info.setName((String) map.get("name"));
            info.setId((String) map.get("id"));
            list.add(info);
        }
        setTeamList(list);
        onDataCompleteListener.onTeamDataComplete();
    }

    /**
     * Each map needs isOnline as a Boolean, latitude and longitude as Double, and the rest as
     * String. The geocoder runs once per person on the calling thread, so a list of n people makes
     * n lookups before the listener fires.
     */
    public void getPersonInfoList(ArrayList valueMap) {
        List<TeamInfo.PersonInfo> list = new ArrayList<>();
        for (Map map :
                (ArrayList<Map>) valueMap) {

            TeamInfo.PersonInfo info = new TeamInfo.PersonInfo();
            info.setOnline((Boolean) map.get("isOnline"));
            info.setLongitude((Double) map.get("longitude"));
            info.setLatitude((Double) map.get("latitude"));
            info.setType((String) map.get("type"));
            info.setName((String) map.get("name"));
            info.setId((String) map.get("id"));
            // The coordinates are read back from info, so the lookup uses the values the setters
            // just stored.
            info.setAddress(getAddress(info.getLatitude(), info.getLongitude()));
            list.add(info);
        }
        setPersonList(list);
        onDataCompleteListener.onPersonDataComplete();
    }

    public void setOnDataCompleteListener(DataCompleteListener dataCompleteListener) {
        this.onDataCompleteListener = dataCompleteListener;
    }

    /**
     * Fired after the matching list has been replaced, so implementations can read the new data
     * straight from the getters.
     */
    public interface DataCompleteListener {
        void onTeamDataComplete();

        void onPersonDataComplete();
    }

    public LBSTraceClient getClient() {
        return mClient;
    }

    public void setClient(LBSTraceClient client) {
        mClient = client;
    }


    public Trace getTrace() {
        return mTrace;
    }

    public void setTrace(Trace trace) {
        mTrace = trace;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * Writes the static field, so the new name is visible through any instance.
     */
    public void setEntityName(String entityName) {
        TrackManager.entityName = entityName;
    }

    public long getServiceId() {
        return mServiceId;
    }

    /**
     * Package-private, unlike the other setters, so only classes in this package can change the
     * service id.
     */
    void setServiceId(long serviceId) {
        mServiceId = serviceId;
    }
}
