package com.ralrilin.privacy;

/**
 * 更新过程的回调接口.
 *
 */
public abstract class UpdateCallback {

	/**
	 * 更新进度回调.
	 * @param progress 更新进度
	 */
	public abstract void onProgress(int progress);

	/**
	 * 更新完成回调.
	 * @param result 成功结果
	 */
	public abstract void onComplete(int result);

	/**
	 * 更新失败回调.
	 * @param errorCode 失败错误码
	 */
	public abstract void onFailed(int errorCode);

}
