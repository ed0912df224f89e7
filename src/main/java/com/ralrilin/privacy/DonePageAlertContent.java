/*
 * Alert content the done page can show after checking its placement-specific frequency rule.
 */
package com.ralrilin.privacy;

public interface DonePageAlertContent extends KeyedContent {

    /**
     * 展示该内容。
     */
    void show(DialogActivity activity);

    /**
     * 如果内容有额外触发频率，通过此回调进行进一步判断
     *
     * @return 是否允许展示内容
     */
    boolean canShow(String placement);
}
