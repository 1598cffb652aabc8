/*
 * A lazily created, process-wide JobExecutor with 2 core threads, at most 8 threads, a 3-second
 * keep-alive and thread priority 5. getInstance uses double-checked locking on a volatile field.
 */
package com.garsaren.lib.job;

public class JobManager extends JobExecutor {
	protected static final String managerLogTag = "JobManager";
	
	private static final int MAX_THREADS = 8;	
	
	private JobManager() {
		super(2, MAX_THREADS, 3, 5);
	}
	
	private static volatile JobManager instance;
	
	public static JobManager getInstance() {
		if(instance == null) {
			synchronized(JobManager.class) {
				if(instance == null) {
					instance = new JobManager();
				}
			}
		}
		return instance;
	}

	public static void submit(Job job) {
		getInstance().execute(job);
	}
	
	/**
	 * After this call the shared instance stays shut down, and getInstance keeps returning it.
	 */
	public static void shutdownAll() {
		getInstance().shutdown();
	}
	
}
