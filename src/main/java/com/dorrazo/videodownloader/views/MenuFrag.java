/*
 * Builds the main menu as a list of seven rows and sends each tap either to a content fragment or
 * to logout. onCreateView finds the ListView, and onActivityCreated then fills list_menuItems,
 * attaches the click listener and installs MenuAdapter, which reads that same list and the
 * inflater captured there. The first row shows the signed-in Facebook profile's picture and name.
 * The last row logs out and returns to LaunchActivity, and every other row hands its stored
 * fragment to MainActivity.switchContent. onResume reports a screen view to the analytics tracker.
 */
package com.dorrazo.videodownloader.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrazo.videodownloader.FApplication;
import com.dorrazo.videodownloader.LaunchActivity;
import com.dorrazo.videodownloader.MainActivity;
import com.dorrazo.videodownloader.R;
import com.dorrazo.videodownloader.utils.FragmentUtils;

import java.util.ArrayList;

public class MenuFrag extends BaseFrag {

    /**
     * The view is set in onCreateView and the rest in onActivityCreated; the adapter and click
     * listener read them later, so none are ready before onActivityCreated has run.
     */
    ListView lv_buttons;
    ArrayList<MenuItem> list_menuItems;
    MenuAdapter adp_menu;
    Context mCtx;
    MainActivity parentActivity;
    LayoutInflater mInflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_mainmenu, container, false);
        // Kept in a field because onActivityCreated, which Android calls after onCreateView,
        // attaches the adapter and listener to this list.
        lv_buttons = (ListView) rootView.findViewById(R.id.frg_mainmenu_list);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentActivity = (MainActivity) getActivity();
        mCtx = getActivity();
        // The adapter's getView inflates every row through this inflater, so it has to exist
        // before MenuAdapter draws anything.
        mInflater = LayoutInflater.from(mCtx);

        // Creates the menu items
        list_menuItems = new ArrayList<>();

        //1 Adds a My uploaded Videos Item
        MenuItem myVideosItem = new MenuItem(getString(R.string.my_uploaded_videos), 0, FragmentUtils.getMyUploadedVideosFragment());
        // The icon of 0 given above is what makes getView draw this row as the profile row, and
        // adding it first puts it at position 0.
        list_menuItems.add(myVideosItem);

        //2 Adds a Friends Video Item
        MenuItem friendsItem = new MenuItem(getString(R.string.friends_videos), R.drawable.ic_friends, new FriendsFrag());
        list_menuItems.add(friendsItem);

        //3 Adds a Pages Video Item
        MenuItem pagesItem = new MenuItem(getString(R.string.page_videos), R.drawable.ic_pages, new PagesFrag());
        list_menuItems.add(pagesItem);

        //4 Adds a Downloaded videos Item
        MenuItem downloadedItem = new MenuItem(getString(R.string.downloaded_videos), R.drawable.ic_downloaded, new DownloadedVideosFrag());
        list_menuItems.add(downloadedItem);

        //5 Adds a Popular Videos Item
        MenuItem popularItem = new MenuItem(getString(R.string.popular_videos), R.drawable.ic_popular, new PopularsFrag());
        list_menuItems.add(popularItem);

        //6 Adds an Explorer Item
        MenuItem explorerItem = new MenuItem(getString(R.string.explorer), R.drawable.ic_explorer, new ExplorerFrag());
        list_menuItems.add(explorerItem);

        //7 Adds a Logout Item
        MenuItem logoutItem = new MenuItem(getString(R.string.logout), R.drawable.ic_logout, null);
        // This must stay the last item added: the click listener treats position size() - 1, here
        // 6 of 7 rows, as logout, so its null action never reaches switchContent.
        list_menuItems.add(logoutItem);

        lv_buttons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (position == list_menuItems.size() - 1) {
                    // Its the last item, the logout item, so make the user logout and redirect him to the login view
                    LoginManager.getInstance().logOut();
                    Intent intent = new Intent(parentActivity, LaunchActivity.class);
                    // The flags clear activities above any existing LaunchActivity and run it as a
                    // new task, and finishing MainActivity first drops the menu from the back
                    // stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    parentActivity.finish();
                    mCtx.startActivity(intent);
                } else {
                    // Positions 0 to 5 land here. The cast needs each of those actions to be a
                    // BaseFrag or it throws ClassCastException, and each tap on a row passes the
                    // one fragment object built above.
                    parentActivity.switchContent((BaseFrag) list_menuItems.get(position).getAction());
                }
            }
        });

        // Created only after list_menuItems and mInflater are set, because the constructor hands
        // the list to ArrayAdapter and getView reads both fields.
        adp_menu = new MenuAdapter();
        lv_buttons.setAdapter(adp_menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        FApplication application = (FApplication) parentActivity.getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The label comes from getName, here "Main Menu", and a screen-view hit is sent on every
        // resume, not only the first time the menu shows.
        mTracker.setScreenName(getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public String getName() {
        return "Main Menu";
    }

    /**
     * Rows are read straight from the fragment's list_menuItems, and getCount returns that list's
     * size, so the row count follows the list's contents.
     */
    class MenuAdapter extends ArrayAdapter<MenuItem> {
        public MenuAdapter() {
            super(mCtx, R.layout.item_view_menu, list_menuItems);
        }

        public int getCount() {
            return list_menuItems.size();
        }

        public View getView(int position, View view, ViewGroup parent) {
            MenuItem item = list_menuItems.get(position);
            // An icon of 0 marks the profile row, which only the first item uses. Each row is
            // built anew, so a recycled view never shows another item's layout or icon.
            if (item.getIcon() == 0) {
                view = mInflater.inflate(R.layout.item_view_menu_profile, parent, false);
                ProfilePictureView pPic = (ProfilePictureView) view.findViewById(R.id.li_profile_icon);
                // The name and picture come from the current Facebook profile when the row is
                // drawn, not from the MenuItem, whose own text is still written to li_menu_text
                // below.
                pPic.setProfileId(Profile.getCurrentProfile().getId());

                TextView name = (TextView) view.findViewById(R.id.li_menu_profile_name);
                name.setText(Profile.getCurrentProfile().getName());
            } else if (item.getIcon() != 0) {
                // The item is not the profile item, so inflate the view normally
                view = mInflater.inflate(R.layout.item_view_menu, parent, false);

                ImageView icon = (ImageView) view.findViewById(R.id.li_menu_icon);
                icon.setImageResource(item.getIcon());
            }

            // Both row layouts must contain li_menu_text, because this lookup runs for every row
            // whichever branch inflated it.
            TextView text = (TextView) view.findViewById(R.id.li_menu_text);
            text.setText(item.getText());
            return view;
        }
    }

    /**
     * Holder pairing a row's label and drawable resource id with the fragment a tap opens; icon 0
     * marks the profile row, and a null action belongs to the logout row.
     */
    class MenuItem {
        String text;
        int icon;
        Fragment action;

        public MenuItem(String text, int icon, Fragment action) {
            this.text = text;
            this.icon = icon;
            this.action = action;
        }

        public String getText() {
            return text;
        }

        public int getIcon() {
            return icon;
        }

        public Fragment getAction() {
            return action;
        }

    }
}
