/*
 * A single shared object that receives navigation events and speaks guidance text and a few route
 * events through a cloud speech synthesizer. Every utterance passes through playText, which reads
 * the voiceOpen preference on each call with true as the default, so turning voice off takes
 * effect at the next line spoken. The other navigation callbacks and every synthesizer callback
 * are empty, present only because the two interfaces require them.
 */
package com.example.map;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.example.utils.PreferenceUtils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 导航语音：把导航引擎的播报文字读出来（设置里的语音开关 voiceOpen 打开时）。
 */
public class TTSController implements AMapNaviListener, SynthesizerListener {
	private static TTSController ttsManager;
	private final Context mContext;
	private final SpeechSynthesizer mTts;

	private TTSController(Context context) {
		// Keeps the application context, so the singleton does not hold on to the activity passed
		// in.
		mContext = context.getApplicationContext();
		SpeechUtility.createUtility(mContext, "appid=YOUR_IFLYTEK_APPID");
		mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
		mTts.setParameter("voice_name", "xiaoyan");
		mTts.setParameter("speed", "50");
		mTts.setParameter("volume", "80");
		mTts.setParameter("engine_type", "cloud");
	}

	public static TTSController getInstance(Context context) {
		if (ttsManager == null) {
			// Only the first caller's context is used; later contexts are ignored.
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	public void playText(String text) {
		if (PreferenceUtils.getPrefBoolean(mContext, "voiceOpen", true)) {
			mTts.startSpeaking(text, this);
		}
	}

	public void stopSpeaking() {
		mTts.stopSpeaking();
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		// The text type is ignored; every guidance text is spoken.
		playText(text);
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
		playText("路径计算失败，请检查网络或输入参数");
	}

	@Override
	public void onArriveDestination() {
		playText("到达目的地");
	}

	@Override
	public void onReCalculateRouteForYaw() {
		playText("您已偏航");
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		playText("前方路线拥堵，路线重新规划");
	}

	/**
	 * From here on the navigation callbacks do nothing; only guidance text, route failure, arrival
	 * and the two recalculations produce speech.
	 */
	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onArrivedWayPoint(int wayPointIndex) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo info) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo info) {
	}

	@Override
	public void onSpeakBegin() {
	}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
	}

	@Override
	public void onSpeakPaused() {
	}

	@Override
	public void onSpeakResumed() {
	}

	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {
	}

	/**
	 * Synthesis errors reported here are dropped.
	 */
	@Override
	public void onCompleted(SpeechError error) {
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	}
}
