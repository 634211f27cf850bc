/*
 * Setters for channel position, timebase, voltbase and trigger position; every body is empty, so
 * calls change nothing.
 */
package com.brinodex.hybrid.model.define.object;

public class DeviceConsole{
    public void setPos0(int com,int pos){

    }

    public void setTimebaseIndex(int index){

    }

    public void setVoltbaseIndex(int com,int index){

    }

    public void setHorizontalTriggerPosition(int pos){

    }
}
