/*
 * Shows a swipeable gallery of the addresses in extra "image_urls", starting at "image_index". The
 * adapter inflates one page per position, adds it to the pager itself and returns that same view
 * as the page key. The image loader fills each page and hides its spinner when loading ends either
 * way. Page changes refresh the indicator through the listener.
 */
package com.cn.melvono.zenrolia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 停车场图片浏览：左右翻看 image_urls 中的图片，从第 image_index 张开始，下方显示“第几张/共几张”。
 */
public class ImagePagerActivity extends Activity {

	private ViewPager pager;
	private TextView indicator;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// This list must be present: getCount and the indicator both read its size directly.
		urls = getIntent().getStringArrayListExtra("image_urls");
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
		// ViewPager keeps the index within the pictures
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		// Needed when the start index is 0, because setting the page that is already current fires
		// no onPageSelected and the indicator would stay blank.
		showIndicator();
	}

	private void showIndicator() {
		// The count is shown one-based: page index 2 of 5 addresses reads as 3 of 5 through the
		// viewpager_indicator format.
		indicator.setText(getString(R.string.viewpager_indicator, pager.getCurrentItem() + 1, urls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated without being attached, because the adapter adds it to the
			// container itself below.
			View page = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.image_detail_fragment, container, false);
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(urls.get(position), (ImageView) page.findViewById(R.id.image),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The spinner is hidden on success and also on failure, so a broken
							// address does not leave it spinning.
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}
					});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView from instantiateItem; the object is the page view itself.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view as its key, so an identity check is enough.
			return view == object;
		}
	}
}
