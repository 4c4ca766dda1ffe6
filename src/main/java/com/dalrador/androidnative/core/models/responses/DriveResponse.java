package com.dalrador.androidnative.core.models.responses;

import com.dalrador.androidnative.core.models.DriveFile;

import java.util.List;

/**
 * The response from the Drive end point containing a list of drive file objects.
 */
@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
public class DriveResponse {
	// Not paginated, because the class does not extend BasePaginatedResponse.
	public List<DriveFile> data;

	// The folder trail to the current folder, as id/name pairs.
	public List<Path> path;

	// Stays 0 when the JSON has no "id" key.
	public int id;

	public class Path {
		public int id;
		public String name;
	}
}
