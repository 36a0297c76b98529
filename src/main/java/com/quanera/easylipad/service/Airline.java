/*
 * Serializable value object for one carrier: code, display name, icon and an optional schedule
 * window. Equality and hashing use the code alone, so two instances with the same code but
 * different names count as the same key in hash sets and maps.
 */
package com.quanera.easylipad.service;

import java.io.Serializable;
import java.util.Calendar;

public class Airline implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;

	public String name;
	
	public String icon;

	public boolean validSchedule = true;

	public Calendar availableScheduleBegin = null;

	public Calendar availableScheduleEnd = null;

	@Override
	public String toString() {
		return "Airline [code=" + code + ", name=" + name + ", validSchedule=" + validSchedule + 
				", availableScheduleBegin=" + availableScheduleBegin + ", availableScheduleEnd=" +  
				 availableScheduleEnd + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		return result;	
		}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Airline other = (Airline) obj;
		// A null code is equal only to another null code; this matches hashCode, which maps a null
		// code to 0.
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		return true;
	}
	
	

}
