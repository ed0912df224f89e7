/*
 * Parse error whose code stays null until setPrimaryCode or setSecondaryCode builds it from "1"
 * with "0101" or "2" with "0102".
 */
package com.ralrilin.privacy;

public final class ParseException extends SdkException{

	public ParseException(String detailMessage) {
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
		code = StringJoiner.concat("1", "0101");
	}

	/**
	 * 设置错误码（次）
	 */
	public final void setSecondaryCode() {
		code = StringJoiner.concat("2", "0102");
	}
}
