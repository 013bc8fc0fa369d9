/*
 * Sends one form POST with a fresh DefaultHttpClient and returns the response only when the status
 * is 200.
 */
package http;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyHttpPost { // 藉由post方式開啟網頁
	HttpResponse post(String uri,
			List<NameValuePair> params)
					throws ClientProtocolException, IOException {
		HttpPost httpRequest = new HttpPost(uri); // 開啟網頁
		// With null params the request is sent without a body.
		if (params != null) { // 若包含了參數資料
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); // 設定參數編碼
		}
		HttpClient httpClient = new DefaultHttpClient(); 
		HttpResponse httpResponse = httpClient.execute(httpRequest); // 執行網頁命令
		// Any status other than 200, including other 2xx codes, ends in an IOException with no
		// message; on success the caller must read or consume the entity.
		if (httpResponse.getStatusLine().getStatusCode() != 200) { // 若無法連線	
			EntityUtils.consume(httpResponse.getEntity()); // releases the connection
			throw new IOException(); 
		}
		return httpResponse; // 回傳連線後的網頁內容
	}
}
