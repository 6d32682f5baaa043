/*
 * Holds one saved call as a serializable record: caller name, phone, photo URI, a time and three
 * flags. VideoTo reads it back from a private file named "Call " plus a number, and uses only
 * isSound and isVibration to choose the ringtone and vibration.
 */
package us.CallaRo.VirtualGirl;

import java.io.Serializable;

public class CallData implements Serializable{

	private String name;
	private String phone;
	private String photoURI;
	private long time;
	private boolean sound;
	private boolean vibration;
	private boolean callLog;
	
	/**
	 * Leaves every field at its default: null strings, zero time and all flags false.
	 */
	public CallData(){}
	
	public CallData(String name,String phone,String photoURI,boolean sound,boolean vibration,boolean callLog,long time){
		
		this.name = name;
		this.phone = phone;
		this.photoURI = photoURI;
		this.sound = sound;
		this.vibration = vibration;
		this.callLog = callLog;
		this.time = time;

		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isVibration() {
		return vibration;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
