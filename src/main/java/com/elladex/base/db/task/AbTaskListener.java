package com.elladex.base.db.task;

/**
 * 任务监听器：get() 在线程池中执行，update() 在 Handler 所在线程执行
 */
public class AbTaskListener {

	public void get() {
	}

	public void update() {
	}
}
