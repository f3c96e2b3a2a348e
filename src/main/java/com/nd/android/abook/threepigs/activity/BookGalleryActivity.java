/*
 * Lets the reader pick a start page from a full-screen Gallery of cover images. ImageAdapter loads
 * the bitmaps through BitmapLoader from a folder under the current Global.BOOK prefix, and
 * onDestroy asks the same loader to recycle them. Tapping a position below the last stores its
 * index in Global.START_PAGE, opens BookContextActivity and finishes this screen; tapping the last
 * position or beyond only toasts the index.
 */
package com.nd.android.abook.threepigs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.R;
import com.nd.android.abook.threepigs.loader.BitmapLoader;

import java.util.List;

public class BookGalleryActivity extends Activity {
    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        setContentView(R.layout.book_gallery);
        
        Gallery gallery = findViewById(R.id.gallery);
        
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// With a Global.PAGE_NUM of 10, positions 0 to 8 open the reader and positions 9
				// and up only show a toast.
				if (position >= Global.PAGE_NUM -1 ) {
					Toast.makeText(BookGalleryActivity.this, ""+position, Toast.LENGTH_SHORT).show();
				} else {
					Global.START_PAGE = position;
					
					Intent intent = new Intent(BookGalleryActivity.this, BookContextActivity.class);
					startActivity(intent);
					
					// Finishing takes the gallery off the back stack, so returning from the reader
					// does not land here, and onDestroy then runs the recycling.
					finish();
				}
			}
		});
        gallery.setAdapter(new ImageAdapter(this));
             
        registerForContextMenu(gallery);
    }
	
	private void fullScreen() {
        //全屏,去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapLoader.getInstance().recycleCoverFlow();
	}
    
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		List<Bitmap> coverFlowBitmaps;

		public ImageAdapter(Context c) {
			mContext = c;
			// Takes the first attribute of the Gallery1 styleable as the item background resource,
			// which is 0 when unset; the TypedArray is recycled right after.
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			mGalleryItemBackground = a.getResourceId(0, 0);
			a.recycle();
			
			// Global.BOOK is used as already set; this class does not read it from preferences.
			coverFlowBitmaps = BitmapLoader.getInstance().loadCoverFlowBitmaps("com.nd.android.abook.threepigs/res/"+Global.BOOK+ "coverflow");
		}

		@Override
		public int getCount() {
			return coverFlowBitmaps.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			Bitmap bm = coverFlowBitmaps.get(position);
			i.setImageBitmap(bm);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
	        // Each item is laid out at its bitmap's own pixel size, and FIT_XY stretches the image
	        // to fill exactly that box.
	        i.setLayoutParams(new Gallery.LayoutParams(bm.getWidth(), bm.getHeight()));
	        i.setBackgroundResource(mGalleryItemBackground);
	        return i;
		}
	}
	
}
