/*
 * Supplies rows for a list of Group objects. Each row shows the group's display name and, when a
 * large avatar URL exists, loads that avatar with GlideApp over a default placeholder. The list is
 * passed to ArrayAdapter for counting and is also kept here for binding and for getData. getView
 * inflates a new row on every call rather than reusing convertView.
 */
package com.dalrador.androidnative.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter {

    private final Context context;
    private List<Group> groups = null;
    /**
     * These fields hold only the views of the most recently built row; each getView call
     * overwrites them.
     */
    private TextView mDisplayNameText;
    private ImageView mAvatarView;


    public GroupListAdapter(Context context, List<Group> groups) {
        super(context, R.layout.group_list_widget, groups);
        this.context = context;
        this.groups = groups;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.group_list_widget, parent, false);
        this.mDisplayNameText = (TextView) itemView.findViewById(R.id.group_list_display_name);
        this.mAvatarView = (ImageView) itemView.findViewById(R.id.group_list_avatar);
        // A null entry still gets an inflated row, showing the layout's default text and image.
        if(groups != null && groups.get(position) != null) {
            Group group = groups.get(position);
          this.mDisplayNameText.setText(group.displayName);

            DLog.i("Setting displayName for group: " + groups.get(position).displayName);
            // Without a non-empty URL no load starts, so the ImageView shows whatever the layout
            // gives it.
            if(group.avatar != null && group.avatar.large != null && !group.avatar.large.isEmpty()) {
                GlideApp.with(getContext())
            .load(group.avatar.large)
            .placeholder(R.drawable.default_avatar)
            .into(this.mAvatarView);
            }
        }
        return itemView;
    }

    /**
     * Reads straight from the list, so an out-of-range position throws the list's own index
     * exception.
     */
    public Group getData(int position) {
        return this.groups.get(position);
    }
}
