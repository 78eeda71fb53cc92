/*
 * Turns Graph-style JSON responses into lists of FBUser, FBPage and FBVideo model objects. The
 * friends, pages and video list parsers all follow one path: getDataArray pulls the "data" array,
 * getObjectAt fetches each element, and a per-item parser builds the model. A null at any step
 * drops only that element, so one bad entry never fails the whole list. Each of these list methods
 * returns null only when the "data" array cannot be read, and an empty list when it holds no
 * usable elements. Popular pages instead walk every key of the top-level object. Errors are
 * printed or sent to Reporter rather than thrown.
 */
package com.dorrazo.videodownloader.utils;

import com.dorrazo.videodownloader.model.FBPage;
import com.dorrazo.videodownloader.model.FBUser;
import com.dorrazo.videodownloader.model.FBVideo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * Both "id" and "name" are required. If either is missing, getString throws, the trace is
     * printed and null is returned, so the caller skips this entry.
     */
    private static FBUser parseFacebookUser(JSONObject userObject)
    {
        FBUser retval = null;
        try
        {
            String id = userObject.getString("id");
            String name = userObject.getString("name");
            retval = new FBUser(id, name);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return retval;
    }

    /**
     * For example, a "data" array of three elements where the second lacks "name" gives a list of
     * two users. A response without "data" gives null, which the caller treats as an error.
     */
    public static ArrayList<FBUser> parseFriendsResponse(JSONObject friendsResponse)
    {
        ArrayList<FBUser> retval = null;
        JSONArray dataArray = getDataArray(friendsResponse);
        if( dataArray != null )
        {
            retval = new ArrayList<FBUser>();
            JSONObject tmpObj;
            FBUser tmpUser;
            for( int i = 0; i < dataArray.length(); i++ )
            {
                tmpObj = getObjectAt(dataArray, i);
                if( tmpObj != null )
                {
                    tmpUser = parseFacebookUser(tmpObj);
                    if( tmpUser != null )
                        retval.add(tmpUser);
                }
            }
        }

        return retval;
    }

    /**
     * "id", "name" and "category" are all required. A page missing any of them yields null and is
     * left out of the list.
     */
    private static FBPage parsePage(JSONObject parseObject)
    {
        FBPage retval = null;
        try
        {
            String id = parseObject.getString("id");
            String name = parseObject.getString("name");
            String category = parseObject.getString("category");
            retval = new FBPage(id, name, category);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return retval;
    }

    public static ArrayList<FBPage> parsePagesResponse(JSONObject pagesResponse)
    {
        ArrayList<FBPage> retval = null;
        JSONArray dataArray = getDataArray(pagesResponse);
        if( dataArray != null )
        {
            retval = new ArrayList<FBPage>();
            JSONObject tmpObj;
            FBPage tmpPage;
            for( int i = 0; i < dataArray.length(); i++ )
            {
                tmpObj = getObjectAt(dataArray, i);
                if( tmpObj != null )
                {
                    tmpPage = parsePage(tmpObj);
                    if( tmpPage != null )
                        retval.add(tmpPage);
                }
            }
        }

        return retval;
    }

    /**
     * Unlike the other list parsers, this reads no "data" array: each top-level value is taken as
     * a page object under its own key, so {"a":{...},"b":{...}} gives up to two pages. A null
     * response gives null. A JSONException for one key is printed and only that key is skipped.
     */
    public static ArrayList<FBPage> parsePopularPagesResponse(JSONObject pagesResponse)
    {
        ArrayList<FBPage> retval = null;
        if( pagesResponse != null )
        {
            retval = new ArrayList<FBPage>();
            JSONObject tmpObj;
            FBPage tmpPage;

            // length() counts the keys; names() is null on an empty object and read only inside.
            for( int i = 0; i < pagesResponse.length(); i++ )
            {
                try
                {
                    // names() and length() come from the same object, so index i walks every key
                    // name once. The value under that key is then cast to JSONObject.
                    tmpObj = (JSONObject) pagesResponse.get(pagesResponse.names().getString(i));
                    if( tmpObj != null )
                    {
                        tmpPage = parsePage(tmpObj);
                        if( tmpPage != null )
                            retval.add(tmpPage);
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return retval;
    }

    public static ArrayList<FBVideo> parseVideoResponse(JSONObject videoResponse)
    {
        ArrayList<FBVideo> retval = null;
        JSONArray dataArray = getDataArray(videoResponse);
        if( dataArray != null )
        {
            retval = new ArrayList<FBVideo>();
            JSONObject tmpObj;
            FBVideo tmpVideo;
            for( int i = 0; i < dataArray.length(); i++ )
            {
                tmpObj = getObjectAt(dataArray, i);
                if( tmpObj != null )
                {
                    tmpVideo = parseVideo(tmpObj);
                    if( tmpVideo != null )
                        retval.add(tmpVideo);
                }
            }
        }

        return retval;
    }

    /**
     * Public, so one video can be parsed on its own as well as from parseVideoResponse. Required
     * fields are id, description (stored as the name), source, from.id, from.name, picture and
     * icon; if any is missing the result is null.
     */
    public static FBVideo parseVideo(JSONObject videoObject)
    {
        FBVideo retval = null;

        try
        {
            // Id and basic attributes
            String id = videoObject.getString("id");
            String name = videoObject.getString("description");
            String source = videoObject.getString("source");
            // Video Owner
            JSONObject from = videoObject.getJSONObject("from");
            String fromId = from.getString("id");
            String fromName = from.getString("name");
            FBUser owner = new FBUser(fromId, fromName);
            // URLs
            String picture = videoObject.getString("picture");
            String icon = videoObject.getString("icon");
            // Date
            Date createTime = null;
            Date updateTime = null;
            // Dates are optional: a missing one reads as "", which fails to parse like a bad
            // timestamp, so either leaves that date null but still keeps the video.
            try{ createTime = ISO8601DateParser.parse(videoObject.optString("created_time")); }
            catch(ParseException e){e.printStackTrace();}
            try{ updateTime = ISO8601DateParser.parse(videoObject.optString("updated_time")); }
            catch(ParseException e){e.printStackTrace();}

            retval = new FBVideo(    id,
                    owner,
                    name,
                    picture,
                    icon,
                    source,
                    createTime,
                    updateTime
            );
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return retval;
    }

    /**
     * For an index whose element is not a JSON object, this logs through Reporter and returns
     * null, so the calling loop simply moves on.
     */
    private static JSONObject getObjectAt(JSONArray dataArray, int index)
    {
        JSONObject retval = null;
        try
        {
            retval = dataArray.getJSONObject(index);
        }
        catch(JSONException e)
        {
            Reporter.error("JSONException at getObjectAt@ResponseParser");
        }

        return retval;
    }

    /**
     * The NullPointerException from a null response is also caught. This makes
     * parseFriendsResponse, parsePagesResponse and parseVideoResponse return null for null input
     * instead of throwing.
     */
    private static JSONArray getDataArray(JSONObject response)
    {
        JSONArray retval = null;

        try
        {
            retval = response.getJSONArray("data");
        }
        catch(JSONException e)
        {
            Reporter.error("JSONException at getDataArray@ResponseParser");
        }
        catch(NullPointerException e)
        {
            Reporter.error("NullPointerException at getDataArray@ResponseParser");
        }

        return retval;
    }
}
