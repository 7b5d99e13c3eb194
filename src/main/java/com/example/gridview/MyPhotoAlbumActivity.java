/*
 * Lists device images whose path contains DCIM/Camera/ in a GridView, reversing the order the
 * MediaStore cursor returns them in. Thumbnails come from an LruCache bounded by bitmap bytes.
 * Bitmaps it evicts drop into a soft-reference map and are promoted back into the cache when
 * requested again. Tapping a tile toggles its selection marker and records it in choseList, keyed
 * by grid position as a string. The upload button copies the chosen paths into
 * ErrorActivity.mImageList when the launching intent's flags are 0, then finishes.
 */
package com.example.gridview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.melvono.zenrolia.R;
import com.example.usercenter.ErrorActivity;
import com.jalrito.thread.AsyncThread;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyPhotoAlbumActivity extends Activity implements View.OnClickListener {

	private List<String> urllist;
	/**
	 * Keys are positions as strings, e.g. "3"; a missing key means unselected.
	 */
	private Map<String, String> choseList;
	private GridView album;
	private AlbumAdapter adapter;
	private MyLruCache myLruCache;
	/**
	 * Raw flags of the launching intent; the back and upload actions only act when it is 0.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		init();
	}

	private void init() {
		// The budget is in bytes, since sizeOf reports bytes; e.g. a 256 MB heap limit gives a 32
		// MB cache.
		int memoryCount = (int) Runtime.getRuntime().maxMemory();
		myLruCache = new MyLruCache(memoryCount / 8);
		adapter = new AlbumAdapter();
		// The scan's result is appended to urllist in onPostExecute, so urllist must be created
		// before that callback runs.
		ScannerImage();
		flag = getIntent().getFlags();
		choseList = new HashMap<String, String>();
		urllist = new ArrayList<String>();
		album = (GridView) findViewById(R.id.album_gridview);
		album.setAdapter(adapter);

	}

	private class MyLruCache extends LruCache<String, Bitmap> {
		/**
		 * Second tier holding evicted bitmaps only through soft references, so the garbage
		 * collector may still reclaim them.
		 */
		private LinkedHashMap<String, SoftReference<Bitmap>> softMap = new LinkedHashMap<String, SoftReference<Bitmap>>();

		public MyLruCache(int maxSize) {
			super(maxSize);
		}

		@SuppressLint("NewApi")
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			// Only true evictions are kept; explicit removals and replacements by put are dropped.
			if (evicted) {
				SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(
						oldValue);
				softMap.put(key, softReference);
			}

		}

		/**
		 * Looks up the LRU cache, then the soft map, and only then decodes the file; a freshly
		 * decoded bitmap is cached under its path.
		 */
		public Bitmap getBitmap(String filePath) {
			Bitmap bm = getCacheBitmap(filePath);
			if (bm == null) {
				bm = getSystemBitmap(filePath);
				if (bm != null) {
					put(filePath, bm);
				}
			}
			return bm;
		}

		private Bitmap getCacheBitmap(String key) {
			Bitmap bitmap = get(key);
			if (bitmap == null) {
				SoftReference<Bitmap> softReference = softMap.get(key);
				if (softReference != null) {
					bitmap = softReference.get();
					if (bitmap != null) {
						// Promoting back into the LRU may itself evict other entries into softMap.
						put(key, bitmap);
						softMap.remove(key);
					} else {
						// The referent was collected, so the dead entry is discarded.
						softMap.remove(key);
						bitmap = null;
					}
				}
			}
			return bitmap;
		}

		private Bitmap getSystemBitmap(String filePath) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int oldHeight = options.outHeight;
			int oldWidth = options.outWidth;
			// Targets roughly 100 px per side, using the smaller ratio; e.g. 3000 tall by 4000
			// wide gives ratios 30 and 40, so inSampleSize is 30.
			int scaleHeight = oldHeight / 100;
			int scaleWidth = oldWidth / 100;
			if (scaleHeight <= scaleWidth) {
				scaleWidth = scaleHeight;
			}
			options.inSampleSize = scaleWidth;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filePath, options);
		}

	}

	private class AlbumAdapter extends BaseAdapter {

		@SuppressLint("NewApi")
		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolder vHolder = null;
			if (arg1 == null) {
				vHolder = new ViewHolder();
				arg1 = LayoutInflater.from(MyPhotoAlbumActivity.this).inflate(
						R.layout.itme_photo, null);
				vHolder.iv = (ImageView) arg1.findViewById(R.id.itmes_photo);
				vHolder.v = arg1.findViewById(R.id.itme_flag);
				arg1.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) arg1.getTag();
			}
			// The selection marker's visibility is restored from choseList, because recycled tiles
			// carry state from other positions.
			String url = choseList.get(arg0 + "");
			if (url == null) {
				vHolder.v.setVisibility(View.GONE);
			} else {
				vHolder.v.setVisibility(View.VISIBLE);
			}
			vHolder.iv.setOnClickListener(MyPhotoAlbumActivity.this);
			// The marker holds the position and the image holds the marker, so click handlers and
			// the load callback can find both from the image view.
			vHolder.v.setTag(arg0);
			vHolder.iv.setTag(vHolder.v);
			// The placeholder is shown until the cached or decoded bitmap arrives.
			vHolder.iv.setImageResource(R.drawable.head);
			final ImageView iView = vHolder.iv;
			final String path = urllist.get(arg0);
			new AsyncThread<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					return myLruCache.getBitmap(path);
				}

				@Override
				protected void onPostExecute(Bitmap bm) {
					// A tile recycled for another position meanwhile keeps that position's picture.
					if (bm != null && ((View) iView.getTag()).getTag().equals(arg0))
						iView.setImageBitmap(bm);
				}
			}.execute();

			return arg1;
		}

		@Override
		public int getCount() {
			return urllist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return urllist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.photo_group_handback:
			if (flag == 0) {
				finish();
			}
			break;
		case R.id.itmes_photo:
			String p = ((Integer) ((View) v.getTag()).getTag()).toString();
			if (((CheckBox) v).isChecked()) {
				((View) v.getTag()).setVisibility(View.VISIBLE);
				choseList.put(p, p);
			} else {
				((View) v.getTag()).setVisibility(View.GONE);
				choseList.remove(p);
			}
			break;
		case R.id.photo_group_uplod:
			// Iterates in HashMap key order, not the order of selection.
			for (String key : choseList.keySet()) {
				if (flag == 0) {
					ErrorActivity.mImageList.add(urllist.get(Integer
							.parseInt(key)));
				}

			}
			if (flag == 0) {
				new Intent(this, ErrorActivity.class);
				finish();
			}
			break;
		}

	}

	/**
	 * Reads the data path column of every row; a null cursor leaves urllist untouched.
	 */
	public void ScannerImage() {
		new AsyncThread<Void, Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... params) {
				Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						null, null, null);
				List<String> mlist = null;
				if (cursor != null) {
					mlist = new ArrayList<String>();
					int count = cursor.getCount();
					cursor.moveToFirst();
					for (int i = 0; i < count; i++) {
						String path = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						if (path.contains("DCIM/Camera/")) {
							mlist.add(path);
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
				return mlist;
			}

			@Override
			protected void onPostExecute(List<String> aBlogList) {
				try {
					if (aBlogList != null) {
						for (int i = aBlogList.size() - 1; i >= 0; i--) {
							urllist.add(aBlogList.get(i));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
			}
		}.execute();
	}

	private class ViewHolder {
		public ImageView iv;
		public View v;
	}

	@Override
	public void onClick(View arg0) {
		// The tapped image's tag is its marker view, whose tag is the grid position.
		int p = (Integer) ((View) arg0.getTag()).getTag();
		String url = choseList.get(p + "");
		if (url == null) {
			// Stores the image path as the value for a newly selected position and reveals the
			// marker; a second tap removes the entry and hides it.
			choseList.put(p + "", urllist.get(p));
			((View) arg0.getTag()).setVisibility(View.VISIBLE);
		} else {
			choseList.remove(p + "");
			((View) arg0.getTag()).setVisibility(View.GONE);

		}
	}

}
