/*
 * Login failures as a list of error objects, each with status, code, title and detail.
 */
package com.dalrador.androidnative.base.models.responses;

import java.util.List;

public class LoginErrorResponse {

	public List<Error> errors;

	public class Error {

		public int status;
		public String code;
		public String title;
		public String detail;
	}
}
