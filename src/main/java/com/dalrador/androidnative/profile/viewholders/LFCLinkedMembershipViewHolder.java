/*
 * Binds an LFCLinkedMembership model to the LFCLinkedMembershipView that is the holder's item
 * view, and passes a selection listener on to that view. The constructor casts the view once, so
 * the holder must wrap an LFCLinkedMembershipView; setData and setListener both use that stored
 * reference.
 */
package com.dalrador.androidnative.profile.viewholders;

import android.view.View;

import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.profile.interfaces.LFCLinkedMembershipSelectedListener;
import com.dalrador.androidnative.profile.models.LFCLinkedMembership;
import com.dalrador.androidnative.profile.views.LFCLinkedMembershipView;

public class LFCLinkedMembershipViewHolder extends BaseViewHolder {
    private LFCLinkedMembershipView mLfcLinkedMembershipView;

    public LFCLinkedMembershipViewHolder(View v) {
        super(v);
        mLfcLinkedMembershipView = (LFCLinkedMembershipView)v;
    }

    @Override
    public void setData(Object data) throws ClassCastException {
        // A payload that is not an LFCLinkedMembership is reported through RavenUtils and then
        // swallowed, so the view keeps whatever it showed before.
        try {
            mLfcLinkedMembershipView.setData((LFCLinkedMembership)data);
        } catch(ClassCastException e) {
            RavenUtils.reportError(e, null);
        }
    }

    public void setListener(LFCLinkedMembershipSelectedListener listener) {
        mLfcLinkedMembershipView.setLfcLinkedMembershipSelectedListener(listener);
    }
}
