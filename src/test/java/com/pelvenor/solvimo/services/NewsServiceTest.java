package com.pelvenor.solvimo.services;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
