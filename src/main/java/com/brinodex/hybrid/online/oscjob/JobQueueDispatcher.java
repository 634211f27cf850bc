/*
 * Same FIFO queue as the online job dispatcher, but with no size callback; each job receives the
 * GetDataRun given at construction.
 */
package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.model.define.object.GetDataRun;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class JobQueueDispatcher 
{
	private List<JobUnit> queue = Collections.synchronizedList(new LinkedList<JobUnit>());
	GetDataRun gdr;
	public JobQueueDispatcher(GetDataRun gdr) {
		this.gdr = gdr;
	}
	
	public boolean dealQueue() 
	{
		synchronized (queue) 
		{
			int size = queue.size();
			// Returns false when nothing was queued, and true once all queued jobs, including ones
			// added during the drain, have run.
			if (size == 0) 
				return false;
			while (queue.size() > 0) 
			{
				JobUnit unit = queue.remove(0);
				unit.doJob(gdr);
			}
			return true;
		}
	}
	
	public void addJobUnit(JobUnit jobUnit) 
	{
		synchronized (queue) {
			queue.add(jobUnit);
		}
	}

	public void directDoJob(JobUnit jobUnit) 
	{
		jobUnit.doJob(gdr);
	}
}
