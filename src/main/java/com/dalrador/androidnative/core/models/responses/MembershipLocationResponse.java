/*
 * Gson fills data with membership locations from the "data" key, alongside the paginator inherited
 * from the base response.
 */
package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.MembershipLocation;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * A response model for membership locations
 */
@SuppressWarnings("FieldCanBeLocal")
public class MembershipLocationResponse extends BasePaginatedResponse {

	@SerializedName("data")
	public MembershipLocation[] data;

	/**
	 * Arrays.toString prints "null" instead of throwing when data was never filled.
	 */
	@Override
	public String toString() {
		return "MembershipLocationResponse{" +
				"data=" + Arrays.toString(data) +
				'}';
	}
}
