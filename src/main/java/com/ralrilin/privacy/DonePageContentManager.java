/*
 * Lazily created singleton holding the done-page content providers under the remote Priority key
 * path. register forwards each provider to that holder.
 */
package com.ralrilin.privacy;

public class DonePageContentManager {
    // 单例对象
    private static volatile DonePageContentManager instance = null;

    private DonePageContentManager() {
        contentRules = new ContentCreatorHolder3<DonePageContentProvider>(
                new String[]{"Application", "ContentRecommendRule", "PlacementsA", "DonePage", "Priority"});
    }

    public static DonePageContentManager getInstance() {
        // 第一次检查
        if (instance == null) {
            synchronized (DonePageContentManager.class) {
                // 第二次检查
                if (instance == null) {
                    // 实例化的代码只执行了一次
                    instance = new DonePageContentManager();
                }
            }
        }
        return instance;
    }

    public ContentCreatorHolder3<DonePageContentProvider> contentRules;

    public final void register(DonePageContentProvider provider) {
        contentRules.registerContentCreator4(provider);
    }
}
