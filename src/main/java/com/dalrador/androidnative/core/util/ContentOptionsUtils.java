/*
 * Reports a post to the server. The URL is built from the ReportContent type and post id, in a
 * group-scoped form when a group is given, and the result is relayed to a ReportContentListener;
 * server failures are also logged and sent on through RavenUtils with the server body and content
 * type.
 */
package com.dalrador.androidnative.core.util;

import android.content.Context;

import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.Collections;
import java.util.HashMap;

import okhttp3.Headers;

@SuppressWarnings( "unused" )
public class ContentOptionsUtils
{
    private ContentOptionsUtils()
    {
        throw new InstantiationError( "Instances of this class are not allowed" );
    }

    /**
     * Delegates with a null reason, so no request body map is sent.
     */
    public static void reportContent( Context context,
                                      final ReportContent type,
                                      int postId,
                                      Group group,
                                      final ReportContentListener listener )
    {
        reportContent( context, type, postId, group, null, listener );
    }

    /**
     * The URL includes the group only when one is given; the reason, the reporter's own words, is
     * sent only when given. A null listener throws in the response callbacks.
     */
    public static void reportContent( Context context,
                                      final ReportContent type,
                                      int postId,
                                      Group group,
                                      String reason,
                                      final ReportContentListener listener )
    {
        String url;
        if ( group != null )
        {
            // type.toString() becomes part of the path, together with the group id and post id.
            url = Endpoints.Companion.reportGroupContent( group.id, type.toString(), postId );

        }
        else
            {
                url = Endpoints.Companion.reportContent( postId, type.toString() );
            }

        // The body, when present, is a one-entry map under the key "reason".
        Request.post( context, url, reason != null ? Collections.singletonMap( "reason", reason ) : null, new CustomHttpResponseHandler()
        {
            @Override
            protected void onSuccess( int statusCode, Headers headers, String serverData )
            {
                // The listener is called with no data from the response.
                listener.onSuccess();
            }

            // Only logs and reports here; the listener is told of the failure in
            // onFailureCompletion instead.
            @Override
            protected void onFailure( int statusCode, Headers headers, String serverData )
            {
                DLog.e( "Error reporting the content: " + serverData );
                HashMap<String, String> metaData = new HashMap<String, String>();
                metaData.put( "server_error", serverData );
                metaData.put( "content_type", type.toString() );

                // The exception is never thrown; it only carries the message for
                // RavenUtils.reportError alongside the metadata.
                Exception exception = new Exception( "There was an error reporting the content." );
                RavenUtils.reportError( exception, metaData );
            }

            @Override
            protected void onFailureCompletion()
            {
                listener.onFailure();
            }
        });
    }
}
