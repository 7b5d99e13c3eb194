/*
 * Animated loading view that decodes a GIF resource (R.drawable.wait by default) with GifDecoder
 * and draws its frames in turn at a fixed position near the screen centre. setGifStream reads the
 * stream and computes that position from frame 1's size, so it must run before onDraw; the
 * constructor does this.
 */
package com.cn.melvono.zenrolia.uibase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.cn.melvono.zenrolia.R;

import java.io.InputStream;

public class GifView extends View {
	 InputStream is=null;
	 Context context=null;
	 GifDecoder gif=new GifDecoder();
	 int viewWidth,viewHeight;
	 int screenWidth,screenHeight;
	 int centerX,centerY;
	 int drawX,drawY;
	 int frame=0;
	 int frameCount=0;
	 Bitmap progress = null;
	 Paint mPaint = null;
	public GifView(Context context) {
		super(context);
		// The context is kept because setGifStream casts it to Activity to read the display size,
		// so only an Activity may construct this view.
		this.context=context;
		mPaint = new Paint();
		setGifResourse(R.drawable.wait);
	}
	public void setGifResourse(int id)
	{
		this.setGifStream(this.getResources().openRawResource(id));
	}
	public void setGifStream(InputStream is)
	{
		gif.read(is);
		frameCount=gif.getFrameCount();
		Bitmap bm = gif.getFrame(1);
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		
		screenWidth = display.getWidth();
		// The position uses the screen, not the view: with a 1080x1920 display and a 100x100
		// frame, the centre is (540, 947) and drawing starts at (490, 897).
		screenHeight = display.getHeight() - 25;
		viewWidth = this.getWidth()==0?screenWidth:this.getWidth();
		viewHeight = this.getHeight()==0?screenHeight:this.getHeight();
		
		centerX = screenWidth /2; 
		centerY = screenHeight /2; 
		
		drawX = centerX - bm.getWidth() /2;
		drawY = centerY - bm.getHeight() /2;		
	}
	public int getViewWidth()
	{
		// Reports the first frame's size, not this view's measured size.
		return gif.getFrame(1).getWidth();
	}
	public int getViewHeight(){
		return gif.getFrame(1).getHeight();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		progress = gif.getFrame(frame);
		Paint paint = mPaint;
		frame++;
		// frame is incremented before the modulo, so the first draw shows frame 1, and a 10-frame
		// GIF cycles through 1 to 9 and then 0; frameCount must not be zero.
		int relTime = frame % frameCount;
		progress = gif.getFrame(relTime);
		canvas.drawBitmap(progress,drawX,drawY,paint);
		// The next frame is drawn 150 ms later, without holding the UI thread, so the loop runs
		// while the view is drawn.
		postInvalidateDelayed(150L);
	}
}
