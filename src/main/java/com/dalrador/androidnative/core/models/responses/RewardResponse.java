/*
 * Gson fills rewards from the "rewards" key rather than "data", next to the inherited paginator.
 */
package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.Reward;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * A list of available rewards in the response.
 */
public class RewardResponse extends BasePaginatedResponse {

	@SerializedName("rewards")
	public Reward[] rewards;

	@Override
	public String toString() {
		// The label reads "data=" even though the rewards array is what gets printed.
		return "RewardResponse{" +
				"data=" + Arrays.toString(rewards) +
				'}';
	}
}
