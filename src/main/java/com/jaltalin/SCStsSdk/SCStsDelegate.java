package com.jaltalin.SCStsSdk;

/**
 * Receives SCStatistics' outcomes: 0 for success, 1 for failure.
 */
public interface SCStsDelegate {
	void SCStsInitResult(int nCode);

	void SCStsSendResult(int nCode);
}
