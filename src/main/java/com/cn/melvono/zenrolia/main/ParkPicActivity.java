/*
 * Shows one parking-lot photo full screen: the URL comes from the "imageUrl" extra, ImageLoader
 * loads it into the view, and tapping the image closes the screen.
 */
package com.cn.melvono.zenrolia.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cn.melvono.zenrolia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ParkPicActivity extends Activity {
	private ImageView parkPic;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_pic);
		parkPic = (ImageView) findViewById(R.id.park_pic_full);
		String imageUrl = getIntent().getStringExtra("imageUrl");

		parkPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(imageUrl, parkPic);

	}
}
