/*
 * Stand-in for the WeChat SDK (billing, plain). There is no WeChat app: a request sent with sendReq is answered at once
 * as WeChat answers, by starting the app's <package>.wxapi.WXPayEntryActivity with the answer in the Intent's extras;
 * handleIntent then hands the handler a BaseResp of the request's type with errCode -1 (failed), i.e. unpaid.
 * Test-only switch: WXAPIFactory.answerPaidForTests(true) makes later requests answer errCode 0 (paid) until it is set
 * back to false; no app code calls it.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
	private static boolean paid;

	private WXAPIFactory() {
	}

	/** For tests only: whether requests are answered as paid (errCode 0) instead of failed (-1). */
	public static void answerPaidForTests(boolean answerPaid) {
		paid = answerPaid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				String pkg = context.getPackageName();
				Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
				answer.putExtra("command", req.getType());
				answer.putExtra("errCode", paid ? 0 : -1);
				answer.putExtra("errStr", paid ? "" : "支付失败");
				if (!(context instanceof Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("command")) {
					return false;
				}
				final int type = intent.getIntExtra("command", 0);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra("errCode", -1);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
