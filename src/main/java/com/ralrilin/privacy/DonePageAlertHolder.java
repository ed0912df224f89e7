/*
 * Singleton that decides whether a done-page alert is shown. tryShow first asks the rule holder
 * for unconditional content, which bypasses every other gate. Otherwise it needs three things: the
 * placement limiter must allow a show, the persisted done-page entry count must hit the remote
 * cadence, and a priority content must pass selection; it then records the show with the limiter.
 * Contents must be registered through registerContent before tryShow can find them.
 */
package com.ralrilin.privacy;

public final class DonePageAlertHolder {
    private ContentRuleHolder<DonePageAlertContent> contentHolder;

    private DonePageAlertHolder() {
        contentHolder = new ContentRuleHolder<DonePageAlertContent>(
                new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "Priority"},
                new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "UnConditional"});
    }

    public void registerContent(DonePageAlertContent content) {
        String contentName = content.getKey();
        // Registering under an existing key replaces the earlier content.
        contentHolder.contents.put(contentName, content);

        new StringBuilder("DonePageAlertContentHolder: ")
                .append("registerContentCreator(), class = ").append(content.getClass().getSimpleName())
                .append(", content ").append(contentName);
    }

    public boolean tryShow(DialogActivity activity, String placement) {
        ContentRuleHolder<DonePageAlertContent> contentHolder = this.contentHolder;
        new StringBuilder("DonePageAlertContentHolder: getValidUnconditionalContent() insideTheseContentList:")
                .append((Object) null);

        // 首先看“假插页”的列表
        DonePageAlertContent unconditionalContent = contentHolder.selectContent(contentHolder.readUnconditionalMap(), placement);

        // 如果没有假插页策略，去数真页面次数根据策略展示“假页面”
        if (unconditionalContent != null) {
            new StringBuilder("DonePageAlertPlacement tryToShowContent() succeed. ")
                    .append("content is unconditional content:").append(unconditionalContent.getKey());

            // Unconditional content is shown without consulting or updating the placement limiter.
            unconditionalContent.show(activity);
        } else {
            // 所有无条件的插页都无法展示的时候，才去走普通逻辑
            if (!((PlacementLimiter.SingletonHolder) null).getInstance().canShowPlacement()) {
                return false;
            }

            // 普通假插页逻辑：每 interval 次
            boolean isDoneBackPlacementAvailable;
            PreferenceStore preferenceStore =
                    PreferenceStore.create(AppContext.getContext(), "optimizer_done_page_alert_placement");
            // This counter is incremented on each done-page creation in DonePageBaseActivity,
            // under this same file and key.
            int enterDoneCount = preferenceStore.getInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 0);
            int interval = RemoteConfig.getInt(10,
                    new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "Tolerance"});
            int initialValue = RemoteConfig.getInt(1,
                    new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DonePageAlert", "InitialValue"});
            // Cadence comes from remote config and defaults to interval 10 and initial 1. With
            // those defaults, counts 1, 11 and 21 pass while 2 and 12 fail. An interval of 0 or
            // less passes only at exactly the initial count, and an interval of 1 passes at every
            // count from the initial one on.
            if (interval <= 0) {
                isDoneBackPlacementAvailable = (enterDoneCount == initialValue);
            } else if (interval == 1) {
                isDoneBackPlacementAvailable = (enterDoneCount >= initialValue);
            } else {
                // The lower-bound check is needed because Java's % keeps the sign: with initial
                // 21, interval 10 and count 1, (1-21) % 10 == 0, so count 1 would pass without it.
                isDoneBackPlacementAvailable = (enterDoneCount - initialValue) % interval == 0
                        && enterDoneCount >= initialValue;

            }
            if (!isDoneBackPlacementAvailable) {
                new StringBuilder("DonePageAlertPlacement isPlacementAvailable() false ")
                        .append("because enter done count is not satisfied. ")
                        .append("enterDoneCount=").append(enterDoneCount)
                        .append(" initialValue=").append(initialValue)
                        .append(" interval=").append(interval);
                return false;
            }

            new StringBuilder("DonePageAlertContentHolder: getValidNormalContent() insideTheseContentList:")
                    .append((Object) null);
            DonePageAlertContent normalContent = contentHolder.selectContent(contentHolder.readPriorityMap(), placement);
            if (normalContent == null) {
                return false;
            } else {
                // The limiter records a show only after content was actually shown, so a null
                // selection leaves its count untouched.
                normalContent.show(activity);
                ((PlacementLimiter.SingletonHolder) null).getInstance().recordShown();

                new StringBuilder("DonePageAlertPlacement tryToShowContent() succeed. ")
                        .append("content is normal content:").append(normalContent.getKey());
            }
        }

        // True means some content was shown through one of the two paths.
        return true;
    }

    public static final class SingletonHolder {
        private static final DonePageAlertHolder instance = new DonePageAlertHolder();

        public static DonePageAlertHolder getInstance() {
            return instance;
        }
    }
}
