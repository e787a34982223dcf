package com.jaltalin.SCStsSdk;

import android.content.Context;

import com.jaltalin.kdsg.SCHttp;
import com.jaltalin.kdsg.SCHttpDelegate;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends the game's statistics records to the statistics server at the domain given to init.
 */
public class SCStatistics {
	private static SCStatistics s_instance;

	private String appKey;
	private String appSecret;
	private String domainId;
	private String domainName;
	private String localIp;
	private SCStsDelegate delegate;

	public static SCStatistics sharedInstance() {
		if (s_instance == null) {
			s_instance = new SCStatistics();
		}
		return s_instance;
	}

	/** Answers SCStsInitResult 0 when set up to send, 1 when the app key or the domain is empty. */
	public void init(Context context, String appKey, String appSecret, String domainId, String domainName,
			String localIp, SCStsDelegate delegate) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.domainId = domainId;
		this.domainName = domainName;
		this.localIp = localIp;
		this.delegate = delegate;
		delegate.SCStsInitResult(isReady() ? 0 : 1);
	}

	/** Posts the record to the server and answers SCStsSendResult; store is not used. */
	public void submitStatistics(String msgHead, String jsonData, boolean store) {
		if (!isReady()) {
			sendResult(1);
			return;
		}
		String body = "appKey=" + encode(appKey) + "&appSecret=" + encode(appSecret) + "&domainId="
				+ encode(domainId) + "&localIp=" + encode(localIp) + "&msgHead=" + encode(msgHead)
				+ "&jsonData=" + encode(jsonData);
		SCHttp.sharedInstance().HttpPost(domainName, body, new SCHttpDelegate() {
			@Override
			public void Success(int httpStatus, InputStream responseStream) {
				sendResult(httpStatus == 200 ? 0 : 1);
			}

			@Override
			public void Error(Exception e) {
				sendResult(1);
			}
		});
	}

	private boolean isReady() {
		return appKey != null && !appKey.isEmpty() && domainName != null && !domainName.isEmpty();
	}

	private void sendResult(int nCode) {
		if (delegate != null) {
			delegate.SCStsSendResult(nCode);
		}
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
