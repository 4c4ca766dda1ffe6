/*
 * Registration failures keyed by field, where each entry is a list of objects carrying a message
 * and a code instead of plain strings.
 */
package com.dalrador.androidnative.base.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegistrationErrorResponse {

	@SerializedName("errors")
	public Errors errors;

	public class Errors {

		@SerializedName("first_name")
		public List<FieldError> firstName;

		@SerializedName("last_name")
		public List<FieldError> lastName;

		/**
		 * Gson reads this from the __all__ key, so only the annotation ties the Java name all to
		 * the wire format.
		 */
		@SerializedName("__all__")
		public List<FieldError> all;

		@SerializedName("display_username")
		public List<FieldError> displayUsername;

		@SerializedName("supporter_code")
		public List<FieldError> supporterCode;

		public List<FieldError> email;
		public List<FieldError> password1;
		public List<FieldError> password2;
		public List<FieldError> birthday;
		public List<FieldError> terms;
	}

	/**
	 * Shared by every field list above; either part may be null when the server omits it.
	 */
	public class FieldError {

		public String message;
		public String code;
	}
}
