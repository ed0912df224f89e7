package com.ralrilin.privacy;

/**
 * 扫描应用的结果，表示一个病毒.
 * 
 */
public final class VirusScanResult implements VirusInfo {

	/**
	 * 应用名称.
	 */
    private String appName;
    
	/**
	 * 包名.
	 */
    private String packageName;
    
	/**
	 * 路径.
	 */
    private String path;
    
	/**
	 * 病毒名称.
	 */
    private String virusName;
    
	/**
	 * 危害等级.
	 */
    private int dangerLevel;


	/**
	 * 取路径.
     * @return 路径
     */
	@Override
	public final String getPath() {
        return path;
    }

	/**
	 * 取危险等级.
     * @return 危险等级
     */
	@Override
	public final int getDangerLevel() {
        return dangerLevel;
    }

	/**
	 * 取病毒名称.
     * @return 病毒名
     */
	@Override
	public final String getVirusName() {
        return virusName;
    }

	/**
	 * 取包名.
     * @return 返回包名
     */
	@Override
	public final String getPackageName() {
        return packageName;
    }

    /**
     * 
     * @param item 病毒的内部数据模型实例
     */
    public VirusScanResult(ScanOutput item) {
        if (item != null) {
            this.appName = item.getExtra("appName");
            // The fields are not filled from same-named members: the engine keeps the package
            // name in item.signature and the file path in item.packageName (see PackageHelper).
            packageName = item.signature;
            path = item.packageName;
            virusName = item.virusName;
            dangerLevel = item.riskLevel;
        }
        
    }
    
	@Override
	 public final String toString() {
        // The capacity of 53 is only a starting size; the builder grows as needed.
        StringBuilder s = new StringBuilder(53);
		s.append("[appName=").append(appName).append(",packageName=")
				.append(packageName).append(",path=").append(path)
				.append(",virusName=").append(virusName)
				.append(",dangerLevel=").append(dangerLevel).append(']');
        return s.toString();
    }
}
