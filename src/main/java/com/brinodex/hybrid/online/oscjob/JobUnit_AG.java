/*
 * Sends one text query through GetDataRun, normalises the reply, and stores it in the matching
 * string field of the shared AGScpiControl from Osc. The field is chosen by testing the command in
 * a fixed order, so the first match wins.
 */
package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.bean.AGScpiControl;
import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.object.GetDataRun;

public class JobUnit_AG implements JobUnit 
{
	private String sendcmd = null;
	protected String respon = null;
	
	public JobUnit_AG(String command) 
	{
		sendcmd = command;
	}

	protected void doPreparedArrayJob(GetDataRun gdr) 
	{
		AGScpiControl acl = Osc.getInstance().getAGScpiControl();
		
		respon = gdr.acceptScpiResponse(sendcmd);
		// A null reply, or one containing NULL, becomes an empty string; otherwise whitespace is
		// trimmed and every -> is removed.
		if(respon != null && !respon.contains("NULL"))
		{
			respon = respon.trim().replace("->", "");
		}
		else
		{
			respon = "";
		}

		System.out.println(respon);
		
		// FUNCtion? and CHANnel? need an exact match, while the rest use contains, so any command
		// ending in FREQuency? sets frequency whatever its prefix.
		if(sendcmd.equals(":FUNCtion?"))
		{
			acl.function = respon;
		}
		else if(sendcmd.contains("FREQuency?"))
		{
			acl.frequency = respon;
		}
		else if(sendcmd.contains("PERiod?"))
		{
			acl.period = respon;
		}
		else if(sendcmd.contains("AMPLitude?"))
		{
			acl.amplitude = respon;
		}
		else if(sendcmd.contains("OFFSet?"))
		{
			acl.offset = respon;
		}
		else if(sendcmd.contains("HIGHt?"))
		{
			acl.hightVolt = respon;
		}
		else if(sendcmd.contains("LOW?"))
		{
			acl.lowtVolt = respon;
		}
		else if(sendcmd.contains("DTYCycle?"))
		{
			acl.dtycycle = respon;
		}
		else if(sendcmd.contains("SYMMetry?"))
		{
			acl.symmetry = respon;
		}
		else if(sendcmd.contains("WIDTh?"))
		{
			acl.width = respon;
		}
		else if(sendcmd.contains("FILE?"))
		{
			acl.builtinwform = respon;
		}
		else if (sendcmd.equals(":CHANnel?")) {
			acl.channel = respon;
		}
		else if(sendcmd.contains("CH1?") || sendcmd.contains("CH2?"))
		{
			acl.chSw = respon;
		}
	}
	
	@Override
	public void doJob(GetDataRun gdr) {
		doPreparedArrayJob(gdr);
	}
}
