/*
 * Base class for background work. Subclasses implement doWork. start hands the job to its
 * executor, which by default is the JobManager singleton. A pool thread then runs the shared
 * runnable: it calls doWork, sets finished, posts onComplete to the main thread, and removes the
 * job from the executor. cancel removes the job from the executor and sets a volatile flag that
 * doWork can poll through isCancelled. Exceptions from doWork and from onComplete are caught and
 * logged, so the completion steps still run after a failure.
 */
package com.garsaren.lib.job;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garsaren.lib.util.Logger;

public abstract class Job {
	protected static final String logTag = "Job";
	private static final int MSG_EXECUTE = 0x01;
	
	private static int jobCount = 0;
	private volatile boolean cancelled;
	/**
	 * Default names come from a static counter that is bumped once per instance; for example, the
	 * third Job created is named Job-2.
	 */
	private String name = "Job-" + String.valueOf(jobCount ++);
	private boolean finished;
	
	private JobExecutor executor = JobManager.getInstance();
	/**
	 * The timeout is 30 000 ms by default. Here it is only stored and returned.
	 */
	private int timeoutMillis = 30 * 1000;
	
	protected abstract void doWork() ;
	
	/**
	 * One handler on the main looper serves all jobs. Each message carries its Job in msg.obj.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EXECUTE:
				try {
					((Job) msg.obj).onComplete();
				}catch(Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
		}
	};
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				doWork();
				Logger.debug(logTag, name + " finished, bye!");
			}catch(Exception ex) {
				Logger.error(logTag, "job failed", ex);
			}
			
			// This runs whether or not doWork threw an exception.
			finished = true;
			mainHandler.sendMessage(mainHandler.obtainMessage(MSG_EXECUTE, Job.this));
			
			// The executor is null if remove or cancel has already detached the job.
			if(executor != null) {
				executor.remove(Job.this);
			}
		}
	};
	
	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	final protected void setExecutor(JobExecutor pool) {
		this.executor = pool;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void onStart() {
		
	}
	
	public void cancel() {
		if(executor != null) {
			executor.remove(this);
		}
		// The flag is set after removal. Removal cancels the job's Future with interruption, so a
		// running doWork may see an interrupt as well as the flag.
		cancelled = true;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * start does nothing once the executor has been cleared, for example after cancel or after the
	 * job finishes.
	 */
	public void start() {
		if(executor != null) {
			executor.execute(this);
		}
	}
	
	public boolean isFinished() {
		return finished;
	}

	protected void onComplete() {
		
	}

	public int getTimeoutMillis() {
		return timeoutMillis;
	}

	protected Runnable getRunnable() {
		return runnable;
	}
	
	@Override
	protected void finalize() throws Throwable {
		if(executor != null) {
			executor.remove(this);
		}
		super.finalize();
	}
	
}
