package com.jallara.launcher.buildoptions;

/**
 * To change the country with the build, edit only this file.
 * 컴파일 옵션을 여기서만 관리	
 * KOR: 한국	JPN: 일본
 *
 */

public interface BuildOptions {
	public static final int COUNTRY_KOREA = 0;
	public static final int COUNTRY_JAPAN = 1;

	/**
	 * A compile-time constant: switching builds means choosing COUNTRY_KOREA or COUNTRY_JAPAN
	 * here.
	 */
	public static final int COUNTRY = COUNTRY_JAPAN;
}
