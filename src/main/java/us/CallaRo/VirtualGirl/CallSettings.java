/*
 * Holds call settings with the same fields as CallData plus a light flag. The constructor sets
 * every field once and there are no setters, so an instance never changes after it is built. It is
 * Serializable with a fixed serialVersionUID.
 */
package us.CallaRo.VirtualGirl;

import java.io.Serializable;

public class CallSettings implements Serializable{
	
	/**
	 * The fixed id lets stored instances deserialize across builds, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String phone;
	private String photoURI;
	private boolean sound;
	private boolean vibration;
	private boolean callLog;
	private long time;
	private boolean light;
	
	public CallSettings(String name,String phone,String photoURI,boolean sound,boolean vibration,boolean callLog,long time,boolean light){
		
		this.name = name;
		this.phone = phone;
		this.photoURI = photoURI;
		this.sound = sound;
		this.vibration = vibration;
		this.callLog = callLog;
		this.time = time;
		this.light = light;
		
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhotoURI() {
		return photoURI;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isVibration() {
		return vibration;
	}

	public boolean isCallLog() {
		return callLog;
	}

	public long getTime() {
		return time;
	}
	
	public boolean getLight(){
		return light;
	}
	
}
