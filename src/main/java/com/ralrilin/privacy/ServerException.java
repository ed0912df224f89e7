package com.ralrilin.privacy;

/**
 * Server error whose code stays null until setPrimaryCode or setSecondaryCode builds it from "1"
 * with "0501" or "2" with "0502".
 */
public final class ServerException extends SdkException {

	public ServerException(String detailMessage) {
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
		code = StringJoiner.concat("1", "0501");
	}

	/**
	 * 设置错误码（次）
	 */
	public final void setSecondaryCode() {
		code = StringJoiner.concat("2", "0502");
	}
}
