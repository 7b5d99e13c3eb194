/*
 * Callback with one method that receives a string id and a boolean status.
 */
package com.cn.melvono.zenrolia.uibase;

public interface OnChangedListener {
	void OnChanged(String id, boolean status);
}
