/*
 * Listener variant whose update receives the task's result as a list.
 */
package com.elladex.base.db.task;

import java.util.List;

/**
 * 结果是 List 的任务监听器
 */
public abstract class AbTaskListListener extends AbTaskListener {

	public abstract void update(List<?> paramList);
}
