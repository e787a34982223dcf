/*
 * Shows a URL full screen, either in a title-less Dialog holding a WebView or, through
 * scOpenWebwiew, in Html5Activity. The url and the optional WebViewClient come from a constructor
 * or setWebViewClient and are read only in onCreate. There setUpWebView builds the view hierarchy
 * and starts loading, so both values must be set before the dialog is first shown.
 */
package com.jaltalin.kdsg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jaltalin.H5Web.Html5Activity;

public class scWebwiew extends Dialog{
	private String url;
    private WebView webView;
    private FrameLayout mContent;
	/**
	 * Shared match-parent layout params, reused for the WebView and the content frame.
	 */
	private static final FrameLayout.LayoutParams FILL =
	        new FrameLayout.LayoutParams(
	                ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.FILL_PARENT);
	private WebViewClient webViewClient;
	/**
	 * Takes effect only before onCreate; after that the WebView keeps the client it was given.
	 */
	public  void setWebViewClient(WebViewClient webViewClient) {this.webViewClient = webViewClient;}
	
	public scWebwiew(Context context)
	{
		super(context);
	}

	public scWebwiew(Context context, String url, WebViewClient webViewClient) {
		super(context);
		this.url = url;
		this.webViewClient = webViewClient;
	}

	public scWebwiew(Context context, String url)
	{
		super(context);
		this.url = url;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // requestWindowFeature has to run before any content is added, so it comes ahead of
        // addContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mContent = new FrameLayout(getContext());
        setUpWebView();
        mContent.setLayoutParams(FILL);
        getContext().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        addContentView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
    private void setUpWebView() {
		// The WebView is nested in a placeholder frame that is added to mContent.
		FrameLayout webViewPlaceholder = new FrameLayout(getContext());
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(FILL);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setSavePassword(false);
        webView.setWebChromeClient(new WebChromeClient());
        // The client is null when the dialog is built without one and setWebViewClient was not
        // called.
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();
        // loadUrl is called before JavaScript and file access are enabled below.
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        
        webViewPlaceholder.addView(webView);
        webViewPlaceholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        		ViewGroup.LayoutParams.FILL_PARENT));
        mContent.addView(webViewPlaceholder);
	}
    
	/**
	 * Starts Html5Activity from kdsg.instance with url and backClose=true packed into a Bundle
	 * under the key bundle, so the receiving activity must read them from that nested Bundle.
	 */
	public static void scOpenWebwiew(String url){
		Intent intent = new Intent();
		intent.setClass(kdsg.instance, Html5Activity.class);
		Bundle bd=new Bundle();
		bd.putString("url", url); 
		bd.putBoolean("backClose", true);
		intent.putExtra("bundle", bd);
		kdsg.instance.startActivity(intent);
	}
}
