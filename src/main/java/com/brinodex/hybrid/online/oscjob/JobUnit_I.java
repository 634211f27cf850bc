/*
 * Sends raw command bytes through GetDataRun and keeps the raw reply in re_arr.
 */
package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.model.define.object.GetDataRun;

public class JobUnit_I implements JobUnit 
{
	private byte[] arr = null;
	protected byte[] re_arr = null;
	
	public JobUnit_I(byte[] command) 
	{
		arr = command;
	}

	protected void prepareJob() 
	{

	}
	
	protected void doPreparedArrayJob(GetDataRun gdr) 
	{
		re_arr = gdr.acceptScpiResponse(arr);
	}

	@Override
	public void doJob(GetDataRun gdr) 
	{
		doPreparedArrayJob(gdr);
	}
	
	public String getString()
	{
		// Call only after doJob: re_arr starts null, and it is decoded with the platform default
		// charset.
		return new String(re_arr);
	}
}
