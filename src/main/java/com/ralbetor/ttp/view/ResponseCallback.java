package com.ralbetor.ttp.view;

/**
 * @name : 비동기 호출 콜백
 */
public interface ResponseCallback {
	/**
	 * @work 요청한 작업의 결과를 반환
	 * @param success
	 * @param result
	 */
	public void onResult(final boolean success, final String result);
}
