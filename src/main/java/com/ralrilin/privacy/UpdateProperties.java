package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.Properties;

public final class UpdateProperties extends Properties {

	/**
	 * 取得是否需要更新的信息.
	 * 
	 * @return 返回是否需要更新
	 * @throws PropertyException 取属性值可能发生的异常
	 */
	public final boolean isNew() {
		// Each getter throws an undeclared PropertyException when its key is missing or empty.
		String isNewStr = getProperty("is_new");
		if (TextUtils.isEmpty(isNewStr)) {
			throw sneakyThrow(new PropertyException("is_new can't be found"));
		}
		isNewStr = isNewStr.trim();
		// Only "0" means not new; "1" or any other text counts as new.
		return isNewStr.equals("1") ? true : (!isNewStr.equals("0") ? true : false);
		// anything other than "0" counts as new
	}

	/**
	 * 取得Version相关信息.
	 * 
	 * @return Version相关信息
	 * @throws PropertyException 取属性值可能发生的异常
	 */
	public final String getVersion() {
		String version = getProperty("version");
		if (TextUtils.isEmpty(version)) {
			throw sneakyThrow(new PropertyException("version can't be found"));
		}
		return version.trim();
	}

	/**
	 * 取得升级地址.
	 * 
	 * @return 升级地址
	 * @throws PropertyException 取属性值可能发生的异常
	 */
	public final String getRealUpdateUrl() {
		String realUrl = getProperty("real_update_url");
		if (TextUtils.isEmpty(realUrl)) {
			throw sneakyThrow(new PropertyException("real_update_url can't be found"));
		}
		return realUrl.trim();
	}

	/**
	 * 取得更新包文件大小.
	 * 
	 * @return 文件大小
	 * @throws PropertyException 取属性值可能发生的异常
	 */
	public final long getFileSize() {
		String fileSizeStr = getProperty("file_size");
		if (TextUtils.isEmpty(fileSizeStr)) {
			throw sneakyThrow(new PropertyException("file_size can't be found"));
		}
		long fileSize = 0L;
		try {
			// A non-numeric size is logged and returns 0, with no exception.
			fileSize = Long.parseLong(fileSizeStr.trim());
		} catch (NumberFormatException e) {
			Logger3.info("getFileSize meets exception", e);
		}
		return fileSize;
	}

	/**
	 * 取得更新包文件md5值.
	 * 
	 * @return md5值
	 * @throws PropertyException 取属性值可能发生的异常
	 */
	public final String getFileMd5() {
		String fileMd5 = getProperty("file_md5");
		if (TextUtils.isEmpty(fileMd5)) {
			throw sneakyThrow(new PropertyException("file_md5 can't be found"));
		}
		return fileMd5.trim();
	}

	/**
	 * Throws the checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The generic cast lets a checked exception escape a method that does not declare it; it
		// never returns.
		throw (T) thrown;
	}
}
