package com.pelvenor.solvimo.services;

import android.content.Context;
import android.util.Log;

import com.pelvenor.solvimo.IConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Provides the methods to implement a rest service using POST or GET methods.
 * 
 *
 * @param <D> the type of data wanted as return
 */
public abstract class AbstractRESTService<D> implements IConstants {
    /**
     * Tag of the current class used to log messages.
     */
    private static final String TAG = AbstractRESTService.class
            .getCanonicalName();

    /**
     * The list of asynchronous requests calls.
     * When an asynchronous corresponding view is over, the request must be
     * aborted.
     */
    private ArrayList<HttpRequestBase> mHttpRequests = new ArrayList<HttpRequestBase>();

    /**
     * Return the service URL of the current service.
     * 
     * @param pContext
     * @return
     */
    protected abstract String getServiceUrl(final Context pContext);

    /**
     * Reads with the platform default charset and appends "\n" after every line, the last one
     * included, so "a\r\nb" becomes "a\nb\n". The stream is closed even when reading fails.
     */
    protected String convertInputStreamToString(
            final InputStream pStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(pStream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } finally {
            pStream.close();
        }
        return sb.toString();
    }


    /**
     * Launches a service call using the GET method.
     * 
     * @param pContext context
     * @param pParams list of the parameters of the service
     * @return the search result
     * @throws Exception
     */
    protected ArrayList<D> executeGetRequest(final Context pContext,
                                             final List<NameValuePair> pParams) throws Exception {
        Log.d(TAG, "Request launching...");
        Log.d(TAG, "Url: " + getServiceUrl(pContext));
        Log.d(TAG, "Params: " + pParams);

        HttpClient httpclient = new DefaultHttpClient();
        // The parameters travel in the URL query, encoded as the POST variant encodes its body.
        HttpGet httpget = new HttpGet(getServiceUrl(pContext) + "?"
                + URLEncodedUtils.format(pParams, HTTP.DEFAULT_CONTENT_CHARSET));
        // The request is registered before it executes so that abortAllRequests can cancel it.
        mHttpRequests.add(httpget);
        // Disables the Expect: 100-continue handshake, so the client does not wait for an interim
        // server reply before sending.
        HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);

        HttpResponse response = httpclient.execute(httpget);
        InputStream is = response.getEntity().getContent();
        final String lContent = convertInputStreamToString(is);
        Log.d(TAG, "Result: " + lContent);
        final ArrayList<D> lResult = parseResult(lContent);

        // The hook sees the parsed list before the caller does. Parse errors propagate before it
        // runs.
        updateResults(pParams, lResult);
        return lResult;
    }

    /**
     * Launches a service call using the POST method.
     * 
     * @param pContext context
     * @param pParams list of the parameters of the service
     * @return the search result
     * @throws Exception
     */
    protected ArrayList<D> executePostRequest(final Context pContext,
                                              final List<NameValuePair> pParams) throws Exception {
        Log.d(TAG, "Request launching...");
        Log.d(TAG, "Url: " + getServiceUrl(pContext));
        Log.d(TAG, "Params: " + pParams);

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(getServiceUrl(pContext));
        mHttpRequests.add(httppost);

        // Sets a 10000 ms socket read timeout. The GET variant sets none and keeps the client
        // default.
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), MAX_REST_WAITING_EXECUTION_TIME);
        HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);

        // The parameters travel as a form-urlencoded request body.
        httppost.setEntity(new UrlEncodedFormEntity(pParams));
        HttpResponse response = httpclient.execute(httppost);
        InputStream is = response.getEntity().getContent();
        final String lContent = convertInputStreamToString(is);

        Log.d(TAG, "Result: " + lContent);
        final ArrayList<D> lResult = parseResult(lContent);
        updateResults(pParams, lResult);
        return lResult;
    }

    /**
     * When a call returns, some treatments may have to been done on the results or on the current
     * class, by using the request parameters and the result.
     * The current method is called just after the service call returns.
     * By default, the method does nothing.
     * 
     * @param pParams the parameters of the request which produce this results
     * @param pResults the result previously parsed
     */
    protected void updateResults(List<NameValuePair> pParams, ArrayList<D> pResults) {
    }

    /**
     * @param pContent the service result
     * @return the object of the result
     * @throws Exception
     */
    protected abstract ArrayList<D> parseResult(final String pContent) throws Exception;

    /**
     * Aborts every request this instance started since the previous call, finished ones included.
     * The list is then emptied so later calls start fresh.
     */
    public void abortAllRequests() {
        for (final HttpRequestBase request : this.mHttpRequests) {
            request.abort();
        }
        mHttpRequests.clear();
    }
}
