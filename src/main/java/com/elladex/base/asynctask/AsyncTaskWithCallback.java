/*
 * Lets a caller register one listener that is told when the task has ended, after the subclass's
 * own result handling, because subclasses do their work in onPostExecute and then call super.
 */
package com.elladex.base.asynctask;

import android.os.AsyncTask;

public abstract class AsyncTaskWithCallback<Params, Progress, Result> extends AsyncTask<Params,Progress,Result> {

	private static final boolean debug = true;

	//任务结束时的接口回调
	private OnFinishListener mOnFinishListener = null;

	public void setOnFinishListener(OnFinishListener onFinishListener){
		mOnFinishListener = onFinishListener;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if(mOnFinishListener!=null){
			mOnFinishListener.onFinish();
		}
	}

	public interface OnFinishListener{
		public void onFinish();
	}
}
