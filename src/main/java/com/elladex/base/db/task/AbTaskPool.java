/*
 * Runs task items on one shared fixed-size thread pool and delivers their results through a
 * Handler. execute submits a Runnable that calls the listener's get() on a pool thread, then posts
 * the item, and handleMessage calls update with a List, an object or nothing, according to the
 * listener's type. The pool and the handler are static and built once, so all callers share them.
 */
package com.elladex.base.db.task;

import android.os.Handler;
import android.os.Message;

import com.elladex.base.utils.AbAppUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AbTaskPool {

	private static final boolean D = false;
	private static String TAG = AbTaskPool.class.getSimpleName();

	private static AbTaskPool mAbTaskPool = null;

	private static int nThreads = 5;

	private static ExecutorService executorService = null;

	// Delivers finished task results to the listener on the handler's thread
	private static Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			AbTaskItem item = (AbTaskItem) msg.obj;

			if (item.getListener() instanceof AbTaskListListener) {
				((AbTaskListListener) item.getListener()).update((List) item.getResult());
			} else if (item.getListener() instanceof AbTaskObjectListener) {
				((AbTaskObjectListener) item.getListener()).update(item.getResult());
			} else {
				item.getListener().update();
			}
		}
	};

	protected AbTaskPool(int nThreads) {
		executorService = Executors.newFixedThreadPool(nThreads);
	}

	public static AbTaskPool getInstance() {
		return mAbTaskPool;
	}

	static {
		nThreads = AbAppUtil.getNumCores();
		// Pool size is five threads per core, so four cores give 20 threads.
		mAbTaskPool = new AbTaskPool(nThreads * 5);
	}

	public void execute(final AbTaskItem item) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					AbTaskListener listener = item.getListener();
					// With no listener nothing runs and no message is posted; an exception thrown
					// by get() also skips the update.
					if (listener != null) {
						listener.get();
						Message msg = handler.obtainMessage();
						msg.obj = item;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		executorService.submit(runnable);
	}

	public static ExecutorService getExecutorService() {
		return executorService;
	}

	public void shutdownNow() {
		if (!executorService.isTerminated()) {
			executorService.shutdownNow();
			listenShutdown();
		}
	}

	public void shutdown() {
		if (!executorService.isTerminated()) {
			executorService.shutdown();
			listenShutdown();
		}
	}

	public void listenShutdown() {
		try {
			// Blocks the caller, polling every millisecond, until all tasks have finished.
			while (!executorService.awaitTermination(1, TimeUnit.MILLISECONDS)) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
