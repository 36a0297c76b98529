/*
 * A plain serializable record of a person. It is sent as an intent extra when a passenger is
 * added, and the history adapter lists it. equals and hashCode compare date of birth, the three
 * names, nationality and salutation. They ignore _id and the two ident fields, so records that
 * differ only in those fields are equal.
 */
package com.quanera.easylipad.app;

import java.io.Serializable;
import java.util.Date;

public class PersonDetails implements Serializable {
    /**
     * Fixes the version of the serialized form, which matters because the record travels as a
     * Serializable intent extra.
     */
    private static final long serialVersionUID = 1L;

    {
		// This instance initializer leaves _id null; new records built on submit in
		// PassengerFragment start out this way.
		_id = null;
	};

	public Long _id;

	public String name_first, name_middle, name_last;
	public String salutation, nationality, ident_type, ident_number;
	public Date date_of_birth;

	@Override
	public int hashCode() {
		// Uses the usual multiply-by-31 scheme with null mapped to 0. Example: with all six fields
		// null, the result is 31^6 = 887503681.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date_of_birth == null) ? 0 : date_of_birth.hashCode());
		result = prime * result + ((name_first == null) ? 0 : name_first.hashCode());
		result = prime * result + ((name_last == null) ? 0 : name_last.hashCode());
		result = prime * result + ((name_middle == null) ? 0 : name_middle.hashCode());
		result = prime * result + ((nationality == null) ? 0 : nationality.hashCode());
		result = prime * result + ((salutation == null) ? 0 : salutation.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the same six fields as hashCode, so equal objects always hash equally.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PersonDetails other = (PersonDetails) obj;
		if (date_of_birth == null) {
			if (other.date_of_birth != null)
				return false;
		} else if (!date_of_birth.equals(other.date_of_birth))
			return false;
		if (name_first == null) {
			if (other.name_first != null)
				return false;
		} else if (!name_first.equals(other.name_first))
			return false;
		if (name_last == null) {
			if (other.name_last != null)
				return false;
		} else if (!name_last.equals(other.name_last))
			return false;
		if (name_middle == null) {
			if (other.name_middle != null)
				return false;
		} else if (!name_middle.equals(other.name_middle))
			return false;
		if (nationality == null) {
			if (other.nationality != null)
				return false;
		} else if (!nationality.equals(other.nationality))
			return false;
		if (salutation == null) {
			if (other.salutation != null)
				return false;
		} else if (!salutation.equals(other.salutation))
			return false;
		return true;
	}

}
