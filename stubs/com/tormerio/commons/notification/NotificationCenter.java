// Stand-in for the maker's in-process event bus (not served by any registry): observers added
// under an event name are told when that event is posted.
package com.tormerio.commons.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCenter {

    public interface Observer {
        void onReceive(String name);
    }

    private static final Map<String, List<Observer>> OBSERVERS = new HashMap<>();

    public static synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = OBSERVERS.get(name);
        if (list == null) {
            list = new ArrayList<>();
            OBSERVERS.put(name, list);
        }
        list.add(observer);
    }

    public static synchronized void removeObserver(String name, Observer observer) {
        List<Observer> list = OBSERVERS.get(name);
        if (list != null) {
            list.remove(observer);
        }
    }

    public static void post(String name) {
        List<Observer> list;
        synchronized (NotificationCenter.class) {
            list = OBSERVERS.containsKey(name) ? new ArrayList<>(OBSERVERS.get(name)) : new ArrayList<Observer>();
        }
        for (Observer observer : list) {
            observer.onReceive(name);
        }
    }
}
