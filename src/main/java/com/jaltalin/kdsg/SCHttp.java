/*
 * Sends blocking HTTP GET and POST requests through one lazily created shared object. Each call
 * opens an `HttpURLConnection` with 30-second timeouts, waits for the status code, and hands the
 * status and response stream to the delegate's `Success`. It then closes the stream and
 * disconnects. Any exception along the way goes to the delegate's `Error` instead. Because the
 * stream is closed as soon as `Success` returns, the delegate must read it inside that call.
 */
package com.jaltalin.kdsg;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//read data from server
public class SCHttp {
  /**
   * Created on the first `sharedInstance` call and reused afterwards.
   */
  private  static SCHttp s_instance = null;
  public static SCHttp sharedInstance(){
    if(s_instance == null) {
      s_instance = new SCHttp();
    }
    return s_instance;
  }
  
  public void HttpGet(final String strUrl, final SCHttpDelegate delegate)
  {
    HttpURLConnection conn = null;
    try{
      URL url = new URL(strUrl);
      conn = (HttpURLConnection)url.openConnection();
      // 30 * 1000 ms gives 30 seconds each for connecting and for reading.
      conn.setReadTimeout(30 * 1000);  
      conn.setConnectTimeout(30 * 1000); 
      conn.setDoInput(true); 
      conn.setDoOutput(false);

      conn.setRequestMethod("GET");

      conn.setRequestProperty("Accept-Charset", "utf-8"); 
      int nStatus = conn.getResponseCode();
      // `getInputStream` throws for HTTP error statuses (400 and up), so those responses reach
      // `Error` rather than `Success`.
      InputStream is = conn.getInputStream();
      if(delegate != null) {
          delegate.Success(nStatus, is);
      }
    
      if(is != null) {
        is.close();
      }
    
    } catch(Exception e) {
      // An exception thrown by the delegate's own `Success` also lands here, so `Error` can follow
      // a `Success` call.
      if(delegate != null) {
        delegate.Error(e);
      }
    
      e.printStackTrace();
    } finally {
      // Runs on both the success and the failure path; `conn` is still null if the URL itself
      // failed to parse.
      if(conn != null) {
        conn.disconnect();
      }
    }
  }

  //read data from server
  public void HttpPost(final String strUrl, final String msg, final SCHttpDelegate delegate) {
    HttpURLConnection conn = null;
    try{
      // Encoding first makes Content-Length a byte count; for example, two Chinese characters
      // become 6 UTF-8 bytes. A null `msg` fails here, before any connection is opened.
      byte[] msgBuf = msg.getBytes("utf-8");

      URL url = new URL(strUrl);
      conn = (HttpURLConnection)url.openConnection();
      conn.setReadTimeout(30 * 1000); 
      conn.setConnectTimeout(30 * 1000); 
      conn.setDoInput(true);
      conn.setDoOutput(true);
      
      //post
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=utf-8");   

      conn.setRequestProperty("Content-Length", String.valueOf(msgBuf.length));   

      conn.setRequestProperty("Accept-Charset", "utf-8"); 

      OutputStream os = conn.getOutputStream();

      // The body must be fully written and its stream closed before `getResponseCode` sends the
      // request.
      os.write(msgBuf, 0, msgBuf.length);
      os.flush();
      os.close();

      int nStatus = conn.getResponseCode();
      InputStream is = conn.getInputStream();

      if(delegate != null) {
          delegate.Success(nStatus, is);
      }
    
      if(is != null) {
        is.close();
      }
    
    } catch(Exception e) {
      if(delegate != null) {
        delegate.Error(e);
      }
    
      e.printStackTrace();
    } finally {
      if(conn != null) {
        conn.disconnect();
      }
    }
  }
}
