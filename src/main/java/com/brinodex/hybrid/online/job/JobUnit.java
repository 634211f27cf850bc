/*
 * One unit of work, run with the connection and the shared buffer context.
 */
package com.brinodex.hybrid.online.job;

import com.brinodex.hybrid.online.IConnection;

public interface JobUnit {
	void doJob(IConnection connect, JobContext context);
}
