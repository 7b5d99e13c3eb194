/*
 * Shows two pages, a city list and a download manager, in a ViewPager with a tab label for each.
 * init() builds both fragments once, and MyPagerAdapter hands out those same instances by
 * position. Tapping a label moves the pager. PageListener recolors the labels whenever a page is
 * selected, so a tap and a swipe end with the same highlight.
 */
package com.example.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;
import com.example.fragment.OfflineMapFragment;
import com.example.fragment.OfflinemanagementFragment;

public class OfflineActivity extends FragmentActivity implements View.OnClickListener{
	private MyActionBar invoicebar = null;
	private ViewPager viewpager = null;
	private TextView offline =null,management = null;
	private MyPagerAdapter pageradapter = null;
	private OfflineMapFragment map = null;
	private OfflinemanagementFragment  download =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		init();
		initbar();
	}
	private void init()
	{
		// Both fragments must exist before the adapter is set, because getItem returns these
		// fields.
		map = new OfflineMapFragment();
		download = new OfflinemanagementFragment();
		invoicebar = (MyActionBar) findViewById(R.id.offlinebar);
		viewpager = (ViewPager) findViewById(R.id.offlinepager);
		offline = (TextView)findViewById(R.id.offline_map);
		management = (TextView) findViewById(R.id.offline_management);
		pageradapter = new MyPagerAdapter(getSupportFragmentManager());
		viewpager.setAdapter(pageradapter);
		viewpager.setOnPageChangeListener(new PageListener());
		offline.setOnClickListener(this);
		management.setOnClickListener(this);
	}
	private void initbar() 
	{
		
		invoicebar.getTitle().setText("离线地图");
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				}
			}
		});
		
	}
	/**
	 * Only onPageSelected acts. It gives the selected page's label a green background and white
	 * text, and resets the other label to black text on a light background.
	 */
	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				offline.setBackgroundColor(Color.parseColor("#59E48E"));
				offline.setTextColor(Color.WHITE);
				management.setTextColor(Color.BLACK);
				management.setBackgroundColor(Color.parseColor("#FBFBFB"));
				break;
			case 1:
				management.setBackgroundColor(Color.parseColor("#59E48E"));
				management.setTextColor(Color.WHITE);
				offline.setTextColor(Color.BLACK);
				offline.setBackgroundColor(Color.parseColor("#FBFBFB"));
				break;
			}

			
		}
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * There are two titles, so getCount returns 2 and getItem and getPageTitle are asked only
		 * for positions 0 and 1.
		 */
		private final String[] TITLES = {
				"城市列表",
				"下载管理",
				};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/**
		 * Returns the fragment built in init() for this position instead of creating a new one;
		 * any other position would return null.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = map;
				break;
			case 1:
				fragment = download;
				break;				
			}
			return fragment;
		}
	}
	/**
	 * A label tap only sets the pager's page; the highlight then changes through PageListener.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.offline_map:
			viewpager.setCurrentItem(0);
		break;
		case R.id.offline_management:
			viewpager.setCurrentItem(1);
		break;
		}
	}
	
}
