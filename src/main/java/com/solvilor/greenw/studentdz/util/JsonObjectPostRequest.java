/*
 * Volley request that POSTs its params map as form fields and parses the reply body into a
 * JSONObject for the success listener. Parse failures go to the error listener as ParseError.
 */
package com.solvilor.greenw.studentdz.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.Map;

/**
 * 以表单方式POST参数, 返回JSON对象的Volley请求
 */
public class JsonObjectPostRequest extends Request<JSONObject> {
	private final Response.Listener<JSONObject> mListener;
	private final Map<String, String> mParams;

	public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		// POST with the error listener handed to Volley's base Request; the success listener is
		// kept for deliverResponse.
		super(Method.POST, url, errorListener);
		mListener = listener;
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley encodes this map as the request body; null sends no body.
		return mParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset from the response's Content-Type header and falls back to UTF-8
			// when none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// Cache headers from the response are kept, so Volley's cache rules apply to this
			// request.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any decoding or JSON failure, such as a non-JSON body, is routed to the error
			// listener and not thrown.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// Volley calls this on the main thread with the parsed object.
		mListener.onResponse(response);
	}
}
