package com.ralrilin.privacy;

import java.util.Iterator;
import java.util.Map;

/**
 * Clears case_id from "one_day" topics, so getVariation sees a changed case and logs again. It
 * then saves even if nothing changed. Any error stops the pass without a save.
 */
final class TopicPruneTask implements Runnable {
    final TopicConfigStore store;

    TopicPruneTask(TopicConfigStore store) {
        this.store = store;
    }

    @Override
    public final void run() {
        try {
            if (!store.topics.isEmpty()) {
                Iterator<Map.Entry<String, cjb>> iterator = store.topics.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, cjb> entry = iterator.next();
                    cjb topic = entry.getValue();
                    boolean isDaily = topic.c("topic_type").c().equals("one_day");

                    if (isDaily && topic.b("case_id")) {
                        topic.a("case_id");
                    }
                }
                store.saveTopics();
            }
        } catch (Exception e) {
        }
    }
}
