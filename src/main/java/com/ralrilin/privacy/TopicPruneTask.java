/*
 * Clears the case_id of every stored one_day topic, then schedules a save; nothing happens when no
 * topics are stored. The removal edits the stored JsonObjects in place. Any exception, such as a
 * topic without topic_type, silently stops the pass and skips the save.
 */
package com.ralrilin.privacy;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

final class TopicPruneTask implements Runnable {
    final TopicConfigStore store;

    TopicPruneTask(TopicConfigStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        try {
            if (!store.topics.isEmpty()) {
                Iterator<Map.Entry<String, JsonObject>> iterator = store.topics.entrySet().iterator();
                while (iterator.hasNext()) {
                    JsonObject topic = iterator.next().getValue();
                    boolean isDaily = topic.get("topic_type").getAsString().equals("one_day");

                    if (isDaily && topic.has("case_id")) {
                        topic.remove("case_id");
                    }
                }
                store.saveTopics();
            }
        } catch (Exception e) {
        }
    }
}
