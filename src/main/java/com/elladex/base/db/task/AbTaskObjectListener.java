/*
 * Listener variant whose update receives the task's result as one object.
 */
package com.elladex.base.db.task;

/**
 * 结果是 Object 的任务监听器
 */
public abstract class AbTaskObjectListener extends AbTaskListener {

	public abstract void update(Object obj);
}
