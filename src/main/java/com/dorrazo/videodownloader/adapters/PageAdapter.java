/*
 * Binds a list of FBPage objects to list rows showing name, category and avatar. A ViewHolder kept
 * in each row's tag caches the child views, so recycled rows skip findViewById. Like
 * FriendsAdapter, it reads items only from pageList, not from ArrayAdapter's own store.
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

import java.util.ArrayList;

public class PageAdapter extends ArrayAdapter<FBPage> {
    LayoutInflater mInflater;
    ArrayList<FBPage> pageList;
    /**
     * pageList is kept by reference; getCount and getView read it on each call.
     */
    public PageAdapter(Context ctx, ArrayList<FBPage> list_pages) {
        super(ctx, R.layout.item_view_page);
        this.pageList = list_pages;

        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return this.pageList.size();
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_view_page, parent, false);

            mViewHolder = new ViewHolder();
            mViewHolder.category = (TextView) convertView.findViewById(R.id.li_page_category);
            mViewHolder.date = (TextView) convertView.findViewById(R.id.li_page_date);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.li_page_name);
            mViewHolder.profilePictureView = (ProfilePictureView) convertView.findViewById(R.id.li_page_avatar);
        } else {
            // The tag is always set at the end of getView, so recycled rows carry their holder.
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        FBPage currentPage = this.pageList.get(position);
        mViewHolder.name.setText(currentPage.getName());
        // Prefixed label, e.g. category "Musician" shows as "Category: Musician".
        mViewHolder.category.setText("Category: " + currentPage.getCategory());

        // The avatar is fetched by page id through ProfilePictureView.
        mViewHolder.profilePictureView.setProfileId(currentPage.getId());

        convertView.setTag(mViewHolder);
        return convertView;
    }

}
