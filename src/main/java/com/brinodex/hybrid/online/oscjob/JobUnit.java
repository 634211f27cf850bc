/*
 * Unit of oscilloscope work that talks through a GetDataRun.
 */
package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.model.define.object.GetDataRun;

public interface JobUnit
{
	void doJob(GetDataRun gdr);
}
