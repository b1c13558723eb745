/*
 * Volley ImageLoader bound to the application's request queue and the shared two-level
 * WormImageCache. loadImage uses the ImageView's tag as the image URL and shows loading and
 * failure drawables while Volley fetches it.
 */
package com.solvilor.studyresource.loadimage;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.util.App;

public class WormImageLoader extends ImageLoader{
	private static WormImageCache imageCache = WormImageCache.getInstance();
	/**
	 * 构造方法
	 * @param context
	 */
	public WormImageLoader(Context context) {
		super(App.getInstance().getRequestQueue(), imageCache);
	}
	
	public void loadImage(ImageView imageView) {
		ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.load_img, R.drawable.failed_img);
		// The tag must already hold the URL as a String; any other tag type makes this cast throw.
		super.get((String)imageView.getTag(),listener);
	}
	
	public static void clear(){
		if(imageCache != null){
			imageCache.clear();
		}
	}

}
