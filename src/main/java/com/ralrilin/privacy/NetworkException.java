/*
 * Network error whose code stays null until a setter runs; its primary and secondary codes use
 * different suffixes, "0601" and "0602".
 */
package com.ralrilin.privacy;

public final class NetworkException extends SdkException {

	public NetworkException(String detailMessage) {
        super(detailMessage);
    }

	/**
	 * 取得错误码
	 * 
	 * @return 错误码
	 */
	@Override
	public final String getCode() {
		return code;
	}

	/**
	 * 设置错误码（主）
	 */
	public final void setPrimaryCode() {
		code = StringJoiner.concat("1", "0601");
	}

	/**
	 * 设置错误码（次）
	 */
	public final void setSecondaryCode() {
		code = StringJoiner.concat("2", "0602");
	}
}
