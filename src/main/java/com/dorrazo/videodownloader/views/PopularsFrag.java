/*
 * Lists popular Facebook pages and opens a page's videos on tap. onCreateView finds the list and
 * progress bar, and onActivityCreated then calls FacebookApi.getPopularPages. Its callback parses
 * a non-null response with parsePopularPagesResponse into list_pages, binds a PageAdapter and
 * click handler, or otherwise shows an error toast. The spinner is hidden in both cases.
 */
package com.dorrazo.videodownloader.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.dorrazo.videodownloader.MainActivity;
import com.dorrazo.videodownloader.R;
import com.dorrazo.videodownloader.adapters.PageAdapter;
import com.dorrazo.videodownloader.model.FBPage;
import com.dorrazo.videodownloader.utils.FacebookApi;
import com.dorrazo.videodownloader.utils.FragmentUtils;
import com.dorrazo.videodownloader.utils.Reporter;
import com.dorrazo.videodownloader.utils.ResponseParser;

import java.util.ArrayList;

public class PopularsFrag extends BaseFrag {
    Context mCtx;
    ListView lv_pages;
    PageAdapter adp_pages;
    ProgressBar pb_loading;
    ArrayList<FBPage> list_pages;
    MainActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_stdlist, container, false);
        lv_pages = (ListView) rootView.findViewById(R.id.frg_listholder_lv);
        pb_loading = (ProgressBar) rootView.findViewById(R.id.frg_listholder_pb);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCtx = getActivity();
        parentActivity = (MainActivity) getActivity();

        // Without a current access token this only writes a log line; the popular-pages request is
        // sent anyway.
        if (AccessToken.getCurrentAccessToken() == null) {
            Reporter.info("Active Session is null");
        }

        FacebookApi.getPopularPages(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Reporter.info("Response of pages is: " + response.getRawResponse());
                // A null raw body is the only failure case checked; anything else is passed to the
                // popular-pages parser.
                if (response.getRawResponse() != null) {
                    list_pages = ResponseParser.parsePopularPagesResponse(response.getJSONObject());
                    Reporter.info("Parsed page list, there are " + list_pages.size() + " items in the list. Setting up the adapter");
                    adp_pages = new PageAdapter(mCtx, list_pages);
                    lv_pages.setAdapter(adp_pages);

                    // Set up after list_pages is assigned, so the tapped position maps straight
                    // onto the parsed list; for example, row 0 opens the videos of the first
                    // parsed page.
                    lv_pages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Click event for each Page Item
                            FBPage page = list_pages.get(position);
                            parentActivity.switchContent(FragmentUtils.getPageVideosFragment(page.getId()));
                        }
                    });
                } else {
                    // The late callback may find the fragment detached, so the activity gives the
                    // string.
                    Toast.makeText(mCtx, mCtx.getString(R.string.there_has_been_an_error), Toast.LENGTH_SHORT).show();
                }
                // Outside the if/else, so loading ends on both success and error.
                pb_loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public String getName() {
        // The name this fragment reports as its screen.
        return "Populars";
    }
}
