/*
 * Holds the update reply that Gson fills from JSON by field name. The two int fields carry yes/no
 * flags, where any nonzero value reads as true through forceUpdate and newVersionUpdate.
 */
package com.brinodex.hybrid.controller.update;

public class AppUpdateInfo {
		  public int new_version_update ;//bool
		  public int force_update ;//boolean
		  public String new_version ;//mean new version
		  public String url;//download url

		  public AppUpdateInfo(){
			  init();  
		  }
		  public AppUpdateInfo(int new_version_update, int force_update,String new_version,String url) {
		  		  super();
		  		  this.new_version_update = new_version_update;
		  		  this.force_update = force_update;
		  		  this.new_version = new_version;
		  		  this.url = url;	
		  		  init();
		  }
		  
		  public String toString(){
			return  new_version+","+new_version_update+url;
			  
		  }
		  public boolean forceUpdate(){
			  return force_update!=0;
		  }
		  public boolean newVersionUpdate(){
			  return new_version_update!=0;
		  }
		  public String newVersion(){
			  return new_version;
		  }
		  /**
		   * Empty hook that both constructors call; a subclass can override it to set defaults
		   * after the fields are assigned.
		   */
		  protected void init(){
		  }
	}
