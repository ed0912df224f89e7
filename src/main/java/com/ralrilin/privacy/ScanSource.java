package com.ralrilin.privacy;

/**
 * 组件之间扫描命令的上下文定义.
 */
interface ScanSource {

	/**
	 * 比较两个版本.
	 * 
	 * @param algVersion 算法版本1
	 * @param compaalgVersion 算法版本2
	 * @return 比较结果
	 */
	int compareVersions(String algVersion, String compaalgVersion);

	/**
	 * 检测版本是否有效.
	 * 
	 * @param appId 用户提供的appId信息
	 * @param oemArg 扫描包名或其他
	 * @param appkeyRegex 用户需要验证的组件版本关键字
	 * @return 验证结果
	 */
    int checkVersion(String appId, String oemArg, String appkeyRegex);
	
	/**
	 * 取扫描引擎使用的secrest access key.
	 * 
	 * @return secret access key 值.
	 */
	String getAppKey();
	
	/**
	 * 取扫描引擎使用的access key id.
	 * 
	 * @return access key id 值.
	 */
	String getAppId();
}
