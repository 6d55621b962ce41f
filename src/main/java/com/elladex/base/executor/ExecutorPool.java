/*
 * Lazily created singleton that runs AsyncTasks on one shared fixed pool of five threads instead
 * of AsyncTask's default executor.
 */
package com.elladex.base.executor;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 报警图片查询、下载等 AsyncTask 共用的线程池，最多同时执行 POOL_SIZE 个
 */
public class ExecutorPool {

    private static final int POOL_SIZE = 5;

    private static ExecutorPool instance;

    /**
     * Threads are created on demand up to POOL_SIZE; further tasks wait in the pool's unbounded
     * queue.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(POOL_SIZE);

    private ExecutorPool() {
    }

    public static synchronized ExecutorPool getInstance() {
        if (instance == null) {
            instance = new ExecutorPool();
        }
        return instance;
    }

    /**
     * 在线程池中执行 AsyncTask（不带参数），onPreExecute / onPostExecute 仍在主线程
     */
    @SuppressWarnings("unchecked")
    public void execute(AsyncTask task) {
        // AsyncTask requires this to be called on the main thread, and a task instance can be
        // executed only once.
        task.executeOnExecutor(executorService);
    }
}
