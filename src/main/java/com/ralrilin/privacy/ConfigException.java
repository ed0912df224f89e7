/*
 * Configuration error whose code stays null until setPrimaryCode or setSecondaryCode builds it;
 * both setters use the same "0300" suffix, with a leading "1" or "2".
 */
package com.ralrilin.privacy;

public final class ConfigException extends SdkException {

	public ConfigException(String detailMessage) {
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
		code = StringJoiner.concat("1", "0300");
	}

	/**
	 * 设置错误码（次）
	 */
	public final void setSecondaryCode() {
		code = StringJoiner.concat("2", "0300");
	}
}
