/*
 * Fetches the newest version record from a fixed update endpoint and returns its fields as a
 * seven-element string array. The request is a form-encoded POST with type=2, sent with a
 * throwaway DefaultHttpClient whose connection manager is always shut down afterwards. The array
 * keeps the same positions for every caller, and any failure leaves all seven entries as empty
 * strings.
 */
package com.vc.browser.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CheckUpdate {
	public static String[] CheckUp() {
		// Pre-filled with empty strings so callers can read any index without null checks, even
		// when the request or parsing fails.
		String[] Result = { "", "", "", "", "", "", "" };
		HttpPost httpRequest = new HttpPost(
				"http://www.update.example/interface/version");
		// 添加数据
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "2"));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// 发送请求参数
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 响应对象
			HttpResponse httpResponse = client
					.execute(httpRequest);
			// Any status other than 200 skips parsing and returns the all-empty array.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				// 获取返回的数据
				JSONObject jsonObj = new JSONObject(strResult)
						.getJSONObject("result");
				// Every field is read before anything is stored, so a missing key throws
				// JSONException here and the result stays all-empty rather than half-filled.
				String ver_num = jsonObj.getString("ver_num");
				String ver_name = jsonObj.getString("ver_name");
				String ver_date = jsonObj.getString("ver_date");
				String ver_filesize = jsonObj.getString("ver_filesize");
				String memo = jsonObj.getString("ver_memo");
				String ver_url = jsonObj.getString("ver_url");
				String ver_nec = jsonObj.getString("ver_nec");

				// Index order callers depend on: 0 ver_num, 1 ver_name, 2 ver_date, 3
				// ver_filesize, 4 ver_memo, 5 ver_url, 6 ver_nec.
				Result[0] = ver_num;
				Result[1] = ver_name;
				Result[2] = ver_date;
				Result[3] = ver_filesize;
				Result[4] = memo;
				Result[5] = ver_url;
				Result[6] = ver_nec;
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// Shutting down in finally releases the connection on success and failure alike, so
			// the client cannot be reused after this call.
			client.getConnectionManager().shutdown();
		}

		return Result;
	}
}
