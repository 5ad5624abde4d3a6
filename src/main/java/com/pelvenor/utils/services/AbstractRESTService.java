package com.pelvenor.utils.services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvenor.utils.model.AbstractData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * REST service called with POST: the fields of the parameter object are the request parameters,
 * and the JSON reply is parsed into the result class.
 * 
 * @param <P>
 *            type of the parameters
 * @param <R>
 *            type of the result
 */
public abstract class AbstractRESTService<P extends AbstractData, R> {

	private static final String TAG = AbstractRESTService.class.getCanonicalName();

	/** Results of the previous POST requests, by url and parameters, when they are cached. */
	private final Map<String, R> postResults = new HashMap<String, R>();

	/**
	 * Launches a service call using the POST method.
	 * 
	 * @param pContext
	 *            context
	 * @param pParams
	 *            the parameters; each field not null is sent under its name
	 * @return the parsed reply
	 * @throws Exception
	 */
	public R executePostRequest(Context pContext, P pParams) throws Exception {
		final String lUrl = getServiceUrl(pContext);
		final List<NameValuePair> lParams = new ArrayList<NameValuePair>();
		for (Class<?> lClass = pParams.getClass(); lClass != AbstractData.class; lClass = lClass.getSuperclass()) {
			for (Field lField : lClass.getDeclaredFields()) {
				if (!Modifier.isStatic(lField.getModifiers())) {
					lField.setAccessible(true);
					Object lValue = lField.get(pParams);
					if (lValue != null) {
						lParams.add(new BasicNameValuePair(lField.getName(), String.valueOf(lValue)));
					}
				}
			}
		}
		final String lKey = lUrl + " " + lParams;
		if (isPostRequestsCached() && postResults.containsKey(lKey)) {
			return postResults.get(lKey);
		}
		Log.d(TAG, "Url: " + lUrl);
		Log.d(TAG, "Params: " + lParams);

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(lUrl);
		// The waiting time is given in seconds.
		final int lTimeout = (int) (getMaxRequestWaitingTime(pContext) * 1000);
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), lTimeout);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), lTimeout);
		HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);

		httppost.setEntity(new UrlEncodedFormEntity(lParams));
		HttpResponse response = httpclient.execute(httppost);
		InputStream is = response.getEntity().getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append('\n');
		}
		is.close();
		Log.d(TAG, "Result: " + sb);

		final R lResult = new Gson().fromJson(sb.toString(), getResultsClass());
		if (isPostRequestsCached()) {
			postResults.put(lKey, lResult);
		}
		return lResult;
	}

	/**
	 * @return the class the reply is parsed into
	 */
	protected abstract Class<R> getResultsClass();

	/**
	 * @return <code>true</code> when a request repeated with the same parameters gets the first reply again
	 */
	protected abstract boolean isPostRequestsCached();

	/**
	 * @param pContext
	 *            context
	 * @return the longest wait for the connection and for the reply, in seconds
	 */
	protected abstract double getMaxRequestWaitingTime(Context pContext);

	/**
	 * @param pContext
	 *            context
	 * @return the service URL
	 */
	protected abstract String getServiceUrl(Context pContext);
}
