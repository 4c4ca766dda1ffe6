/*
 * Binds Announcement items to a ClubAnnouncementCardView in a list and forwards card taps and menu
 * taps to a ClickListener. The constructor wires both click paths once, and setData stores the
 * current announcement that those clicks then report. setData also passes that announcement, with
 * the stored group, to the card. Any data that is not an Announcement is reported through
 * RavenUtils instead of being bound.
 */
package com.dalrador.androidnative.base.modules.lfc.supportersclub.viewholders;

import android.view.View;

import com.dalrador.androidnative.base.modules.lfc.supportersclub.views.ClubAnnouncementCardView;
import com.dalrador.androidnative.core.models.Announcement;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;

import java.util.HashMap;

public class SupportersClubAnnouncementViewHolder extends BaseViewHolder
{
    public static final String TAG = SupportersClubAnnouncementViewHolder.class.getSimpleName();

    public ClubAnnouncementCardView mView;

    private ClickListener mClickListener;
    private Announcement mAnnouncement;
    private Group mGroup;

    public SupportersClubAnnouncementViewHolder(final View view, final ClickListener clickListener, Group group)
    {
        super(view);
        // Only a ClubAnnouncementCardView gets fields and listeners; for any other view mView
        // stays null, so a later setData call throws inside its try and is reported by the catch.
        if (view instanceof ClubAnnouncementCardView)
        {
            mView = (ClubAnnouncementCardView) view;
            mClickListener = clickListener;
            mGroup = group;

            mView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(mClickListener != null && mAnnouncement != null)
                    {
                        mClickListener.onClick(mAnnouncement);
                    }
                }
            });

            mView.setMoreClickListener(new ClubAnnouncementCardView.MoreClickListener()
            {
                @Override
                public void onMenuClick(Announcement announcement)
                {
                    // Forwards the announcement last bound in setData rather than the one the card
                    // passes, and does nothing until setData has bound one.
                    if(mClickListener != null && mAnnouncement != null)
                    {
                        mClickListener.onClickMenu(mAnnouncement);
                    }
                }
            });
        }
    }

    @Override
    public void setData(Object data) throws ClassCastException
    {
        try
        {
            if(data instanceof Announcement)
            {
                Announcement announcement = (Announcement) data;
                mAnnouncement = announcement;
                mView.setData(mGroup, announcement);
            }
            else
            {
                HashMap<String, String> ravenExtras = new HashMap<>();

                // The extras record either that data was null or its runtime class name, so the
                // report shows which case happened.
                if(data == null) {
                    ravenExtras.put("data", "was null.");
                }
                else
                {
                    ravenExtras.put("data_type_simple_name", data.getClass().getSimpleName());
                }
                RavenUtils.reportError(new Exception("Data was not of Type DefaultListSectionHeader."), ravenExtras);
            }
        }
        catch (Exception e)
        {
            RavenUtils.reportError(e,null);
        }
    }

    public interface ClickListener
    {
        void onClick(Announcement announcement);
        void onClickMenu(Announcement announcement);
    }

    /**
     * Takes effect only on the next setData call; the card keeps the group it was last given until
     * it is bound again.
     */
    public void setGroup(Group mGroup) {
        this.mGroup = mGroup;
    }
}
