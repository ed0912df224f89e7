package com.ralrilin.privacy;

/**
 * Base for SDK errors; subclasses set code through their setters, and getCode returns null until
 * then.
 */
public abstract class SdkException extends Exception {

	/**
	 * 错误编号.
	 */
	protected String code;

    /**
     * 构造方法.
     * @param detailMessage 错误信息
     */
    public SdkException(String detailMessage) {
        super(detailMessage);
    }
    
    /**
     * 构造方法.
     * @param throwable 原生错误对象
     */
    public SdkException(Throwable throwable) {
        super(throwable);
    }

    /**
     * 取错误码.
     *
     * @return 错误码
     */
    public abstract String getCode();
}
