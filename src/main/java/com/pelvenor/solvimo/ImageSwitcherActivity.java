/*
 * Shows an ad's pictures as a Gallery strip of thumbnails with an ImageSwitcher above it showing
 * the large version of the selected one. Thumbnails come through the ImageLoader from the ad's
 * small URLs, while LoadImagesTask downloads the large URLs in order into images. Selecting a
 * thumbnail draws its large picture if already downloaded, and when the task ends it draws the
 * picture at currentPos, so a selection made during loading is shown then. onDestroy stops the
 * loader and the task.
 */
package com.pelvenor.solvimo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.utils.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ImageSwitcherActivity extends AbstractActivity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	/**
	 * urls are the thumbnails in the Gallery, urlsBig the large pictures for the switcher; they
	 * are paired by index.
	 */
	private ArrayList<String> urls,urlsBig;
	/**
	 * Selected position, read by onPostExecute to draw the picture the user is on when downloads
	 * end.
	 */
	private int currentPos = 0;
	private ImageLoader loader;
	private ImageSwitcher mSwitcher;
	/**
	 * Large pictures by Gallery position; null until downloaded.
	 */
	private BitmapDrawable[] images;
	private Gallery g;
	private LoadImagesTask task;
	
	/**
	 * Blocking download and decode; returns null if the URL cannot be opened or the data cannot be
	 * decoded.
	 */
	public static Bitmap loadImage(String url) {

		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			inputStream = new URL(url).openStream();
		} catch (Exception e) {
			return bitmap;
		}
		bitmap = BitmapFactory.decodeStream(inputStream);
		try {
			// Closed after decoding; a close failure is ignored as the bitmap already exists.
			inputStream.close();
		} catch (IOException e) {
			// the picture is already read
		}
		return bitmap;
	}
	
	/**
	 * Called by the ImageSwitcher through setFactory to make its child views: black, fit-centred,
	 * filling the frame.
	 */
	public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(0xFF000000);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        return i;
    }
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
		 if (extras != null) {
			 Ad ad = (Ad) extras.getSerializable("ad");
			 urls = ad.getUrlPics();
			 urlsBig = ad.getUrlPicsBig();
		 }
		 
		 loader = new ImageLoader(this);
		 // Sized by thumbnail count, as drawImage reads it by Gallery position.
		 images = new BitmapDrawable[urls.size()];
        setContentView(R.layout.image_switcher);
        mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
        // The factory is set before the switcher is given any drawable, since the switcher builds
        // its children from it.
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        g = (Gallery) findViewById(R.id.gallery);
        g.setAdapter(new ImageAdapter(this));
        g.setOnItemSelectedListener(this);


        // Started last, so the adapter and switcher exist before any result is drawn.
        task = new LoadImagesTask();
        task.execute();


    }
    
    @Override
    public void onDestroy() {
      loader.stopThread();
      task.cancel(true);
      g.setAdapter(null);
      super.onDestroy();
    }
    
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // If the large picture at this position is not yet downloaded, the switcher keeps its
        // current picture until another selection or the task ends.
        currentPos = position;
        drawImage(position);
    }
    public void onNothingSelected(AdapterView parent) {
    }
    
    private void drawImage(int position) {
        // A null slot means not downloaded yet; nothing is drawn then.
        BitmapDrawable bd = images[position];
        if(bd!=null)
        	mSwitcher.setImageDrawable(bd);
    }
    
    private class LoadImagesTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params) {       
        	// isCancelled is checked each turn, so cancel(true) stops the loop between pictures.
        	for(int i=0;i<urlsBig.size() && !isCancelled();i++){
			String url = urlsBig.get(i);
			// loadImage may return null; the drawable is still stored.
			BitmapDrawable bd = new BitmapDrawable(getResources(),loadImage(url));
			images[i]=bd;
        	}
        	return "OK";
        }

        @Override
        protected void onPostExecute(String data) {
        	// Runs on the UI thread after all downloads; e.g. if position 2 was selected while
        	// picture 2 was still loading, it is drawn here.
        	drawImage(currentPos);
        }
    }
    
    public static class ViewHolder {
    	ImageView image;
    }



    public class ImageAdapter extends BaseAdapter {
        private final Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // One Gallery item per thumbnail URL.
            return urls.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	View vi=convertView;
        	ViewHolder holder;
        	
            if(convertView==null){
            	vi = new ImageView(mContext);
            	// WRAP_CONTENT lets several thumbnails sit side by side in the strip.
            	vi.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
              	holder=new ViewHolder();
               	holder.image=(ImageView)vi;
                vi.setTag( holder );
            }
            else{
                // The tag now holds the URL the loader checks, so the holder is made again.
                holder=new ViewHolder();
                holder.image=(ImageView)vi;
            }
            // Thumbnail URL, not the large one.
            String url=urls.get(position);
            if(url!=null){
            	holder.image.setTag(url);
            	// The loader is given the view whose tag was just set to this URL.
            	loader.displayImage(url, ImageSwitcherActivity.this, holder.image);
            }
            return vi;
        }
    }

}
