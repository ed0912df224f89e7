/*
 * Picks one registered alert content for a placement by combining a priority map, an optional
 * random weight gate and each content's own canShow check. Callers fill contents, read a priority
 * or unconditional map through the read methods, and pass that map to selectContent. A remote read
 * that throws or returns null falls back to an empty map, which makes selectContent return null.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContentRuleHolder<T extends DonePageAlertContent> {
    /**
     * Registered contents keyed by getKey(). The field is package-visible so the owning holder can
     * put entries, and a repeated key replaces the earlier content.
     */
    HashMap<String, T> contents;

    private String[] priorityKeys;
    private String[] unconditionalKeys;
    private String[] weightKeys;

    public ContentRuleHolder(String[] keys, String[] unconditionalKeys) {
        this.contents = new HashMap<>();

        this.priorityKeys = keys;
        this.unconditionalKeys = unconditionalKeys;
    }

    /**
     * @return 按给定的优先级 Map 选取可展示的内容
     */
    final T selectContent(final Map<String, Integer> configWeightMap, String adPlacement) {
        // 去掉配置中没有的内容
        List<String> sortedContentNames = new ArrayList<>(contents.keySet());
        // Names absent from the config map are dropped, so an empty map leaves no candidates and
        // gives a null result.
        Iterator<String> iterator = sortedContentNames.iterator();
        while (iterator.hasNext()) {
            String contentName = iterator.next();
            if (!configWeightMap.containsKey(contentName)) {
                iterator.remove();
            }
        }

        Collections.sort(sortedContentNames, new Comparator<String>() {
            @Override
            public final int compare(String key1, String key2) {
                // Sorts by descending config value: with A=5 and B=9, B is tried before A.
                return configWeightMap.get(key2) - configWeightMap.get(key1);
            }
        });

        // 根据远程配置的权重来选取展示内容
        Map<String, Integer> remoteWeightMap = readWeightMap();
        for (String contentName : sortedContentNames) {
            Integer contentWeight = null;
            try {
                contentWeight = remoteWeightMap.get(contentName);
            } catch (Exception e) {

            }
            // A missing weight skips the draw. Otherwise the content passes with a weight-percent
            // chance: weight 30 passes when the draw in [0,100) is below 30, and weight 0 never
            // passes.
            if (contentWeight == null || (Math.random() * 100 < contentWeight)) {
                if (contents.get(contentName).canShow(adPlacement)) {
                    return contents.get(contentName);
                }
            }
        }
        return null;
    }

    /**
     * @return 读取优先级 Map
     */
    final Map<String, Integer> readPriorityMap() {
        Map<String, Integer> remoteConfigMap = null;
        try {
            remoteConfigMap = RemoteConfig.getIntMap(priorityKeys);
        } catch (Exception e) {

        }
        if (null == remoteConfigMap) {
            remoteConfigMap = new HashMap<>();
        }
        return remoteConfigMap;
    }

    /**
     * @return 读取无条件假插页优先级 Map
     */
    final Map<String, Integer> readUnconditionalMap() {
        Map<String, Integer> remoteConfigMap = null;
        try {
            remoteConfigMap = RemoteConfig.getIntMap(unconditionalKeys);
        } catch (Exception e) {

        }
        if (null == remoteConfigMap) {
            remoteConfigMap = new HashMap<>();
        }
        return remoteConfigMap;
    }

    /**
     * @return 读取权重Map
     */
    private Map<String, Integer> readWeightMap() {
        Map<String, Integer> remoteConfigMap;
        // With no weight keys every name maps to nothing, so selectContent never applies the
        // random gate.
        if (null == weightKeys) {      //默认权重
            remoteConfigMap = new HashMap<>();
        } else {
            remoteConfigMap = null;
            try {
                remoteConfigMap = RemoteConfig.getIntMap(weightKeys);
            } catch (Exception e) {

            }
            if (null == remoteConfigMap) {
                remoteConfigMap = new HashMap<>();
            }
        }
        return remoteConfigMap;
    }
}
