/*
 * Lets a user report errors about a parking lot: ticking any of six checkboxes writes matching
 * fixed phrases into the text box, and a photo grid collects pictures from the camera or an album
 * screen. On submit, each chosen photo is decoded at reduced size, re-encoded as JPEG and turned
 * into Base64. The text, photo, lot number, user id and coordinates are then posted from a
 * background thread. The reply returns to the main thread through a Handler, which shows the
 * server's message and closes the screen on code "1". The photo path list is static, so it
 * outlives each instance until onDestroy empties it.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;
import com.example.gridview.MyGorudView;
import com.example.gridview.MyPhotoAlbumActivity;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.utils.Tools;
import com.jalrito.utils.json.FastJsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the listener for all six checkboxes and for the submit image, telling them
 * apart by instance in onCheckedChanged and by view id in onClick.
 */
public class ErrorActivity extends Activity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	
	private MyActionBar invoicebar;
	private EditText edit;
	/**
	 * Each slot holds either its checkbox's phrase or a single space, so the rebuilt text always
	 * has six slots in a fixed order.
	 */
	private String id1=" ",
	id2=" ",
	id3=" ",
	id4=" ",
	id5=" ",
	id6=" ";
	private MyGorudView grid;
	private ImageView error_upcommit;
	private CheckBox one,two,three,four,five,six;
	private String userid,parkno,result,images,editcontent;
	/**
	 * Fallback toast text; the reply handler overwrites it with the server's result message before
	 * checking the code, so a later failure may show that message instead.
	 */
	private String failure = "加载失败";
	double Lat,Lng;
	/**
	 * Request codes for the camera and the album screen; onActivityResult reads data only for
	 * PHOTOHRAPH.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	private List<InputStream> list;
	/**
	 * Static list of chosen photo paths, handed to the grid as is; it is shared by every instance
	 * until onDestroy empties it.
	 */
	public static ArrayList<String> mImageList = new ArrayList<String>();
	/**
	 * Item positions in the image_select dialog list, not Activity result codes: position 0 opens
	 * the camera and 1 the album.
	 */
	private int RESULT_CAMERA = 0;
	private int RESULT_GALLERY = 1;
	public File mPictureFile;
	private File PROFILE_DIR = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Parkpass");
	/**选择的照片的序号*/
	protected int photoIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		Tools.delteTempFile();
		userid=getIntent().getStringExtra("userid");
		parkno=getIntent().getStringExtra("parkerrorno");
		// The parklat and parklng extras must be present and numeric, since Double.valueOf throws
		// on null or non-numeric text and the screen then fails to open.
		Lat=Double.valueOf(getIntent().getStringExtra("parklat"));
		Lng=Double.valueOf(getIntent().getStringExtra("parklng"));
		Log.d("123",parkno);
		init();		
	}

	private void init() {
		invoicebar=(MyActionBar)findViewById(R.id.parkerrorbar);
		one=(CheckBox)findViewById(R.id.select_price);
		two=(CheckBox)findViewById(R.id.select_suspended);
		three=(CheckBox)findViewById(R.id.select_space);
		four=(CheckBox)findViewById(R.id.select_isno);
		five=(CheckBox)findViewById(R.id.select_entrance);
		six=(CheckBox)findViewById(R.id.select_image);
		grid=(MyGorudView)findViewById(R.id.error_grid);
		error_upcommit=(ImageView)findViewById(R.id.error_upcommit);
		edit=(EditText)findViewById(R.id.edit_content);
		
		grid.setMyOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The grid puts a Boolean in the clicked view's tag; only a true tag opens the
				// photo picker, and a tag of any other type would throw on this cast.
				if ((Boolean)arg0.getTag()) {
					pickPhoto();
				}
			}
		});
		// Shows any paths already in the static list as soon as the screen opens.
		grid.setChoceImages(mImageList);
		
		one.setOnCheckedChangeListener(this);
		two.setOnCheckedChangeListener(this);
		three.setOnCheckedChangeListener(this);
		four.setOnCheckedChangeListener(this);
		five.setOnCheckedChangeListener(this);
		six.setOnCheckedChangeListener(this);
		error_upcommit.setOnClickListener(this);		
		initbar();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera request is read; with no output file requested, the camera returns a
		// small thumbnail Bitmap under the "data" extra.
		if (requestCode == PHOTOHRAPH) {
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras(); 
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data"); 
				// The saved index and the added path use the same photoIndex value, e.g. the third
				// camera photo becomes temp3.jpg.
				Tools.saveBitmapFile(photo, ++ photoIndex);
				mImageList.add("//mnt//sdcard//DCIM//temp" + String.valueOf(photoIndex) + ".jpg");
				grid.setChoceImages(mImageList);
			}
		}
		// Refreshes the grid for every request code, including the album request, whose Intent
		// data is not read here.
		grid.setChoceImages(mImageList);
	}

	private void initbar() {
		invoicebar.getTitle().setText("纠错");
		
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener(){
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				default:
					break;
				}
			}
		});
		
	}

	@Override
	public void onCheckedChanged(CompoundButton click, boolean ischeck) {
		if (click == one) {
			if (ischeck) {
				id1 = "停车场价格错误";
			}else{
				id1 = " ";
			}
		}else if (click == two) {
			if (ischeck) {
				id2 = "停车场营业暂停";
			}else{
				id2 = " ";
			}
		}else if (click == three) {
			if (ischeck) {
				id3 = "停车场车位错误";
			}else{
				id3 = " ";
			}
		}else if (click == four) {
			if (ischeck) {
				id4 = "停车场不存在";
			}else{
				id4 = " ";
			}
		}else if (click == five) {
			if (ischeck) {
				id5 = "停车场入口错误";
			}else{
				id5 = " ";
			}
		}else if (click == six) {
			if (ischeck) {
				id6 = "停车场图片不准";
			}else{
				id6 = " ";
			}
		}
		
		// Rebuilds the whole text from the six slots in checkbox order each time, replacing
		// anything typed; e.g. ticking two and four gives a space, the suspended phrase, a space,
		// the not-exist phrase and two more spaces.
		StringBuilder str = new StringBuilder();
		str.append(id1).append(id2).append(id3).append(id4).append(id5).append(id6);
		edit.setText(str.toString());
	}
	
	//选择图片的dialog
	private void pickPhoto() {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
		customBuilder.setTitle("选择照片")
				.setItems(R.array.image_select, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == RESULT_CAMERA) {
							launchCamera();
						} else if (which == RESULT_GALLERY) {
							launchAlbum();
						}
					}
				});
		Dialog dialog = customBuilder.create();
		dialog.show();
	}
	
	@SuppressLint("SimpleDateFormat")
	protected void launchCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, PHOTOHRAPH);
	}

	protected void launchAlbum() {
		Intent intent = new Intent(this, MyPhotoAlbumActivity.class);
		intent.setFlags(0);
		startActivityForResult(intent, PHOTOZOOM);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the list from itself empties it, so the next instance starts with no photos.
		mImageList.removeAll(mImageList);
	}

	private void errorup() {
		// The upload runs off the main thread; the Runnable reads fields that onClick set just
		// before this start.
		Thread td = new Thread(runnable);
		td.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_upcommit:
			editcontent=edit.getText().toString();
			list=new ArrayList<InputStream>();
			for (int i = 0; i < mImageList.size(); i++) {
				// Each path is decoded at reduced size by getBitmap and re-encoded as JPEG at
				// quality 100 into memory.
				InputStream is = Bitmap2InputStream(getBitmap(mImageList.get(i)));
				list.add(is);
			}
			// After this loop, images holds the last photo only, as Base64 text. With no
			// photos it keeps its earlier value, which is null at first.
			for (int i = 0; i < list.size(); i++) {
				ByteArrayInputStream in = (ByteArrayInputStream) list.get(i);
				// For a ByteArrayInputStream, available() is the full count of unread bytes, so
				// one read fills the array.
				byte[] photo = new byte[in.available()];
				in.read(photo, 0, photo.length);
				images = Base64.encodeToString(photo, Base64.NO_WRAP);
			}
			Log.d("123", "images："+images);
			// Checked only after the photos are encoded; empty text shows a toast and nothing is
			// sent.
			if (editcontent.equals("")||editcontent.length()<1) {
				Toast.makeText(getApplicationContext(), "请输入纠错信息", Toast.LENGTH_SHORT).show();
			}else {
				errorup();
			}
			break;
			
		default:
			break;
		}
	}	
	
	/**
	 * Runs on the worker thread started by errorup; posting to hd brings the reply back to the
	 * main thread, where views may be touched.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Text", editcontent);
			map.put("ParkingNo", parkno);
			map.put("UserID", userid);
			map.put("img", images);
			map.put("Lat", String.valueOf(Lat));
			map.put("Lng", String.valueOf(Lng));

			result = Posthttp.submitPostData(Loadurl.getSendError, map,"UTF-8");
			hd.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			try {
				NetResult net = FastJsonUtil.parseObject(result, NetResult.class);
				failure = net.getResult();
				// Only code "1" shows the server message and closes the screen; any other code
				// leaves it open without a toast, and a null or unparsable reply falls into the
				// catch.
				if (net.getCode().equals("1")) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	// 先只读尺寸，再按较小的缩放比例解码
	private Bitmap getBitmap(String filePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call fills only outWidth and outHeight and returns no
		// pixels.
		BitmapFactory.decodeFile(filePath, option);
		int oldHeight = option.outHeight;
		int oldWidth = option.outWidth;
		// Worked example: a 1200 by 800 image gives 4 for height and 6 for width, the smaller 4 is
		// used, and decoding yields about 300 by 200; sides under 200 pixels give 0, which the
		// decoder treats as 1.
		int ratioHeight = oldHeight / 200;
		int ratioWidth = oldWidth / 200;
		int ratio = ratioHeight > ratioWidth ? ratioWidth : ratioHeight;
		option.inSampleSize = ratio;
		option.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, option);
		return bm;
	}

}
