/*
 * Lists the user's Facebook pages and opens a page's videos when a row is tapped. onCreateView
 * finds the list and progress bar, and onActivityCreated then sends FacebookApi.getPages. Its
 * callback either parses the JSON into list_pages and binds a PageAdapter and click listener, or
 * shows an error toast when the response has no raw body. The progress bar is hidden after either
 * outcome.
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

public class PagesFrag extends BaseFrag {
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

        // A missing access token is only logged; the page request below is still sent.
        if (AccessToken.getCurrentAccessToken() == null) {
            Reporter.info("Active Session is null");
        }

        FacebookApi.getPages(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Reporter.info("Response of pages is: " + response.getRawResponse());
                // Only a null raw body counts as failure here; any other response goes to the
                // parser.
                if (response.getRawResponse() != null) {
                    list_pages = ResponseParser.parsePagesResponse(response.getJSONObject());
                    Reporter.info("Parsed page list, there are " + list_pages.size() + " items in the list. Setting up the adapter");
                    adp_pages = new PageAdapter(mCtx, list_pages);
                    lv_pages.setAdapter(adp_pages);

                    // The listener is attached only once list_pages is filled, so a tap's position
                    // indexes the list the adapter shows; for example, row 2 opens the videos of
                    // list_pages.get(2).
                    lv_pages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Click event for each Page Item
                            FBPage page = list_pages.get(position);
                            parentActivity.switchContent(FragmentUtils.getPageVideosFragment(page.getId()));
                        }
                    });
                } else {
                    // The callback can arrive after the fragment has detached, so the string comes
                    // from the activity, not the fragment.
                    Toast.makeText(mCtx, mCtx.getString(R.string.there_has_been_an_error), Toast.LENGTH_SHORT).show();
                }
                // Placed after both branches, so the spinner stops whether the list loaded or the
                // error toast appeared.
                pb_loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public String getName() {
        return "Pages";
    }
}
