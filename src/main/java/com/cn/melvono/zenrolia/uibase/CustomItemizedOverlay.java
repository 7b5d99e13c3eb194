/*
 * Shows a popup bubble over a tapped map marker, filled with details fetched from the server.
 * onTap(int) stores the tapped item and its point, centres the map on it and calls getParkDetail,
 * which sends the item's snippet as the id; the reply fills detailMap, and initPopView then builds
 * and shows the bubble. The bubble's first button either books through yuDing or starts
 * navigation, depending on the returned state, and the second opens the detail screen; both read
 * the item field at click time, so they act on the last tapped marker. A tap elsewhere on the map
 * hides the bubble, and failed requests are retried before a toast appears.
 */
package com.cn.melvono.zenrolia.uibase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.ParkDetailActivity;
import com.cn.melvono.zenrolia.main.PerIndentActivity;
import com.cn.melvono.zenrolia.main.RegistActivity;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
       public  MapView mapView = null;
      private Context mContext;
      /**
       * Point of the last tapped item; set by onTap(int), used to place the bubble, and checked by
       * onTap(GeoPoint) to see whether any marker has been tapped yet.
       */
      private GeoPoint point;
      private OverlayItem item = null;
      /**
       * Filled by the latest detail response and read by initPopView with toString. Name,
       * emptynum, price and state must all be present before the popup is built.
       */
      private Map<String, Object> detailMap = new HashMap<String, Object>();
      /**
       * Number of retries made for the current detail request; reset to 0 on any reply and again
       * after giving up.
       */
      private int connect = 0;
      protected SharedPreferences userInfo;

       private View mPopupView;       
    /**
     * 气泡的弹出窗口对象
     */
    public static PopupOverlay   mPopupOverlay = null;
   
    public CustomItemizedOverlay(Context context, Drawable defaultMarker, MapView mapView) {
        super(defaultMarker,mapView);

        this.mContext = context;
        this.mapView = mapView;
        // Preferences are opened once here; yuDing later checks them for a stored customerId.
        userInfo = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @Override
    protected boolean onTap(int index) {
        // Item and point are kept in fields because the asynchronous detail request and the
        // bubble's buttons read them later.
        item = getItem(index);
        point = item.getPoint();
        MapController mMapController = mapView.getController();
        mMapController.animateTo(point);
        getParkDetail();
        
        super.onTap(index);
        // True marks the marker tap as handled by this overlay.
        return true;
    }
     
//    点击地图时关闭已打开的气泡
    @Override
    public boolean onTap(GeoPoint pt, MapView mapView) {
    	super.onTap(pt, mapView);
    	boolean closed = false;
        // point stays null until a marker has been tapped, so map taps before that hide nothing;
        // closed is true only when a bubble was actually hidden.
        if (point != null && mPopupOverlay != null) {
            mPopupOverlay.hidePop();
            // The popup field is static, so clearing it affects every instance, and a second map
            // tap then finds nothing to hide.
            mPopupOverlay = null;
            closed = true;
        }
        return closed;
    }    
    /**
     * 初始化顶部气泡
     */
   
    private void initPopView(){
        mPopupView = LayoutInflater.from(mContext).inflate(R.layout.popurwindows, null);
        // Fixed 200 by 50 pixel layout params, the same on every screen.
        mPopupView.setLayoutParams(new ViewGroup.LayoutParams(200,50));
        TextView name = (TextView) mPopupView.findViewById(R.id.pop_name);
        TextView emptyNum = (TextView) mPopupView.findViewById(R.id.pop_emptyNum);
        TextView price = (TextView) mPopupView.findViewById(R.id.pop_price);
        
        name.setText(detailMap.get("name").toString());
        emptyNum.setText("空车位:" + detailMap.get("emptynum").toString());
        price.setText(detailMap.get("price").toString());
        
        TextView yuding = (TextView) mPopupView.findViewById(R.id.yuding);
        TextView xiangqing = (TextView) mPopupView.findViewById(R.id.xiangqing);
        
        final String depotState = detailMap.get("state").toString();
        // Only USER_S_004 and USER_S_001 change the first button's label; any other state keeps
        // the text from the layout.
        if("USER_S_004".equals(depotState)){
        	yuding.setText(mContext.getResources().getString(R.string.yuDingTxt));
        }else if("USER_S_001".equals(depotState)){
        	yuding.setText(mContext.getResources().getString(R.string.navigationTxt));
        }
      
        yuding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Any state other than USER_S_004 falls through to navigation, including states
            	// whose label was left unchanged above; the stored coordinates are parsed as
            	// doubles only at click time.
            	if("USER_S_004".equals(depotState)){
            		yuDing();
            	}else{
            		startNavigator(Double.parseDouble(detailMap.get("longitude").toString()), Double.parseDouble(detailMap.get("latidute").toString()),
            				 detailMap.get("name").toString());
            	}
            }            
        });
        
        xiangqing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               Intent intent = new Intent(mContext, ParkDetailActivity.class);
               // item is read when the button is clicked, not when the bubble was built.
               intent.putExtra("id", item.getSnippet());
               mContext.startActivity(intent);
            }            
        });
        
        // Clicks on the bubble body itself are ignored; only the two text views act.
        PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int arg0) {
			}
		};
	    mPopupOverlay = new PopupOverlay(mapView, popListener);
	    // The offset is height/9 - height/16 with integer division; for a 1600-pixel height that
	    // is 177 - 100 = 77.
	    mPopupOverlay.showPopup(mPopupView, point, BaseApplication.height/9 - BaseApplication.height/16);

    }
    
    /**
     * 预订
     */
    private void yuDing() {
    	// Without a stored customerId the registration screen opens instead of the booking screen.
    	if (userInfo.getString("customerId",null) == null) {
			Intent intent = new Intent(mContext,
					RegistActivity.class);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, PerIndentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", item.getSnippet());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
    }
    
    /**
     * 导航
     * @param endlon
     * @param endlat
     * @param name
     */
    private void startNavigator(double endlon, double endlat, String name) {
	    // A new service is created for each request; the context passed on must be an Activity,
	    // because NavigatorService casts it.
	    NavigatorService navigatorService = new NavigatorService();
	    navigatorService.startNavigator(mContext, endlon, endlat, name); 
    }
    
    
    /**
     * 获取停车场信息详情，失败时最多重试三次
     */
    private void getParkDetail(){
    	
        RequestParams params = new RequestParams();
        // The tapped marker's snippet is sent as the id parameter.
        params.put("id", item.getSnippet().toString());
        
        HttpUtil.get("http://203.0.113.10:8080/PM/depot/Depot_appGetById.action", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String string) {
				// Any reply resets the retry count, even one that reports failure.
				connect = 0;
				try {
					JSONObject jsonObj = new JSONObject(string);
					// A Boolean false success flag ends handling here, so no bubble is shown; a
					// missing flag throws and is caught below, after which the price check still
					// runs.
					if(jsonObj.get("success").equals(false))
						return;
					JSONArray jsonArray = jsonObj.getJSONArray("results");  
					// Every element writes the same keys, so with several results the last one's
					// values win; an element that throws midway leaves only its earlier keys
					// updated.
					for(int i=0;i<jsonArray.length();i++){
						try {
							detailMap.put("name", jsonArray.getJSONObject(i).getString("name"));
							detailMap.put("emptynum", jsonArray.getJSONObject(i).getString("emptyNum"));
							detailMap.put("state", jsonArray.getJSONObject(i).getString("state"));
							detailMap.put("latidute", jsonArray.getJSONObject(i).getString("latidute"));
							detailMap.put("longitude", jsonArray.getJSONObject(i).getString("longitude"));							
							BigDecimal price = new BigDecimal(jsonArray.getJSONObject(i).getString("calcPrice"));
			                // BigDecimal.compareTo returns -1, 0 or 1, so anything other than 1
			                // means a price of zero or less, shown as free; for example, calcPrice
			                // 5.0 with calcUnit h gives ￥5.0/h.
			                if(price.compareTo(new BigDecimal(0)) != 1){
			                	detailMap.put("price", "免费");			            	
			                }else{
			                	detailMap.put("price", "￥" + price + "/" + jsonArray.getJSONObject(i).getString("calcUnit"));
			                }
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Shown once the map holds every field (price is put last), so not after a first
				// reply that lacked one.
				if (detailMap.containsKey("price")) {
					initPopView();
				}
			}
			
			@Override
			public void onFailure(Throwable e, String data) {
				// The first failure moves connect from 0 to 1 and the third moves it to 3; the
				// fourth finds 3, so at most four requests go out before the toast.
				if(connect < 3){
					connect++;
					// The retry reads the item field again, so a marker tapped in the meantime
					// changes which id is retried.
					getParkDetail();
				}else{
					connect = 0;
					Toast.makeText(mContext, "连接失败，请稍后重试~", Toast.LENGTH_LONG).show();
				}				
			}
		});
	
    }

}
