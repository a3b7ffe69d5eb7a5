/*
 * Translates an int project status code into a display label, a colour resource, a shape drawable
 * and a mipmap map icon. All four lookups cover codes 0 to 11 and are independent of each other.
 * The label map returns null for other codes, while the three resource methods start from the
 * status-0 resource and keep it when no case matches. Codes 4 to 7 share one bid resource in each
 * resource method.
 */
package com.galreto.labourer.project.utils;

import com.galreto.labourer.R;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtils {
    /**
     * Builds a new HashMap on each call, so callers may change the result freely but pay the cost
     * on every use, such as once per bound row in a list. Looking up a code outside 0 to 11, such
     * as 12, returns null.
     */
    public static Map<Integer, String> getProjectMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(0, "在建");
        map.put(1, "竣工");
        map.put(2, "验收");
        map.put(3, "已停工");
        map.put(4, "工程筹备");
        map.put(5, "勘察设计");
        map.put(6, "待勘察");
        map.put(7, "投标");
        map.put(8, "未开工");
        map.put(9, "超期");
        map.put(10, "超期5天以上");
        map.put(11, "终止");
        return map;
    }

    public static int getColorResId(int projectStatus) {
        // The default is the status-0 colour, so any unmatched code, such as -1 or 12, gets the
        // same colour as code 0.
        int colorResId = R.color.pro_on_flag;
        switch (projectStatus){
            case 0:
                colorResId = R.color.pro_on_flag;
                break;
            case 1:
                colorResId = R.color.pro_over_flag;
                break;
            case 2:
                colorResId = R.color.pro_check_before_flag;
                break;
            case 3:
                colorResId = R.color.pro_stop_flag;
                break;
            case 4:
                // Codes 4, 5, 6 and 7 all map to the same colour; keep this grouping in step with
                // getStatusIcon and getStatusMapIcon.
                colorResId = R.color.pro_bid_flag;
                break;
            case 5:
                colorResId = R.color.pro_bid_flag;
                break;
            case 6:
                colorResId = R.color.pro_bid_flag;
                break;
            case 7:
                colorResId = R.color.pro_bid_flag;
                break;
            case 8:
                colorResId = R.color.pro_not_flag;
                break;
            case 9:
                colorResId = R.color.pro_exceed;
                break;
            case 10:
                colorResId = R.color.pro_exceed_more;
                break;
                case 11:
                colorResId = R.color.pro_end;
                break;
        }
        return colorResId;
    }


    /**
     * Uses the same case layout as getColorResId but returns shape drawables, which the adapter
     * sets as a row icon background. Unknown codes fall back to the status-0 shape.
     */
    public static int getStatusIcon(int projectStatus) {
        int resourceId = R.drawable.shape_pro_on_flag;
        switch (projectStatus){
            case 0:
                resourceId = R.drawable.shape_pro_on_flag;
                break;
            case 1:
                resourceId = R.drawable.shape_pro_over_flag;
                break;
            case 2:
                resourceId = R.drawable.shape_pro_check_before_flag;
                break;
            case 3:
                resourceId = R.drawable.shape_pro_stop_flag;
                break;
            case 4:
                resourceId = R.drawable.shape_pro_bid_flag;
                break;
            case 5:
                resourceId = R.drawable.shape_pro_bid_flag;
                break;
            case 6:
                resourceId = R.drawable.shape_pro_bid_flag;
                break;
            case 7:
                resourceId = R.drawable.shape_pro_bid_flag;
                break;
            case 8:
                resourceId = R.drawable.shape_pro_not_flag;
                break;
            case 9:
                resourceId = R.drawable.shape_pro_exceed;
                break;
            case 10:
                resourceId = R.drawable.shape_pro_exceed_more;
                break;
            case 11:
                resourceId = R.drawable.shape_pro_end;
                break;
        }
        return resourceId;
    }

    /**
     * Map-marker variant using mipmap images; case 0 only breaks and relies on the initial value,
     * which is the status-0 image.
     */
    public static int getStatusMapIcon(int projectStatus) {
        int resourceId = R.mipmap.project_on_flag;
        switch (projectStatus){
            case 0:
                break;
            case 1:
                resourceId = R.mipmap.project_over_flag;
                break;
            case 2:
                resourceId = R.mipmap.project_check_before_flag;
                break;
            case 3:
                resourceId = R.mipmap.project_stop_flag;
                break;
            case 4:
                resourceId = R.mipmap.project_bid_flag;
                break;
            case 5:
                resourceId = R.mipmap.project_bid_flag;
                break;
            case 6:
                resourceId = R.mipmap.project_bid_flag;
                break;
            case 7:
                resourceId = R.mipmap.project_bid_flag;
                break;
            case 8:
                resourceId = R.mipmap.project_not_flag;
                break;
            case 9:
                resourceId = R.mipmap.project_exceed;
                break;
            case 10:
                resourceId = R.mipmap.project_exceedmore;
                break;
            // Code 11 uses its own pink exceed-more image here, while the other two methods give
            // 11 a separate end resource.
            case 11:
                resourceId = R.mipmap.project_exceedmore_pink;
                break;
        }
        return resourceId;
    }

}
