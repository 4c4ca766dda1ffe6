/*
 * Chooses a viewer for a stream: an offline stream with a recorded HLS URL opens the recorded
 * viewer, otherwise the streaming module's live viewer starts if that module is loaded.
 */
package com.dalrador.androidnative.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.ModuleUtils;

public class StreamUtils {

    private StreamUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    public static void openStreamViewerActivity(Context context, Stream stream) {
        if(stream != null) {
            // Each link is null-checked, so a missing or empty recording falls through to the live
            // branch.
            if (!stream.isOnline && stream.urls != null && stream.urls.recorded != null && stream.urls.recorded.hls != null && !stream.urls.recorded.hls.isEmpty()) {
                context.startActivity(RecordedStreamViewerActivity.newIntent(context, stream));
            } else if (ModuleUtils.isModuleLoaded(context, ModuleTypes.STREAMING)){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Addressed by class name, with the stream passed as JSON in "data". Without the
                // module or a recording, nothing starts.
                intent.setComponent(new ComponentName(context, "com.dalrador.androidnative.streaming.activities.StreamViewerActivity"));
                intent.putExtra("data", Dalrador.mGson.toJson(stream));
                context.startActivity(intent);
            }
        }
    }

}
