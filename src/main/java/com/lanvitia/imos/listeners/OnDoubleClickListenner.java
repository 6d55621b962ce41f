package com.lanvitia.imos.listeners;

import android.view.View;

/**
 * Splits clicks into single and double by time. Each first click fires the single callback at
 * once, and a second click within 500 ms fires the double callback. Clicks at 0 and 300 ms give
 * single then double, while clicks at 0 and 700 ms give two singles.
 */
public abstract class OnDoubleClickListenner implements View.OnClickListener {
	private static final int DOUBLE_TIME=500;
	private long firClick;
	private int count;
	@Override
	public void onClick(View v) {
		count++;
		if(count==2){
			long secClick=System.currentTimeMillis();
			if(secClick-firClick<DOUBLE_TIME){
				onDoubleClickCallback();
				firClick=0;
				count=0;
			}else{
				onSingleClickCallback();
				firClick=System.currentTimeMillis();
				count=1;
			}
		}else{
			firClick=System.currentTimeMillis();
			onSingleClickCallback();
		}
	}
	public abstract void onDoubleClickCallback();
	public abstract void onSingleClickCallback();

}
