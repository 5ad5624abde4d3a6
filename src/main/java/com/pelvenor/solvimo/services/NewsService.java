/*
 * Downloads a news feed and turns each item element into a News that holds its title and image
 * address. downloadNews posts an empty parameter list through executePostRequest, getServiceUrl
 * holds the fixed feed address, and parseResult reads the reply with a DOM parser. DOCTYPE
 * declarations are refused where the parser supports that feature.
 */
package com.pelvenor.solvimo.services;

import android.content.Context;

import com.pelvenor.solvimo.model.News;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Service to request the company news (image + title) from the host (xml format).
 *
 */
public class NewsService extends AbstractRESTService<News> {


	@Override
	protected String getServiceUrl(Context pContext) {
		return "http://www.realty.example/apps/news.xml";
	}

	@Override
	protected ArrayList<News> parseResult(String pContent) throws Exception {
		DocumentBuilderFactory lDbf = DocumentBuilderFactory.newInstance();
		try {
			// If the parser rejects the feature, the exception is swallowed and parsing goes on
			// without it.
			lDbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser
		}
		ArrayList<News> lReturn = new ArrayList<News>();
		
		 DocumentBuilder db = lDbf.newDocumentBuilder();
		 // getBytes re-encodes the text with the platform default charset before parsing.
		 InputStream is = new ByteArrayInputStream(pContent.getBytes());
	     Document lDocument = db.parse(is);
	     NodeList lListItems = lDocument.getDocumentElement().getElementsByTagName("item");
	     
	     for(int lIndex=0;lIndex < lListItems.getLength();lIndex++) {
	    	 News lNews = new News();
	    	 Element lItemNode = (Element)lListItems.item(lIndex);
	    	 // Only the first title and image under each item are read. An item missing either
	    	 // one, or holding an empty one, throws NullPointerException below and aborts the
	    	 // whole parse.
	    	 Element lElTiltle = (Element)lItemNode.getElementsByTagName("title").item(0);
	    	 Element lElImage = (Element)lItemNode.getElementsByTagName("image").item(0);
	    	 
	    	 lNews.setTitle(lElTiltle.getFirstChild().getNodeValue());
	    	 lNews.setImageUrl(lElImage.getFirstChild().getNodeValue());
	    	 
	    	 lReturn.add(lNews);
	     }

		return lReturn;
	}
	
	public List<News> downloadNews(Context pContext) throws Exception {
		return executePostRequest(pContext,new ArrayList<NameValuePair>());
	}
	
}
