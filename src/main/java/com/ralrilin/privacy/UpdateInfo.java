package com.ralrilin.privacy;

/**
 * 要更新的远程文件对象.
 * 
 */
public final class UpdateInfo {

	/**
	 * 文件大小.
	 */
	public long fileSize = 0;
	/**
	 * 是否有新版本.
	 */
	public int isNew = -1;
	/**
	 * 远程地址
	 */
	public String url = "0";
	/**
	 * 真实文件大小
	 */
	public long realSize = 0;
	/**
	 * 是否强制更新,0否,1是
	 */
	public int isForced = -1;
	/**
	 * 远程文件md5
	 */
	public String md5 = "0";

	@SuppressWarnings("unused")
	public UpdateInfo() {
		// public api
	}
	
	/**
	 * 构造方法.
	 * @param prop 配置对象
	 */
	UpdateInfo(UpdateRecord prop) {
		// The record's booleans become 1 or 0; the no-arg constructor keeps -1, which means not
		// set.
		isNew = prop.isNew ? 1 : 0;
		fileSize = prop.fileSize;
		url = prop.url;
		isForced = prop.isForced ? 1 : 0;
		realSize = prop.realSize;
		md5 = prop.md5;
	}
}
