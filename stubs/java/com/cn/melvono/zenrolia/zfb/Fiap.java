/*
 * Stand-in for the Alipay (支付宝) client payment, a billing service that can't be had here: there is no Alipay
 * app or SDK to hand the order to, so every payment answers unpaid ("支付未完成"), as a payment the user never
 * confirms does. Only a test's own call may make it answer paid: the static switch paidForTests, which no app
 * code sets (set it back to false after the test).
 */
package com.cn.melvono.zenrolia.zfb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Fiap {
	/** Only for tests: true makes the next payments answer paid. */
	public static boolean paidForTests = false;
	private final Activity activity;

	public Fiap(Activity activity) {
		this.activity = activity;
	}

	/** Pays the amount in yuan; the answer comes back on the main thread as a toast. */
	public void android_pay(final double amount) {
		final boolean paid = paidForTests;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, paid ? "支付成功：" + amount + "元" : "支付未完成", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
