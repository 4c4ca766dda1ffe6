package com.dalrador.androidnative.core.util;

import android.content.Context;

import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.StatActionTypes;
import com.dalrador.androidnative.core.enums.StatContentTypes;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.HashMap;

import okhttp3.Headers;

public class StatUtils {

  // Cannot instantiate
  private StatUtils() {
    throw new InstantiationError("Instances of this class are not allowed.");
  }

  /**
   * Given the content type, action and id
   * (and if this action occurred on a group),
   * post the stat to dalrador.
   *
   * @param context context
   * @param contentType type of content.
   * @param actionType type of action that occurred.
   * @param contentId integer id of the content.
   * @param group the group associated with content.
   */
  public static void trackStat(Context context, final StatContentTypes contentType,
                               StatActionTypes actionType, int contentId, Group group) {
    // A null group maps to the -1 sentinel, which selects the non-group endpoint.
    if (group != null) {
      trackStat(context, contentType, actionType, contentId, group.id);
    } else {
      trackStat(context, contentType, actionType, contentId, -1);
    }
  }

  /**
   * Given the content type, action and id
   * (and if this action occurred on a group),
   * post the stat to dalrador.
   *
   * @param context context
   * @param contentType type of content.
   * @param actionType type of action that occurred.
   * @param contentId integer id of the content.
   * @param groupId the integer id of the group associated with content, or -1 for none.
   */
  public static void trackStat(Context context, final StatContentTypes contentType,
                               StatActionTypes actionType, int contentId, int groupId) {

    // A groupId of -1 posts to the general stat endpoint; any other value posts to the group
    // endpoint.
    String endpoint = groupId != -1 ? Endpoints.Companion.trackGroupStat(
        contentType.toString(), contentId, groupId) : Endpoints.Companion.trackStat(
            contentType.toString(), contentId);
    HashMap<String, Object> params = new HashMap<>();

    params.put("action", actionType.toString());

    // The request is fire-and-forget: success is ignored, and failure is only reported with the
    // server body attached.
    Request.post(context, endpoint, params, new CustomHttpResponseHandler() {
      @Override
      protected void onSuccess(int statusCode, Headers headers, String responseBody) {
      }

      @Override
      protected void onFailure(int statusCode, Headers headers, String responseBody) {
        HashMap customParams = new HashMap<>();
        customParams.put("server_error", responseBody);

        RavenUtils.reportError(new Exception("There was an error tracking stats for the type: "
            + contentType.toString()), customParams);
      }

      @Override
      protected void onFailureCompletion() {

      }
    });
  }
}
