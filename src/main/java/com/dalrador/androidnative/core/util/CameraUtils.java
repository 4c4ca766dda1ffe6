/*
 * Checks whether the device camera can be opened and reacts: a busy camera shows a prebuilt
 * dialog, and the activity hears the outcome through Callbacks.CameraUtils when it implements that
 * interface.
 */
package com.dalrador.androidnative.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;

import com.dalrador.androidnative.core.interfaces.Callbacks;

@SuppressWarnings( "unused" )
public class CameraUtils
{
    private Activity mActivity;
    private AlertDialog mCameraBusyDialog;

    public CameraUtils( Context context, Activity activity )
    {
        mActivity = activity;

        // Built once here and shown on each busy result; the OK listener adds nothing beyond the
        // button's own dismiss.
        mCameraBusyDialog = new AlertDialog.Builder( context )
                .setTitle( "Camera Busy" )
                .setMessage( "The camera could not be opened. If the problem continues,"
                    + " please restart your phone." )
                .setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                    }
                } )
                .create();
    }

    public void checkCameraStatus()
    {
        if ( isCameraBusy() )
        {
            mCameraBusyDialog.show();

            // The dialog shows even when the activity does not implement the callback.
            if ( mActivity instanceof Callbacks.CameraUtils )
            {
                ( (Callbacks.CameraUtils)mActivity ).onCheckCameraError();
            }
        }
        else
            {
                if ( mActivity instanceof Callbacks.CameraUtils )
                {
                    ( (Callbacks.CameraUtils)mActivity ).onCheckCameraSuccess();
                }
            }
    }

    public boolean isCameraBusy()
    {
        Camera c;

        try
        {
            // Opening the camera is the probe: a RuntimeException from Camera.open counts as busy,
            // and a successful open is released at once.
            c = Camera.open();
        }
        catch ( RuntimeException e )
        {
            return true;
        }

        // A null camera counts as not busy.
        if ( c != null )
        {
            c.release();
        }

        return false;
    }
}
