/*
 * Accepts job units for later execution.
 */
package com.brinodex.hybrid.online.job;

public interface JobUnitDealer {
	void addJobUnit(JobUnit jobUnit);
}
