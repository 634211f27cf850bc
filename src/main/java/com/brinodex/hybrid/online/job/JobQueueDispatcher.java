/*
 * Queues jobs and runs them in insertion order against one connection and one shared JobContext
 * buffer. dealQueue reports the pending count to the callback, then drains the queue under its
 * lock.
 */
package com.brinodex.hybrid.online.job;

import com.brinodex.hybrid.online.IConnection;
import com.brinodex.hybrid.online.ValueCheckCallback;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class JobQueueDispatcher implements JobUnitDealer {

	private JobContext context = new JobContext();
	private List<JobUnit> queue = Collections.synchronizedList(new LinkedList<JobUnit>());
	private ValueCheckCallback callback;
	private IConnection connect;

	public JobQueueDispatcher(IConnection connect, ValueCheckCallback callback) {
		this.connect = connect;
		this.callback = callback;
	}

	public boolean dealQueue() {
		synchronized (queue) {
			int size = queue.size();
			callback.onValue(size);
			if (size == 0) return false;
			// Size is rechecked on each pass, so a job that enqueues on this thread (the lock is
			// reentrant) runs in the same drain.
			while (queue.size() > 0) {
				JobUnit unit = queue.remove(0);
				unit.doJob(connect, context);
			}
			return true;
		}
	}

	@Override
	public void addJobUnit(JobUnit jobUnit) {
		synchronized (queue) {
			queue.add(jobUnit);
		}
	}

	/**
	 * Runs the job immediately without taking the queue lock.
	 */
	public void directDoJob(JobUnit jobUnit) {
		jobUnit.doJob(connect, context);
	}
}
