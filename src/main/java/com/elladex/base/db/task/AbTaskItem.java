/*
 * Pairs a task listener with the result object that its background get() produces for its later
 * update() step.
 */
package com.elladex.base.db.task;

/**
 * AbTaskPool 执行的任务：监听器和执行结果
 */
public class AbTaskItem {

	private AbTaskListener listener;

	private Object result;

	public AbTaskItem(AbTaskListener listener) {
		this.listener = listener;
	}

	public AbTaskListener getListener() {
		return listener;
	}

	public Object getResult() {
		return result;
	}

	/**
	 * 在监听器的 get() 中设置，update 时取出
	 */
	public void setResult(Object result) {
		this.result = result;
	}
}
