package com.pelvenor.solvimo.model;

/**
 * Model object that contains a company news item: a title and the url of its image.
 * 
 */
public class News {

    /** The title of the news. */
    private String title;

    /** The url of the image of the news. */
    private String imageUrl;

    public News() {
        super();
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setImageUrl(final String pImageUrl) {
        this.imageUrl = pImageUrl;
    }

    public void setTitle(final String pTitle) {
        this.title = pTitle;
    }

}
