package com.jaltalin.kdsg;

import java.io.InputStream;

/**
 * Receives the outcome of an SCHttp request.
 */
public interface SCHttpDelegate {
	void Success(int httpStatus, InputStream responseStream);

	void Error(Exception e);
}
