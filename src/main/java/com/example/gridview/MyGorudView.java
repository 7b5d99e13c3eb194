/*
 * Shows a list of image file paths as rows of thumbnail tiles, inflating each row from
 * itme_choce_image and filling its ImageView children in order. After the last picture it places
 * an "add" tile (ic_addportrait, tag true); picture tiles carry tag false, so the one shared click
 * listener can tell them apart. Thumbnails are decoded on an AsyncThread and set on the tile when
 * done. setMyOnClickListener must be called before setChoceImages, because the listener is
 * attached only while the tiles are built.
 */
package com.example.gridview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.melvono.zenrolia.R;
import com.jalrito.thread.AsyncThread;

import java.util.List;

public class MyGorudView extends LinearLayout {
	private Context context;	
	View.OnClickListener choce;
	private List<String> list;	
	public MyGorudView(Context context) {
		super(context);
		init(context);		
	}
	
	 public MyGorudView(Context context, AttributeSet attrs) {
            super(context, attrs);        
            init(context);
        }	

	private void init(Context context) {		
		this.context=context;
		
	}
	public void setMyOnClickListener(OnClickListener choce) {
		this.choce=choce;
	}
	/**
	 * Rebuilds every row from scratch on each call; an empty list yields a single row holding just
	 * the add tile in its first slot.
	 */
	public void setChoceImages(List<String> list) {
		removeAllViews();
		this.list=list;
		if(list.size()==0){
			LinearLayout layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.itme_choce_image, null);
			ImageView iv=(ImageView) layout.getChildAt(0);
			iv.setImageResource(R.drawable.ic_addportrait);
			iv.setTag(true);
			iv.setOnClickListener(choce);
			iv.setVisibility(View.VISIBLE);
			addView(layout);
		}else{
			Log.i("123", "list.size()1"+list.size());
			// i 只在内层循环中递增，每一行填满后再换新的一行
			for(int i=0;i<list.size();){
				Log.i("123", "list.size()2"+list.size());
				LinearLayout layout=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.itme_choce_image, null);
				for(int j=0;j<layout.getChildCount()&&i<list.size();j++,i++){
					Log.i("123", "list.size()3"+list.size());
					ImageView iv=(ImageView) layout.getChildAt(j);
					getBitmap(list.get(i),80,80,iv);
					iv.setTag(false);
					iv.setOnClickListener(choce);
					iv.setVisibility(View.VISIBLE);
					// When the last picture lands in slot index 2, the add tile goes into a fresh
					// row; otherwise it takes the next slot, j+1, of the current row.
					if(i==list.size()-1){
						Log.i("123", "list.size()4"+list.size());
						if(j==2){
							Log.i("123", "list.size()5"+list.size());
							LinearLayout layout1=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.itme_choce_image, null);
							ImageView iv1=(ImageView) layout1.getChildAt(0);
							iv1.setImageResource(R.drawable.ic_addportrait);
							iv1.setTag(true);
							iv1.setOnClickListener(choce);
							iv1.setVisibility(View.VISIBLE);
							// Both rows are added here because the return below skips the addView
							// after the inner loop.
							addView(layout);
							addView(layout1);	
							Log.i("123", getChildCount()+"");
							return;
						}
						Log.i("123", "list.size()6"+list.size());
						iv=(ImageView) layout.getChildAt(j+1);
						iv.setImageResource(R.drawable.ic_addportrait);
						iv.setTag(true);
						iv.setOnClickListener(choce);
						iv.setVisibility(View.VISIBLE);
						
					}
				}
				Log.i("123", "new");
				addView(layout);
			}			
		}
		
	}
	
	/**
	 * Sample size is the smaller of the two dimension ratios, so neither side shrinks below the
	 * target; e.g. a 1200x960 file against 80x80 gives ratios 15 and 12, so inSampleSize is 12.
	 */
	private void getBitmap(final String filePath, final int newHeight,
			final int newWidth, final ImageView v) {
		new AsyncThread<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// 先读取图片尺寸，再按较小的缩放比例解码
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions into options, without allocating
				// pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				int oldHeight = options.outHeight;
				int oldWidth = options.outWidth;
				int scaleHeight = oldHeight / newHeight;
				int scaleWidth = oldWidth / newWidth;
				if (scaleHeight <= scaleWidth) {
					scaleWidth = scaleHeight;
				}
				options.inSampleSize = scaleWidth;
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeFile(filePath, options);
			}
			
			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Bitmap bm) {					
				v.setImageBitmap(bm);				
			}
		}.execute();
	}


}
