/*
 * Shows an ad's large pictures one per cell in a full-size Gallery, with the ImageLoader filling
 * each cell from the large-picture URLs. onCreate reads the Ad from the "ad" intent extra, sizes
 * the images array to the URL count, wires the adapter and the selection listener, then starts
 * LoadImagesTask. That task downloads every large picture in order into images on a background
 * thread. onDestroy stops the loader and the task before the activity goes away.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.pelvenor.solvimo.model.Ad;
import com.pelvenor.solvimo.utils.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ImageSwitcher2Activity extends AbstractActivity implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	/**
	 * Large-picture URLs of the Ad; the adapter count and the download loop both index into it, so
	 * it must be set before either is created.
	 */
	private ArrayList<String> urlsBig;
	/**
	 * Index of the Gallery item last selected; only onItemSelected writes it.
	 */
	private int currentPos = 0;
	private ImageLoader loader;
	
	/**
	 * One slot per URL, filled at the same index by LoadImagesTask; a slot stays null until its
	 * download ends.
	 */
	private BitmapDrawable[] images;
	private Gallery g;
	private LoadImagesTask task;
	
	/**
	 * Opens the URL and decodes the stream in one pass on the calling thread, so it blocks on the
	 * network; returns null if opening throws anything or if BitmapFactory cannot decode the data.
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
			// Closed only after decoding; a close failure is ignored because the bitmap is already
			// built.
			inputStream.close();
		} catch (IOException e) {
			// the picture is already read
		}
		return bitmap;
	}
	
	/**
	 * ViewFactory callback that builds a black, fit-centred ImageView filling its frame.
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
    	// Window features must be requested before setContentView adds content.
    	supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
		 if (extras != null) {
			 Ad ad = (Ad) extras.getSerializable("ad");
			 urlsBig = ad.getUrlPicsBig();
		 }
		 
		 loader = new ImageLoader(this);
		 // One slot per large URL, e.g. 4 URLs give slots 0 to 3.
		 images = new BitmapDrawable[urlsBig.size()];
        setContentView(R.layout.image_switcher2);
        final View decorView = getWindow().getDecorView();
        // The action bar container is looked up in the decor view and hidden when present, on top
        // of the no-title feature.
        View actionBar = decorView.findViewById(R.id.action_bar_container);
        if (actionBar != null) {
        	actionBar.setVisibility(View.GONE);
        }
        

        g = (Gallery) findViewById(R.id.gallery);
        g.setAdapter(new ImageAdapter(this));
        g.setOnItemSelectedListener(this);
        // Started after the adapter is set, so the Gallery's loader and this task fetch the same
        // URLs at the same time.
        task = new LoadImagesTask();
        task.execute();


    }
    
    @Override
    public void onDestroy() {
      // Stops the loader's worker and the picture downloads, and detaches the adapter, so no more
      // getView calls reach the stopped loader.
      loader.stopThread();
      task.cancel(true);
      g.setAdapter(null);
      super.onDestroy();
    }
    
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        currentPos = position;
    }
    public void onNothingSelected(AdapterView parent) {
    }
    
    private class LoadImagesTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params) {       
        	// isCancelled is checked on each turn, so cancel(true) stops the loop between
        	// pictures.
        	for(int i=0;i<urlsBig.size() && !isCancelled();i++){
			String url = urlsBig.get(i);
			// loadImage may return null; the drawable is still built and stored.
			BitmapDrawable bd = new BitmapDrawable(getResources(),loadImage(url));
			images[i]=bd;
        	}
        	return "OK";
        }

        @Override
        protected void onPostExecute(String data) {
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

        /**
         * One Gallery item per large URL.
         */
        public int getCount() {
            return urlsBig.size();
        }

        /**
         * Item and id are both the position, which is the index into urlsBig.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	View vi=convertView;
        	ViewHolder holder;
        	
            // The ImageView is its own holder.
            if(convertView==null){
            	vi = new ImageView(mContext);
            	// Each cell fills the Gallery, so one picture shows at a time.
            	vi.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
              	holder=new ViewHolder();
               	holder.image=(ImageView)vi;
                vi.setTag( holder );
            }
            else{
                // The tag now holds the URL the loader checks, so the holder is made again.
                holder=new ViewHolder();
                holder.image=(ImageView)vi;
            }
            String url=urlsBig.get(position);
            // A null URL skips the load, so a recycled view keeps the picture it showed before.
            if(url!=null){
            	holder.image.setTag(url);
            	// The loader gets the activity and the view whose tag was just set to the same
            	// URL.
            	loader.displayImage(url, ImageSwitcher2Activity.this, holder.image);
            }
            return vi;
        }
    }

}
