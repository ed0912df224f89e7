package com.ralrilin.privacy;

/**
 * 升级更新配置信息.
 * 
 */
final class UpdateRecord {
	
	/**
	 * 升级包文件的大小.
	 */
	long fileSize;

	/**
	 * 是否强制升级.
	 */
	boolean isForced = true;

	/**
	 * 是否有能升级的新版本
	 */
	boolean isNew = true;

	/**
	 * 实际下载地址.
	 */
	String url;

	/**
	 * 显示的版本字符串.
	 */
	String version;

	/**
	 * 升级日志信息.
	 */
	String changelog;

	/**
	 * md5信息.
	 */
	String md5;

	/**
	 * 更新包名.
	 */
	String packageName;
	
	/**
	 * 更新内容提要.
	 */
	String description;

	/**
	 * 文件大小.
	 */
	long realSize;

	/**
	 * 更新包设定的名称.
	 */
	String name;

	/**
	 * 更新对话框标题.
	 */
	String title;

	/**
	 * 更新提示信息.
	 */
	String updateTip;
}
