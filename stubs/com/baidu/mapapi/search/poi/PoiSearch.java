/**
 * Replacement for the Baidu map SDK's PoiSearch (no search server): searches the place list shipped next to this
 * class (places.txt, one "city|name|address|latitude|longitude" a line) and posts the result on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final String PLACES = "/com/baidu/mapapi/search/poi/places.txt";
    /** The shipped list, read once. */
    private static final List<PoiInfo> ALL_PLACES = readPlaces();

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the places whose city contains the option's city and whose name or address contains the keyword, and
     * posts the requested page. Returns false (and posts SEARCH_OPTION_ERROR) when city or keyword is empty or the
     * paging is invalid.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        String city = option.city == null ? "" : option.city.trim();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (city.isEmpty() || keyword.isEmpty() || option.pageNum < 0 || option.pageCapacity <= 0) {
            post(new PoiResult(SearchResult.ERRORNO.SEARCH_OPTION_ERROR, new ArrayList<PoiInfo>()));
            return false;
        }
        List<PoiInfo> matches = new ArrayList<>();
        for (PoiInfo place : ALL_PLACES) {
            if (place.city.contains(city) && (place.name.contains(keyword) || place.address.contains(keyword))) {
                matches.add(place);
            }
        }
        int total = matches.size();
        int from = Math.min(total, option.pageNum * option.pageCapacity);
        List<PoiInfo> page = new ArrayList<>(matches.subList(from, Math.min(total, from + option.pageCapacity)));
        SearchResult.ERRORNO error = page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        post(new PoiResult(error, page));
        return true;
    }

    /** After this, pending and later results are no longer delivered. */
    public void destroy() {
        listener = null;
    }

    private void post(final PoiResult result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }

    /** The shipped place list; a missing list or malformed lines give no places. */
    private static List<PoiInfo> readPlaces() {
        List<PoiInfo> places = new ArrayList<>();
        InputStream in = PoiSearch.class.getResourceAsStream(PLACES);
        if (in == null) {
            return places;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.trim().split("\\|");
                if (f.length != 5) {
                    continue;
                }
                try {
                    PoiInfo place = new PoiInfo();
                    place.city = f[0];
                    place.name = f[1];
                    place.address = f[2];
                    place.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                    places.add(place);
                } catch (NumberFormatException e) {
                    // skip the malformed line
                }
            }
        } catch (IOException e) {
            // keep what was read
        }
        return places;
    }
}
