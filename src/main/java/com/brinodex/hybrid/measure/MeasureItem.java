/*
 * Plain bean with a name string and a boolean flag sw, read and written through getters and
 * setters after the no-argument constructor.
 */
package com.brinodex.hybrid.measure;

public class MeasureItem {
   private String name;
   private boolean sw;
    
   
   
    public String getName() {
    	return name;
    }



    public void setName(String name) {
    	this.name = name;
    }



    public boolean isSw() {
    	return sw;
    }



    public void setSw(boolean sw) {
    	this.sw = sw;
    }



    public MeasureItem(){
        
    }
    
    
}
