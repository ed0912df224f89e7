/*
 * A generic view-tree node that carries identity, style, text and layout fields plus a list of
 * tracking actions. trackEvents sends every action that matches an event type through
 * TrackingUrlBuilder and TrackingDispatcher. The constructors chain down to the five-argument one,
 * which sets all defaults and copies the given actions into the node's own list.
 */
package com.ralrilin.privacy;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ViewNode {

    private static final String TAG = ViewNode.class.getSimpleName();

    public ViewNode sibling;
    ViewNode parent;
    public Map<String, Object> properties;
    String elementId;
    int depth;
    String kind;
    List<TrackingAction> actions;
    public ElementStyle style;
    Object value;
    String name;
    String title;
    int count;
    JSONObject json;
    int flags;
    int order;
    String text;
    String url;
    int priority;
    int minWidth;
    int maxWidth;
    int minHeight;
    boolean hidden;
    Object data;
    String align;
    String summary;

    static void sendEvent(TrackingAction action, Map<String, String> customParams) {
        TrackingDispatcher.getInstance().send(TrackingUrlBuilder.build(action.url, customParams), action.extras);
    }

    public final void trackEvents(TrackingAction.EventType eventType, Map<String, String> customParams) {
        // For each action whose event type equals eventType, in list order, one request is built
        // from its url and customParams and sent with its extras. An empty list sends nothing.
        if (this.actions.size() != 0) {

            for (TrackingAction innerAction : this.actions) {
                if (eventType == innerAction.eventType) {
                    sendEvent(innerAction, customParams);
                }
            }
        }
    }


    /**
     * value must be non-null because it is trimmed. A null title leaves title unset, and the click
     * URL is kept in data.
     */
    public static ViewNode createNode(String value, String title, String clkUrl) {
        ViewNode node = new ViewNode();
        node.setText(value);
        if (title != null) {
            node.setTitle(title);
        }
        node.data = clkUrl;
        return node;
    }

    final void setTitle(String title) {
        this.title = title.trim();
    }

    /**
     * The root default has an empty id, the name "root", the kind "CONTAINER", a default
     * ElementStyle and no actions.
     */
    public ViewNode() {
        this("", "root", "CONTAINER");
    }

    private ViewNode(String elementId, String name, String kind) {
        this(elementId, name, kind, new ElementStyle());
    }

    public ViewNode(String id, String name, String type, ElementStyle style) {
        this(id, name, type, style, new LinkedList<TrackingAction>());
    }

    public ViewNode(String id, String name, String type, ElementStyle style, List<TrackingAction> actions) {
        this.elementId = id;
        this.name = name;
        this.kind = type;
        this.style = style;
        this.value = null;
        this.summary = "";
        this.hidden = false;
        this.count = 0;
        this.align = "";
        this.minWidth = 0;
        this.maxWidth = 0;
        this.minHeight = 0;
        this.priority = 2;
        this.flags = 0;
        this.order = -1;
        this.url = "";
        this.text = "";
        this.json = new JSONObject();
        // A fresh list is filled from the argument, so later adds or removes on the caller's list
        // do not reach the node.
        this.actions = new LinkedList<>();
        this.actions.addAll(actions);
        this.properties = new HashMap<>();
    }

    final void setText(String text) {
        this.text = text.trim();
    }

    final void addActions(List<TrackingAction> actions) {
        this.actions.addAll(actions);
    }

    /**
     * Unlike addActions, only actions whose event type equals eventType are appended, and they
     * keep their order.
     */
    final void addActionsOfType(List<TrackingAction> actions, TrackingAction.EventType eventType) {
        for (TrackingAction action : actions) {
            if (eventType == action.eventType) {
                this.actions.add(action);
            }
        }
    }

}
