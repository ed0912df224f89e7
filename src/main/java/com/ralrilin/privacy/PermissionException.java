/*
 * Permission error that can carry either a message or a wrapped cause; its code stays null until
 * setPrimaryCode or setSecondaryCode builds it from "1" with "0401" or "2" with "0402".
 */
package com.ralrilin.privacy;

public final class PermissionException extends SdkException{

	public PermissionException(String detailMessage) {
        super(detailMessage);
    }
    
	public PermissionException(Throwable throwable) {
        super(throwable);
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
		code = StringJoiner.concat("1", "0401");
	}

	/**
	 * 设置错误码（次）
	 */
	public final void setSecondaryCode() {
		code = StringJoiner.concat("2", "0402");
	}
}
