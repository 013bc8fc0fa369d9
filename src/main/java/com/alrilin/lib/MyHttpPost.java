/*
 * Sends HTTP POST requests, either as a URL-encoded form or as a multipart upload of files and
 * text fields. Each request uses a new DefaultHttpClient, with an optional timeout. Only a 200
 * response is returned. The request is kept in a field so that close() can abort it from another
 * thread while it is running.
 */
package com.alrilin.lib;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttpPost {
	/**
	 * Replaced by each call, so close() aborts only the most recent request.
	 */
	HttpPost httpRequest;
	/**
	 * Null means the client's default timeouts apply. The value is in milliseconds and is used for
	 * both connect and read.
	 */
	Integer timeOut;
	
	public MyHttpPost(){
		super();
	}
	
	public MyHttpPost(int timeOut){
		super();
		this.timeOut = timeOut;
	}
	
	public void setTimeOut(int timeout){
		this.timeOut = timeout;
	}
	
	public void close(){
		if(httpRequest!=null&&!httpRequest.isAborted())
			httpRequest.abort();
	}
	
	public HttpResponse upLoadFile(String uri , Map<String,File> files , Map<String , String> params) throws ClientProtocolException, IOException{
		httpRequest = new HttpPost(uri);
		
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		if(files!=null){
			for(String p : files.keySet()){
				// Each map key becomes the form field name of its file part.
				builder.addBinaryBody(p, files.get(p));
			}
		}
		
		if(params!=null){
			// Text fields are sent as UTF-8 plain text, so non-ASCII values survive.
			ContentType ct = ContentType.create("text/plain", "UTF-8");
			for (String p : params.keySet()) {	
				builder.addTextBody(p, params.get(p),  ct);
			}
		}
     
        httpRequest.setEntity(builder.build());
		
		HttpResponse httpResponse = execute();

		// Any status other than 200 throws an IOException without a message, after the response
		// body is read out so the connection is released.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			return httpResponse;
		} else {
			EntityUtils.consume(httpResponse.getEntity());
			throw new IOException();
		}
	}
	
	public HttpResponse post(String uri , List<NameValuePair> params) throws ClientProtocolException, IOException{
		httpRequest = new HttpPost(uri);
		
		// With null params, the request is sent with no body.
		if(params!=null)
		httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		
		HttpResponse httpResponse = execute();

		// Same 200-only rule as in upLoadFile.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			return httpResponse;
		} else {
			EntityUtils.consume(httpResponse.getEntity());
			throw new IOException();
		}
	}
	
	private HttpResponse execute() throws ClientProtocolException, IOException {
		HttpClient httpClient;
		
		if(timeOut!=null){
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
			HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
			
			httpClient = new DefaultHttpClient(httpParameters);
		} else {
			httpClient = new DefaultHttpClient();
		}
		
		return httpClient.execute(httpRequest);
	}
}
