/*
 * Holds the SDK version, the data version and an init flag for the whole process. Every accessor
 * synchronizes on the class, so a read sees the latest write.
 */
package com.ralrilin.privacy;

public final class SdkInfoHolder {
	
    /**
     * Stays 0 until markInitialized sets it to 1; nothing here resets it.
     */
    private static int initState = 0;
    /**
     * Both version strings start empty rather than null.
     */
    private static String sdkVersion = "";
    private static String dataVersion = "";
	
	public static synchronized String getDataVersion() {
        return dataVersion;
    }
	
	public static synchronized void setDataVersion( String dataVer) {
        dataVersion = dataVer;
    }

	public static synchronized String getSdkVersion() {
        return sdkVersion;
    }

	public static synchronized void setSdkVersion( String version) {
        sdkVersion = version;
    }

	public static synchronized int getInitState() {
        return initState;
    }

	public static synchronized void markInitialized() {
        initState = 1;
    }

}
