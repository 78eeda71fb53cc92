/*
 * Shows the signed-in user's friends and opens a friend's video list on tap. onCreateView inflates
 * the shared list layout. onActivityCreated adds an invite header that cannot be selected, then
 * requests the friend list through FacebookApi and fills the list in the callback.
 * ResponseParser.parseFriendsResponse turns the reply into a list: a null result means the reply
 * was unreadable and a toast reports an error, while an empty list shows the empty text. Because
 * the header sits at position 0, each list position is one ahead of its index in list_friends.
 */
package com.dorrazo.videodownloader.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.dorrazo.videodownloader.MainActivity;
import com.dorrazo.videodownloader.R;
import com.dorrazo.videodownloader.adapters.FriendsAdapter;
import com.dorrazo.videodownloader.model.FBUser;
import com.dorrazo.videodownloader.utils.FacebookApi;
import com.dorrazo.videodownloader.utils.FragmentUtils;
import com.dorrazo.videodownloader.utils.Reporter;
import com.dorrazo.videodownloader.utils.ResponseParser;

import java.util.ArrayList;

public class FriendsFrag extends BaseFrag {
    Context mCtx;
    ListView lv_friends;
    ProgressBar pb_loading;
    TextView tv_empty;
    FriendsAdapter adp_friends;
    ArrayList<FBUser> list_friends;
    MainActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.frag_stdlist, container, false);
        lv_friends = (ListView) rootView.findViewById(R.id.frg_listholder_lv);
        pb_loading = (ProgressBar) rootView.findViewById(R.id.frg_listholder_pb);
        tv_empty = (TextView) rootView.findViewById(R.id.frg_stdlist_tv_empty);
        // The text is set now but shown only if the loaded list turns out empty.
        tv_empty.setText(getString(R.string.no_friends_found));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mCtx = getActivity();
        parentActivity = (MainActivity) getActivity();

        // A missing access token is only logged; the request below is still made.
        if (AccessToken.getCurrentAccessToken() == null) Reporter.info("Active Session is null");

        LayoutInflater inflater = parentActivity.getLayoutInflater();
        // Inflated against lv_friends to get layout params, but not attached (false).
        // addHeaderView attaches it below.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.header_friends, lv_friends,
                false);
        Button inviteButton = (Button) header.findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appLinkUrl = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
                String previewImageUrl = "http://images.example/assets/preview.png";

                // When canShow is false, the button does nothing and shows no message.
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(appLinkUrl)
                            .setPreviewImageUrl(previewImageUrl)
                            .build();
                    AppInviteDialog.show(parentActivity, content);
                }
            }
        });

        // Added before setAdapter is called in the callback. Passing isSelectable false means a
        // tap on the header produces no selection.
        lv_friends.addHeaderView(header, null, false);

        FacebookApi.getFriendList(new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                Reporter.info("Response of friends is: " + response.getRawResponse());
                // A failed request can give a null JSON object. getDataArray turns that into a
                // null list, which leads to the error toast.
                list_friends = ResponseParser.parseFriendsResponse(response.getJSONObject());

                if( list_friends != null)
                {
                    Reporter.info("Parsed page list, there are " + list_friends.size() + " items in the list. Setting up the adapter");
                    if (list_friends.size() == 0)
                        tv_empty.setVisibility(View.VISIBLE);
                    // The progress bar is hidden only on success; after an error it stays visible
                    // alongside the toast.
                    pb_loading.setVisibility(View.GONE);
                    adp_friends = new FriendsAdapter(mCtx, list_friends);
                    lv_friends.setAdapter(adp_friends);
                    lv_friends.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    // bypass 0, since 0 is the header
                                    if(position != 0){
                                        // For example, tapping the first friend gives position 1,
                                        // which maps to index 0.
                                        FBUser friend =list_friends.get(position-1);
                                        // The friend's id goes to
                                        // FragmentUtils.getPageVideosFragment, and the activity
                                        // swaps the resulting fragment in as its content.
                                        parentActivity.switchContent(FragmentUtils.getPageVideosFragment(friend.getId()));
                                    }
                                }
                            }
                    );
                }
                else
                    Toast.makeText(mCtx, mCtx.getString(R.string.there_has_been_an_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getName()
    {
        return "Friends";
    }
}
