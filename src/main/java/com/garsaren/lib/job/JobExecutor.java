/*
 * Wraps a ThreadPoolExecutor that uses a bounded queue of 10 tasks. It keeps a weak map from each
 * submitted Job to its Future, so jobs can be cancelled one at a time with remove or all at once
 * with purge. Threads are created with the given priority, and keepAliveTime is measured in
 * seconds. execute, purge and remove are package-private, so jobs reach the pool through
 * Job.start, Job.cancel or JobManager.
 */
package com.garsaren.lib.job;

import com.garsaren.lib.util.Logger;

import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class JobExecutor {
	protected static final String logTag = "ThreadPool";
	
	private ArrayBlockingQueue<Runnable> queue;
	/**
	 * Keys are held weakly, so a Job with no other references can drop out of the map. Every
	 * access is synchronized on the map itself.
	 */
	private WeakHashMap<Job, Future<?>> futures;
	private ThreadPoolExecutor pool;
	
	/**
	 * This constructor creates no pool.
	 */
	@SuppressWarnings("unused")
	private JobExecutor() {
		futures = new WeakHashMap<Job, Future<?>>();
		queue = new ArrayBlockingQueue<Runnable>(10);
	}
	
	public JobExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, final int priority) {
		futures = new WeakHashMap<Job, Future<?>>();
		queue = new ArrayBlockingQueue<Runnable>(10);
		pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, queue, 
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r);
						t.setPriority(priority);
						return t;
					}
				},
				new RejectedExecutionHandler() {
					// A task is rejected when the queue already holds 10 tasks and maxPoolSize
					// threads are busy. This handler removes it without throwing, so submit
					// returns normally and that job does not run.
					@Override
					public void rejectedExecution(Runnable r, ThreadPoolExecutor exec) {
						exec.remove(r);
					}
					
				});
	}
	
	
	void execute(Job job) {
		if(job == null) {
			return;
		}
		
		Logger.debug(logTag, "Put " + job.getName() + " into thread pool!");
		Future<?> future = pool.submit(job.getRunnable());
		// The executor is attached only after submit has returned.
		job.setExecutor(this);
		synchronized(futures) {
			futures.put(job, future);
		}
	}
	
	/**
	 * pool.purge drops cancelled tasks, queue.clear drops tasks still waiting, and then every
	 * tracked Future is cancelled with interruption before the map is emptied.
	 */
	void purge() {
		pool.purge();
		queue.clear();
		synchronized(futures) {
			if(!futures.isEmpty()) {
				Iterator<Job> iterator = futures.keySet().iterator();
				while(iterator.hasNext()) {
					Job key = iterator.next();
					Future<?> future = futures.get(key);
					Logger.debug(logTag, "Purge thread pool, " + key.getName() + " removed!");
					if(future != null){
						future.cancel(true);
					}
				}
				futures.clear();
			}
		}
	}
	
	/**
	 * The Future is cancelled with interruption, so a running job may be interrupted. Clearing the
	 * job's executor makes later start or cancel calls do nothing for that executor.
	 */
	void remove(Job job) {
		if(job != null) {
			Future<?> future;
			synchronized(futures) {
				future = futures.remove(job);
			}
			if(future != null) {
				future.cancel(true);
			}
			pool.remove(job.getRunnable());
			job.setExecutor(null);
		}
	}

	public void shutdown() {
		purge();
		// The pool is cleared before it stops, so waiting tasks are dropped rather than run during
		// shutdown.
		pool.shutdown();
	}

}
