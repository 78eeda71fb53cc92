package com.dorrazo.videodownloader.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses Graph API times such as "2015-06-01T10:00:00+0000".
 */
public class ISO8601DateParser {

    public static Date parse(String input) throws ParseException {
        // SimpleDateFormat is not thread safe, so each call makes its own.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(input);
    }
}
