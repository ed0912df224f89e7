package com.ralrilin.privacy;

/**
 * 扫描过程的回调接口.
 *
 */
public interface UpdateListener {

    /**
     * 每个项目扫描回调.
     * @param report 扫描结果对象
     */
    void onResult(ReportBase report);

    /**
     * 全部扫描完成回调，表明扫描结束.
     */
    void onDone();
}
