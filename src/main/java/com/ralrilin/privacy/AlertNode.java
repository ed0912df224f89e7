/*
 * Base for each alert kind. A node carries a name, the slice of loaded data under that name and a
 * forceShow flag, and subclasses decide through canShow. setData keeps that slice and its Alert
 * sub-map. show starts AlertActivity with the node's name so the activity can find it.
 * getMatchingCondition picks the Conditions entry for the device country.
 */
package com.ralrilin.privacy;

import android.content.Intent;

import com.tormerio.app.alerts.impl.AlertActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AlertNode implements AlertApi.AlertSource {

    String name;
    protected Map<String, ?> alertConfig;
    protected Map<String, ?> alertData;
    /**
     * AlertResultUpdater does not show a node marked shown, but the scan still stops at it.
     */
    boolean shown = false;

    public boolean forceShow;

    AlertNode(String name) {
        this.name = name;
    }

    void setData(Map<String, ?> data) {
        alertData = data;
        alertConfig = MapUtils.getMap(alertData, "Alert");
    }

    @Override
    public void show() {
        Intent intent = new Intent(AppContext.getContext(), AlertActivity.class);
        // Needed because the application context, not an activity, starts the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AlertName", name);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public boolean isForced() {
        return forceShow;
    }

    boolean isDataEmpty() {
        return alertData == null || alertData.isEmpty();
    }

    //  获取与Region 匹配的一组data
    final Map<String, ?> getMatchingCondition() {
        // Returns the first Conditions.Regional entry whose Regions list holds the device country,
        // such as US for en_US. Otherwise it returns Conditions.Default, or null when there is no
        // Conditions map.
        Map<String, ?> condition = null;
        String countryStr = Locale.getDefault().getCountry();
        Map<String, ?> condititons = MapUtils.getMap(alertData, "Conditions");
        if (condititons != null) {
            List<?> regionals = MapUtils.getList(condititons, "Regional");
            if (null != regionals) {
                for (Object obj : regionals) {
                    if (obj instanceof Map) {
                        Map<?, ?> cond = (Map<?, ?>) obj;
                        List<?> countries = MapUtils.getList(cond, "Regions");
                        if (null != countries && countries.contains(countryStr)){
                            condition = (Map<String, Object>)cond;
                            break;
                        }
                    }
                }
            }
            if (null == condition) {
                // default关联的数据
                condition = (Map<String, ?>) MapUtils.getMap(condititons, "Default");
            }
        }
        return condition;
    }
}
