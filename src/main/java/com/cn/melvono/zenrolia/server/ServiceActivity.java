/*
 * Shows the service menu, opens the matching screen when either the icon or the text label of an
 * entry is tapped, and starts the camera to record a video into external storage. A single
 * listener handles every tap and chooses what to do from the view id. When a recording starts, the
 * target path is kept in lastFileName so that onActivityResult can report it once the camera
 * returns.
 */
package com.cn.melvono.zenrolia.server;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.roadRescue.RoadRescueActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 服务界面功能块实现
 */
public class ServiceActivity extends Activity {
	private TextView titleTv,carBeauty,gasStation,roadRescue,jilu,findcartv;
	private ImageView imgBack,jiluyi,findcar;
	/**
	 * A single instance serves every clickable view on the screen, so the switch on view id is the
	 * only thing that tells taps apart.
	 */
	private ServiceOnclickListener serviceOnclickListener = new ServiceOnclickListener();
	private String tag = "ServiceActivity";
	/**
	 * Written only when a recording is requested and read in onActivityResult, so the success
	 * message names the file most recently requested.
	 */
	private String lastFileName;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_layout);
        titleTv = (TextView)findViewById(R.id.titleTextView);
        titleTv.setText("服务");
        imgBack = (ImageView)findViewById(R.id.imageBack);
        findcartv = (TextView)findViewById(R.id.findcar_text);
        jilu = (TextView)findViewById(R.id.jilu_text);
        roadRescue = (TextView)findViewById(R.id.road_rescue);
        carBeauty = (TextView)findViewById(R.id.car_beauty);
        gasStation = (TextView)findViewById(R.id.gas_Station);
        Log.i(tag, "输出了");
        // Each entry has a label and an icon, and both register the same listener so that either
        // one can be tapped.
        findcartv.setOnClickListener(serviceOnclickListener);
        jilu.setOnClickListener(serviceOnclickListener);
        imgBack.setOnClickListener(serviceOnclickListener);
        roadRescue.setOnClickListener(serviceOnclickListener);
        carBeauty.setOnClickListener(serviceOnclickListener);
        gasStation.setOnClickListener(serviceOnclickListener);
        
        findcar = (ImageView)findViewById(R.id.imgBtn_findcar);
        jiluyi = (ImageView)findViewById(R.id.imgBtn_jilu);
        findcar.setOnClickListener(serviceOnclickListener);
        jiluyi.setOnClickListener(serviceOnclickListener);
        findViewById(R.id.imgBtn_road_rescue).setOnClickListener(serviceOnclickListener);
        findViewById(R.id.imgBtn_car_beauty).setOnClickListener(serviceOnclickListener);
        findViewById(R.id.imgBtn_gas_Station).setOnClickListener(serviceOnclickListener);
    }
    
    private class ServiceOnclickListener implements View.OnClickListener{
    	
		@Override
		public void onClick(View v) {
		    Intent intent = new Intent();
		    
			switch(v.getId()){
			// Opens MainActivity as a new activity and leaves this one running, because it does
			// not call finish.
			case R.id.imageBack:
				intent.setClass(ServiceActivity.this, MainActivity.class);
				ServiceActivity.this.startActivity(intent);
				break;
			case R.id.imgBtn_findcar:		//服务界面计时寻车
			case R.id.findcar_text:
			     intent.setClass(ServiceActivity.this, TimeFindActivity.class);
			     ServiceActivity.this.startActivity(intent);
			     break;
			case R.id.imgBtn_road_rescue:	//服务界面道路救援
			case R.id.road_rescue:
			     intent.setClass(ServiceActivity.this, RoadRescueActivity.class);
			     // Sends the label's current text as titleName, so the title the next screen
			     // receives matches the entry that was tapped.
			     intent.putExtra("titleName", roadRescue.getText());
			     ServiceActivity.this.startActivity(intent);
			     break;
			case R.id.imgBtn_car_beauty:	//汽车美容
			case R.id.car_beauty:
			     // Car beauty and gas station open the same BaiduPOIActivity, and only the
			     // titleName extra differs between them.
			     intent.setClass(ServiceActivity.this, BaiduPOIActivity.class);
			     intent.putExtra("titleName", carBeauty.getText());
			     ServiceActivity.this.startActivity(intent);
			     break;
			case R.id.imgBtn_gas_Station:	//加油站
			case R.id.gas_Station:
			     intent.setClass(ServiceActivity.this, BaiduPOIActivity.class);
			     intent.putExtra("titleName", gasStation.getText());
			     ServiceActivity.this.startActivity(intent);
			     break;
			case R.id.imgBtn_jilu:
			case R.id.jilu_text:
			     Intent intent1 =new Intent();//调用摄像机录像
			     intent1.setAction("android.media.action.VIDEO_CAPTURE");
			     intent1.addCategory("android.intent.category.DEFAULT");
			     // The name has one-second resolution, so two recordings started within the same
			     // second share one path.
			     SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			     String date = simpleDateFormat.format(new Date());
			     // Places the file in the external storage root, named as the timestamp followed
			     // by 记录.mp4.
			     lastFileName = Environment.getExternalStorageDirectory()+"/"+date+"记录.mp4";
			     File file = new File(lastFileName);
			     // Any file already at that path is deleted before the camera is handed the URI.
			     if(file.exists()){
			    	 file.delete();
			     }
			     Uri uri = Uri.fromFile(file);
			     // EXTRA_OUTPUT tells the camera app to write the video to this file URI.
			     intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			     // Request code 0 is sent but never checked, because onActivityResult looks only
			     // at the result code.
			     ServiceActivity.this.startActivityForResult(intent1, 0);
			     break;
			}
		}
    }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only OK and CANCELED produce a toast, and any other result code is silently ignored.
    	switch(resultCode){
    	case Activity.RESULT_OK: //如果返回的结果是OK的话
        	Toast.makeText(ServiceActivity.this, "记录成功，已保持至"+lastFileName, Toast.LENGTH_LONG).show();
        	break;
    	case Activity.RESULT_CANCELED: //如果返回的结果是CANCELED的话
    		Toast.makeText(ServiceActivity.this, "您已取消录像拍摄~", Toast.LENGTH_LONG).show();
    		break;
        }
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
