package com.dalrador.androidnative.core.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A wrapper to prevent extra data getting saved with log statements.
 *
 */
@SuppressWarnings( "unused" )
public class DLog
{
    private DLog()
    {
        throw new InstantiationError( "Instances of this class are not allowed." );
    }

    public static final String TAG = "Dalrador";

    public static void d( String message )
    {
    }

    public static void d( String tag, String message )
    {
    }

    public static void e( String message )
    {
    }

    public static void e( String tag, String message )
    {
    }

    public static void i( String message )
    {
    }

    public static void i( String tag, String message )
    {
    }

    public static void v( String message )
    {
    }

    public static void v( String tag, String message )
    {
    }

    public static void w( String message )
    {
    }

    public static void w( String tag, String message )
    {
    }

    public static void wtf( String message )
    {
    }

    public static void wtf( String tag, String message )
    {
    }

    /**
     * Splits up a large string and logs in chunks.
     *
     * @param  serverResponse  The server response from most OkHttp CustomHttpResponseHandler.
     */
    public static void logLongResponse( String serverResponse )
    {
        LogUtils.logLongResponse( serverResponse );
    }

    /**
     * Splits up a large string and logs in chunks.
     *
     * @param  tag              The tag for the logging.
     * @param  serverResponse   The server response from most OkHttp CustomHttpResponseHandler.
     */
    public static void logLongResponse( String tag, String serverResponse )
    {
        LogUtils.logLongResponse( tag, serverResponse );
    }

    /**
     * Splits up a large string and logs in chunks.
     *
     * @param  tag                  The tag for the logging.
     * @param  serverResponse       The response to be parsed.
     * @param  stringChunkSize      The size of each chunk in characters.
     */
    public static void logLongResponse( String tag, String serverResponse, int stringChunkSize )
    {
        LogUtils.logLongResponse( tag, serverResponse, stringChunkSize );
    }

    /**
     * Flattens out a map and log the raw data. Good for servers responses.
     *
     * @param map  The map.
     */
    public static void flattenMap( Map<String, Object> map )
    {
        flattenMap(map, TAG);
    }

    /**
     * Each entry is logged as a {"key", "value"} pair, with values formatted through toString.
     */
    public static void flattenMap( Map<String, Object> map, String tag )
    {
        DLog.v( tag, "Flattened map: --------------------------------" );

        if ( ( map != null ) &&
            !( map.isEmpty() ) )
        {
            for ( Map.Entry entry: map.entrySet()) {
                DLog.v( tag, "{\"" + entry.getKey() + "\", \"" + entry.getValue() + "\"}" );
            }

            DLog.v( tag, "-----------------------------------------------" );
        }
        else
            {
                // This call and the one in flattenArray use the default tag rather than the one
                // passed in.
                DLog.v( "Map was null or empty." );
            }
    }

    /**
     * An empty list prints only the header and footer lines.
     */
    public static void flattenArray( String tag, List array )
    {
        DLog.v( tag, "Flattened array: --------------------------------" );

        if ( array != null )
        {
            Iterator iterator = array.iterator();
            while ( iterator.hasNext() )
            {
                DLog.v( tag, "array entry: " + iterator.next() );
            }

            DLog.v( tag, "-----------------------------------------------" );
        }
        else
            {
                DLog.v( "Array was null." );
            }
    }
}
