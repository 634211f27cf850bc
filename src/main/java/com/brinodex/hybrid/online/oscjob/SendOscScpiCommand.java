/*
 * Builds text commands for the oscilloscope and queues each one as a JobUnit_I on the dispatcher;
 * nothing is sent until the dispatcher drains its queue. Index overloads look up the scale string
 * in the current device's tables before formatting. Logging of each command is off by default.
 */
package com.brinodex.hybrid.online.oscjob;

import com.brinodex.hybrid.controller.Osc;
import com.brinodex.hybrid.model.define.util.VLog;

public class SendOscScpiCommand 
{
	JobQueueDispatcher jqd;
	VLog vLog;
	public SendOscScpiCommand(JobQueueDispatcher jqd) 
	{
		this.jqd = jqd;
		this.vLog = new VLog();
		// Set on to true to echo every outgoing command to standard output.
		vLog.on = false;
	}
	
	public void sendVbScale(int chIndex, int vbscaleIndex) 
	{
		String vbscale = Osc.getInstance().getCurrent().deviceInfo.txtVoltbase[vbscaleIndex];
		sendVbScale(chIndex , vbscale);
	}
	public void sendVbScale(int chIndex, String vbscale) 
	{
		// Example: chIndex 2 and "1V" give :CH2:SCALe 1V.
		sendCMD(":CH" + chIndex + ":SCALe " + vbscale);
	}
	public void sendTbScale(int tbscaleIndex) 
	{
		String tbscale = Osc.getInstance().getCurrent().deviceInfo.Timebase[tbscaleIndex];
		sendTbScale(tbscale);
	}
	public void sendTbScale(String tbscale) 
	{
		sendCMD(":Horizontal:SCALe " + tbscale);
	}
	public void sendCMD(String s) 
	{
		vLog.logln(s);
		// getBytes encodes with the platform default charset.
		sendCMD(s.getBytes());
	}
	public void sendCMD(byte[] arr) 
	{
		jqd.addJobUnit(new JobUnit_I(arr));
	}
	
	public void sendMoveOffset_x(float mov_x)
	{
		// Floats print in Java's default form, so 1.5f becomes :Horizontal:Move 1.5.
		sendCMD(":Horizontal:Move "+ mov_x );
	}
	
	public void sendMoveOffset_y ( int chIndex, float mov_y)
	{
		sendCMD(":CH" + chIndex + ":Move " + mov_y);
	}
	
	public void sendOffset_x(float mov_x)
	{
		sendCMD(":Horizontal:OFFSet "+ mov_x );
	}
	
	public void sendOffset_y ( int chIndex, float mov_y)
	{
		sendCMD(":CH" + chIndex + ":OFFSet " + mov_y);
	}
	
	public void sendTriggerLevel ( int chIndex, String triggerLevel)
	{
		sendCMD(":TRIGger:SINGle:EDGe:LEVel " + triggerLevel);
	}
	
	public void sendChannelOnOff ( int chIndex, String status)
	{
		sendCMD(":CH"+chIndex+":display "+status);
	}

	public void sendTriggerType(String type) {
		sendCMD(":TRIGger:TYPE " + type);
	}

	public void sendTriggerMode(String modeStr) {
		sendCMD(":TRIGger:SINGle:MODE " + modeStr);
	}
	
	public void sendTriggerSource(int chIndex) {
		// Channel 2 yields :TRIGger:SINGle:SOURce CH2.
		sendCMD(":TRIGger:SINGle:SOURce CH" + chIndex);
	}

	/**
	 * Sends the ":ack on" command.
	 */
	public void sendAck(){
		sendCMD(":ack on");
	}

	/**
	 * Sends ":RUNNing " followed by the given state.
	 * @param state  run state
	 */
	public void sendRunStop(String state) {
		sendCMD(":RUNNing " + state);
	}
}
