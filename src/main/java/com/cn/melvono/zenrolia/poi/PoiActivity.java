package com.cn.melvono.zenrolia.poi;

import android.app.Activity;

/**
 * Empty activity with no layout or behavior of its own.
 */
public class PoiActivity extends Activity{
}
