/*
 * Checks two service paths against the stubbed backend: the news service downloading and parsing
 * the server's news list, and the REST base class sending GET parameters through an anonymous
 * subclass that only names the ad URL and wraps the raw response as one string. It also checks
 * that the ads parser keeps the listed ads when the reported total is large.
 */
package com.pelvenor.solvimo.services;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.pelvenor.solvimo.R;
import com.pelvenor.solvimo.model.News;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsServiceTest {

	@Test
	public void downloadNewsReturnsTheServersNews() throws Exception {
		Backend.start();
		final List<News> news = ServiceProvider.getInstance().getNewsService().downloadNews(RuntimeEnvironment.getApplication());
		assertEquals(4, news.size());
		assertEquals("Nouvelle agence à Valence", news.get(0).getTitle());
		assertEquals("http://www.media.example/public/YOUR_ACCOUNT_KEY/news/news-b.png", news.get(3).getImageUrl());
	}

	@Test
	public void getRequestsSendTheirParametersAndBigSearchesKeepTheirAds() throws Exception {
		Backend.start();
		// The subclass fills only the two hooks, getServiceUrl and parseResult; executeGetRequest
		// builds and sends the request.
		final AbstractRESTService<String> lAdPage = new AbstractRESTService<String>() {
			@Override
			protected String getServiceUrl(final Context pContext) {
				return pContext.getString(R.string.app_url_ad);
			}

			@Override
			protected ArrayList<String> parseResult(final String pContent) {
				return new ArrayList<String>(Arrays.asList(pContent));
			}
		};
		final List<NameValuePair> lParams = Arrays.<NameValuePair>asList(new BasicNameValuePair("id", "101"));
		assertTrue(lAdPage.executeGetRequest(RuntimeEnvironment.getApplication(), lParams).get(0).contains("T3 lumineux"));
		// The count field says 40000 but one ad is listed, and the parsed size follows the ads
		// array.
		assertEquals(1, ServiceProvider.getInstance().getAdsService().parseResult("{\"data\":{\"count\":40000,\"ads\":[{\"id\":101,"
				+ "\"t1\":\"\",\"t2\":\"\",\"t3\":\"\",\"t4\":\"\",\"pic\":0,\"th\":\"\",\"mode\":0}]}}").size());
	}
}
