/*
 * Tracks two kinds of registrations for each activity. Membership listeners are added both to a
 * local list and to Dalrador's global set; the local copy exists so onDestroy can take each
 * listener back out of the global set. Permission results first go through the platform handler,
 * then to every registered delegate in registration order. Logout notifies the comms layer, if one
 * is set, before running the logout task.
 */
package com.dalrador.androidnative.core.activities;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalrador.androidnative.core.Dalrador;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. Screens and their views register membership listeners here, which
 * are dropped with the activity, and permission result delegates, which get every permission
 * result until they unregister.
 */
public abstract class BaseDalradorActivity extends AppCompatActivity {

    /**
     * Evaluated per instance, so subclasses get their own simple class name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Only mirrors what this activity added to Dalrador, so that onDestroy can undo exactly those
     * registrations.
     */
    private final List<Dalrador.MembershipChangedListener> mMembershipChangedListeners = new ArrayList<>();
    /**
     * Not cleared in onDestroy; entries leave only through unregisterPermissionRequestDelegate.
     */
    private final List<ActivityCompat.OnRequestPermissionsResultCallback> mPermissionRequestDelegates = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the global set stops holding this screen's listeners as
        // the activity goes away.
        for (Dalrador.MembershipChangedListener listener : mMembershipChangedListeners) {
            Dalrador.removeMembershipChangedListener(listener);
        }
        mMembershipChangedListeners.clear();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The platform and fragment handling runs first; delegates see the result afterwards.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A copy, because delegates unregister themselves while being called.
        for (ActivityCompat.OnRequestPermissionsResultCallback delegate : new ArrayList<>(mPermissionRequestDelegates)) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void registerMembershipChangedListener(Dalrador.MembershipChangedListener listener) {
        // Registering the same listener twice stores it twice here; ArrayList.remove drops one
        // copy per call.
        mMembershipChangedListeners.add(listener);
        Dalrador.addMembershipChangedListener(listener);
    }

    public void unregisterMembershipChangedListener(Dalrador.MembershipChangedListener listener) {
        // Removes the listener from both places, so onDestroy will not try to remove it again.
        mMembershipChangedListeners.remove(listener);
        Dalrador.removeMembershipChangedListener(listener);
    }

    public void registerPermissionRequestDelegate(ActivityCompat.OnRequestPermissionsResultCallback delegate) {
        mPermissionRequestDelegates.add(delegate);
    }

    public void unregisterPermissionRequestDelegate(ActivityCompat.OnRequestPermissionsResultCallback delegate) {
        mPermissionRequestDelegates.remove(delegate);
    }

    /**
     * Lets the host platform know, then signs the user out and returns to the login screen.
     */
    public void logout() {
        // With no comms layer the platform is not told, and the logout task still runs.
        if (Dalrador.getCommsLayer() != null) {
            Dalrador.getCommsLayer().onLogout(this);
        }
        new Dalrador.LogoutTask().execute();
    }
}
