/*
 * Lists the comments for one parking lot in a paged pull-to-refresh list and lets the user post a
 * new one. The lot id comes from the intent; the user id and coordinates come from stored
 * preferences. Two background runnables post requests, store the raw replies in fields, then
 * signal the shared handler with what 0 for a page load and what 1 for a post. The handler fills
 * or extends the list behind the adapter, and a successful post resets to page 1 and reloads.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.CommentsModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.ParkdetailAdapter;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.utils.PreferenceUtils;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentsActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener{
	private MyActionBar invoicebar;
	private ParkdetailAdapter cadapter;
	private List<CommentsModel> comments;
	private XListView comments_list;
	/**
	 * Page asked for by the next load: onRefresh and a successful post reset it to 1, and
	 * onLoadMore increments it before loading.
	 */
	private int pagenum = 1;
	private ProgressBar comments_bar;
	private String result = null;
	private String upresult = null;
	/**
	 * Fallback toast texts; once a reply parses, they are replaced by the server's result string.
	 */
	private String failure = "加载失败";
	private String upfailure = "加载失败";
	private String parkno;//停车场ID
	private String userid;//用户userid
	private EditText release;
	private Button comment_btn;
	private String edtrelease;
	/**
	 * Read from preferences in onCreate with "0" as the default, and sent with every page request.
	 */
	double Lat ;
	double Lng ;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("UserID", userid);
				map.put("ParkingNo", parkno);
				map.put("PageNum", String.valueOf(pagenum));
				map.put("Lat", String.valueOf(Lat));
				map.put("Lng", String.valueOf(Lng));
				// A blocking post, hence the worker thread; the reply goes through the result
				// field, not through the message.
				result = Posthttp.submitPostData(Loadurl.getGetParkingCommentList, map, "UTF-8");
				hd.sendEmptyMessage(0);
		}
	};
	Runnable upRunnable = new Runnable() {
		@Override
		public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("UserID", userid);
				map.put("ParkingNo", parkno);
				map.put("CommentText", edtrelease);
				upresult = Posthttp.submitPostData(Loadurl.getAddParkingComment, map, "UTF-8");
				// Both runnables share one handler, and the what code tells it which reply field
				// to read.
				hd.sendEmptyMessage(1);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				comments_bar.setVisibility(View.GONE);
				// Reset on each page reply so a parse failure before the server message is read
				// shows the default text, not an earlier reply's message.
				failure = "加载失败";
				try {
				comments_list.setPullLoadEnable(true);
				NetResult ger = FastJsonUtil.parseObject(result, NetResult.class);
				failure = ger.getResult();
				// The envelope's result string is itself parsed as a JSON array of comments.
				List<CommentsModel> mlist = FastJsonUtil.parseArray(ger.getResult(), CommentsModel.class);
				// Page 1 replaces the list; later pages are appended.
				if (pagenum ==1) {
					comments.clear();
				}
				// Fewer than 10 items is treated as the last page; for example, 7 turns load-more
				// off, while 10 leaves it on so the next pull asks for the following page.
				if (mlist.size() < 10) {
					comments_list.setPullLoadEnable(false);
				}
				comments.addAll(mlist);
				cadapter.notifyDataSetChanged();
				comments_list.stopLoadMore();
				comments_list.stopRefresh();
				}catch (Exception e) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
					comments_list.setPullLoadEnable(false);
					comments_list.stopLoadMore();
					comments_list.stopRefresh();
				}
				break;
			case 1:
				try {
				NetResult ger = FastJsonUtil.parseObject(upresult, NetResult.class);
				Log.d("123", "ger:"+ger.toString());
				upfailure = ger.getResult();
				// On code 1 the input is cleared and page 1 is reloaded so the new comment
				// appears. Other codes change nothing and show no toast.
				if (ger.getCode().equals("1")) {
					release.setText("");
					pagenum =1;
					loadcomments();
					Toast.makeText(getApplicationContext(), upfailure, Toast.LENGTH_SHORT).show();
				}
				}catch (Exception e) {
					Toast.makeText(getApplicationContext(), upfailure, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		parkno=getIntent().getStringExtra("parkdetailno");
		// The default is an empty string, not null, so loadcomments' null check passes even when
		// no user is stored.
		userid=PreferenceUtils.getPrefString(getApplicationContext(), "UserID", "");
		Lat=Double.valueOf(PreferenceUtils.getPrefString(getApplicationContext(), "Lat", "0"));
		Lng=Double.valueOf(PreferenceUtils.getPrefString(getApplicationContext(), "Lng", "0"));
		Log.d("123", "parkno:"+parkno);
		init();
		initbar();
	}

	private void init() {
		invoicebar = (MyActionBar) findViewById(R.id.commentsbar);
        comments_list=(XListView) findViewById(R.id.comments_list);
        comments_bar=(ProgressBar) findViewById(R.id.comments_probar);
        release=(EditText) findViewById(R.id.release_prakcomments);
        comment_btn=(Button) findViewById(R.id.comment_btn);
        
        comments_list.setXListViewListener(this);
        comments_list.setPullLoadEnable(true);
        comments = new ArrayList<CommentsModel>();
		cadapter = new ParkdetailAdapter(getApplicationContext(), comments);
		comments_list.setAdapter(cadapter);
		// The first page load starts here, before onCreate reaches initbar; its reply arrives
		// later through the handler.
		loadcomments();//初始化数据加载评论列表
		comment_btn.setOnClickListener(this);
	}
	
	private void initbar() {
		invoicebar.getTitle().setText("停车场评论");
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener() {//标题栏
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
	
	private void loadcomments(){//加载评论列表，初始化及刷新数据适用
		if (userid!=null) {
			Thread td = new Thread(runnable);
			td.start();
		}
	}
	/**
	 * Called only after onClick has found non-empty text; the worker thread reads edtrelease when
	 * it runs.
	 */
	private void upcomments() {//发送评论
		Thread td = new Thread(upRunnable);
		td.start();
	}

	@Override
	public void onRefresh() {
		pagenum = 1;
		loadcomments();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the load, so at page 1 the request asks for page 2.
		pagenum++;
		loadcomments();
		
	}

	@Override
	public void onClick(View v) {
		Log.d("123", "点击");
		edtrelease=release.getText().toString().trim();
		if (edtrelease!=null  && (!"".equals(edtrelease))) {
			upcomments();
		}else {
			Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
		}
	}
}
