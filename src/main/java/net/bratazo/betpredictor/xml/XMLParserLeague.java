/*
 * Downloads the league list as XML and maps each LeagueService element to a League with its
 * numeric id, name, two years and flag image. `getLeagues` builds the request path from the
 * Configuration, reads the response through `getInputStream`, and walks the pull-parser events. It
 * fills the current League from child tags and appends it when the LeagueService end tag arrives.
 * Images are downloaded inside the parse loop, one per imgName tag. Exceptions that reach the
 * outer handler make the call return null.
 */
package net.bratazo.betpredictor.xml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.bratazo.betpredictor.beans.Configuration;
import net.bratazo.betpredictor.beans.League;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParserLeague {
    static final String flagsBaseURI = System.getProperty("betpredictor.server", "https://static.example") + "/images/flags/";
    /**
     * Reads the same betpredictor.server property as the flag base, so setting it moves both. Not
     * final, and copied on each call before the parameters are appended.
     */
    static String leaguesURI = System.getProperty("betpredictor.server", "https://api.example") + "/predictor/getLeagues/";
    private static String text;
    public static ArrayList<League> getLeagues(Configuration configuration) {
        ArrayList<League> leagues = null;

        XmlPullParserFactory factory;
        InputStream input = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes `getName` return the bare local name that the comparisons
            // match.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            // The parameters are appended to a local copy of the base URI on every call, so each
            // request follows the current Configuration and the endsWith test is always true.
            String leaguesURI = XMLParserLeague.leaguesURI;
            if (leaguesURI.endsWith("getLeagues/")) {
                // Path: base + language/timezone/xml/country/locale/oddsformat/, each value
                // appended in its string form.
                leaguesURI = leaguesURI + configuration.getLanguage() + "/";
                leaguesURI = leaguesURI + configuration.getTimezone() + "/";
                leaguesURI = leaguesURI + "xml" + "/";
                leaguesURI = leaguesURI + configuration.getCountry() + "/";
                leaguesURI = leaguesURI + configuration.getLocale() + "/";
                leaguesURI = leaguesURI + configuration.getOddsformat() + "/";
            }

            input = getInputStream(leaguesURI);
            // Decoded as UTF-8 regardless of the response's declared charset.
            parser.setInput(input, "UTF-8");

            int eventType = parser.getEventType();
            // Created at START_DOCUMENT, the first event reported, so it exists before any tag.
            ArrayList<League> parsed = null;
            // Child tags write into this directly, so they must follow a LeagueService start tag;
            // otherwise it is null and the parse ends with a null return.
            League league = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        parsed = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Case-insensitive match. Unlisted tags are skipped.
                        tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("LeagueService")) {
                            league = new League();
                        } else if (tagName.equalsIgnoreCase("leagueID")) {
                            try {
                                // A non-numeric id is dropped without a message, the League keeps
                                // its default id, and parsing continues.
                                league.setLeagueID(Integer.parseInt(parser.nextText()));
                            } catch (Exception e) {
                            }
                        } else if (tagName.equalsIgnoreCase("leagueName")) {
                            league.setLeagueName(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("year1")) {
                            // Year values are not caught locally. A non-numeric year aborts the
                            // whole parse and returns null.
                            league.setYear1(Integer.parseInt(parser.nextText()));
                        } else if (tagName.equalsIgnoreCase("year2")) {
                            league.setYear2(Integer.parseInt(parser.nextText()));
                        } else if (tagName.equalsIgnoreCase("imgName")) {
                            String fileName = parser.nextText();
                            // Any non-null name lacking png, such as es, is swapped for
                            // unknown.png; es.png is kept.
                            if (fileName != null && fileName != "league.png" && !fileName.contains("png"))
                                fileName = "unknown.png";


                            try (InputStream flag = new URL(flagsBaseURI + fileName).openStream()) {
                                Bitmap img = BitmapFactory.decodeStream(flag);
                                // The name and the image are set together only after the fetch and
                                // decode return. If the download throws, neither is set. The
                                // stored name is the possibly replaced one, such as unknown.png.
                                league.setImgName(fileName);
                                league.setFlag(img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Adds the League only at its own end tag. `nextText` has already consumed
                        // the child end tags, so only the service element reaches this case.
                        if (parser.getName().equalsIgnoreCase("LeagueService") &&
                                league != null) {
                            parsed.add(league);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // The list is assigned only after a complete parse. Any exception returns null, which
            // the caller shows as no response.
            leagues = parsed;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the response releases its connection, whether the parse ended or failed.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return leagues;
    }

    /**
     * GET with a 15000 ms connect timeout and a 10000 ms read timeout. An HTTP error status throws
     * an IOException from `getInputStream`, which `getLeagues` turns into null. The caller closes
     * the stream.
     */
    private static InputStream getInputStream(String uri) throws IOException {
        URL url = new URL(uri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Accept", "application/xml");
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();

        return conn.getInputStream();
    }

    /**
     * Joins lines with nothing between them, dropping line breaks. On a read error it prints and
     * returns what was read so far.
     */
    private static String inputStreamToString(InputStream inputStream) {
        StringBuilder total = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        try {
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total.toString();
    }

    public static void main() {

    }
}
