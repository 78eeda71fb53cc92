/*
 * Binds a list of FBUser friends to list rows. It reuses the page row layout and hides that
 * layout's category field. Rows are recycled through a ViewHolder stored in the view's tag. Items
 * are read only from friendsList, because the super constructor receives no objects.
 */
package com.dorrazo.videodownloader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.dorrazo.videodownloader.R;
import com.dorrazo.videodownloader.model.FBPage;
import com.dorrazo.videodownloader.model.FBUser;

import java.util.ArrayList;

public class FriendsAdapter extends ArrayAdapter<FBPage> {
    LayoutInflater mInflater;
    ArrayList<FBUser> friendsList;
    /**
     * The list is stored by reference; changes to it appear after notifyDataSetChanged, since
     * getCount and getView read it directly.
     */
    public FriendsAdapter(Context ctx, ArrayList<FBUser> list_friends) {

        super(ctx, R.layout.item_view_user);
        this.friendsList = list_friends;

        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        // Count comes from friendsList rather than ArrayAdapter's own store, which is empty here.
        return this.friendsList.size();
    }

    class ViewHolder {
        TextView name;
        TextView date;
        ImageView logo;
        TextView category;
        ProfilePictureView profilePictureView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A fresh row is inflated only when no recycled view is offered; the holder caches the
        // lookups so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_view_page, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.category = (TextView) convertView.findViewById(R.id.li_page_category);
            mViewHolder.date = (TextView) convertView.findViewById(R.id.li_page_date);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.li_page_name);
            mViewHolder.profilePictureView = (ProfilePictureView) convertView.findViewById(R.id.li_page_avatar);
        } else {
            // Works because setTag at the end of every call stores the holder on each row this
            // adapter returns.
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        FBUser currentUser = this.friendsList.get(position);
        mViewHolder.name.setText(currentUser.getName());

        // ProfilePictureView loads the avatar from the user id, so no image URL is needed.
        mViewHolder.profilePictureView.setProfileId(currentUser.getId());

        // Users have no category; rows come only from this adapter, so the hidden field stays
        // hidden on reuse.
        mViewHolder.category.setVisibility(View.GONE);

        convertView.setTag(mViewHolder);
        return convertView;
    }

}
