/*
 * A PagerAdapter that reports zero pages and treats each page object as its own view. It holds a
 * private background task that keeps a record id, a ViewPager and an image-description TextView.
 * The task returns a list of bitmaps from doInBackground, which AsyncTask hands to onPostExecute
 * on the main thread.
 */
package info.lanletec.assetmgrutil;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class AdapterAssetDetailsViewPager extends PagerAdapter {

	@Override
    public int getCount() {
        return 0;
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the page view itself, so identity is the match test.
        return view == object;
    }

    private class LoadInnerViewPagerImagesTask extends AsyncTask <Void, Void, List <Bitmap>> {
    	
    	int record_id;
    	final ViewPager mViewPager;
    	final TextView img_desc;
    	
    	public LoadInnerViewPagerImagesTask(int record_id, ViewPager mViewPager, TextView img_desc) {
			super ();
			this.record_id = record_id;
			this.mViewPager = mViewPager;
			this.img_desc = img_desc;
		}    	
    	
    	@Override
    	protected List <Bitmap> doInBackground(Void... params) {
    		
    		try {
    			
    			throw null;
    			   			    			
			} catch (Exception e) {
				
				// An exception in the background step is printed, and null is passed to
				// onPostExecute as the result.
				e.printStackTrace();
				return null;
			}
		}
    	
    	@Override
    	protected void onPostExecute(List <Bitmap> imgs) {
    		throw null;
    	}
    }
}
