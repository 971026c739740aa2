/*
 * Downloads the current prediction list from the server as XML and turns it into Prediction
 * objects, fetching each flag image on the way. `getPredictions` builds the request path from the
 * Configuration, opens it through `getInputStream`, and walks the pull-parser events. A
 * PredictionService start tag begins a new Prediction, its child tags fill the fields, and the
 * matching end tag appends it to the list. Flag images are downloaded one at a time inside the
 * same loop, so each flag adds a network round trip to the parse. Exceptions are caught and
 * reported as a null return.
 */
package net.bratazo.betpredictor.xml;

import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.bratazo.betpredictor.beans.Configuration;
import net.bratazo.betpredictor.beans.Prediction;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
    /**
     * Flags and the API read the same betpredictor.server system property, so setting it points
     * both at one host; when it is unset, each falls back to its own default. The property is read
     * once, at class initialization.
     */
    static final String flagsBaseURI = System.getProperty("betpredictor.server", "https://static.example") + "/images/flags/";
    /**
     * Not final, so code in this package can replace the base. `getPredictions` reads it again on
     * every call.
     */
    static String predictionsURI = System.getProperty("betpredictor.server", "https://api.example") + "/predictor/getPredictions/";
    private static String text;

    public static ArrayList<Prediction> getPredictions(Configuration configuration) {
        ArrayList<Prediction> predictions = null;

        XmlPullParserFactory factory;
        InputStream input = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            // With namespaces on, `getName` returns the local name without any prefix, and the tag
            // comparisons below match against that.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();

            // The parameters are appended to a local copy of the base URI on every call, so each
            // request follows the current Configuration and the endsWith test is always true.
            String predictionsURI = XMLParser.predictionsURI;
            if (predictionsURI.endsWith("getPredictions/")) {
                // Resulting path: base + language/timezone/xml/country/locale/oddsformat/, with
                // each value appended in its string form and the fixed xml segment third.
                predictionsURI = predictionsURI + configuration.getLanguage() + "/";
                predictionsURI = predictionsURI + configuration.getTimezone() + "/";
                predictionsURI = predictionsURI + "xml" + "/";
                predictionsURI = predictionsURI + configuration.getCountry() + "/";
                predictionsURI = predictionsURI + configuration.getLocale() + "/";
                predictionsURI = predictionsURI + configuration.getOddsformat() + "/";
            }

            input = getInputStream(predictionsURI);
            // The body is decoded as UTF-8 whatever charset the response declares.
            parser.setInput(input, "UTF-8");

            int eventType = parser.getEventType();
            // Created at START_DOCUMENT, the first event after `setInput`, so it exists before any
            // tag is handled.
            ArrayList<Prediction> parsed = null;
            // The entry being filled. Child tags write to it directly, so they must come after a
            // PredictionService start tag; before one it is null, and the exception that follows
            // ends the parse with a null return.
            Prediction prediction = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        parsed = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Names match ignoring case. Tags not listed fall through to the break and
                        // are skipped.
                        tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("PredictionService")) {
                            prediction = new Prediction();
                        } else if (tagName.equalsIgnoreCase("teamA")) {
                            // `nextText` reads the element's text and leaves the parser on its end
                            // tag, so the `next()` at the bottom of the loop steps past it and the
                            // END_TAG case never sees these child elements.
                            prediction.setTeamA(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("teamB")) {
                            prediction.setTeamB(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("matchDateTime")) {
                            // A new formatter for each tag, parsing in the default time zone
                            // because none is set. A malformed value or a read failure is printed,
                            // matchDate stays unset, and parsing goes on.
                            SimpleDateFormat matchDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); // ISO 8601

                            try {
                                prediction.setMatchDate(matchDate.parse(parser.nextText()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (tagName.equalsIgnoreCase("predictionGoal")) {
                            prediction.setPredictionGoal(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("predictionOver")) {
                            prediction.setPredictionOver(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("predictionSpot")) {
                            prediction.setPredictionSpot(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("score")) {
                            prediction.setScore(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("league")) {
                            prediction.setLeague(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("isLive")) {
                            prediction.setIsLive(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("hasFinished")) {
                            prediction.setHasFinished(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("isHalfTime")) {
                            prediction.setIsHalfTime(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("willStart")) {
                            prediction.setWillStart(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("minute")) {
                            prediction.setMinute(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("flag")) {
                            String fileName = "";
                            try {
                                fileName = parser.nextText();
                                // Any non-null name that does not contain png is replaced, so es
                                // becomes unknown.png while es.png is kept.
                                if (fileName != null && fileName != "league.png" && !fileName.contains("png")) {
                                    fileName = "unknown.png";
                                }
                                // Fetched synchronously inside the parse loop. A failed download
                                // is printed and leaves the flag unset, and an image that cannot
                                // be decoded gives a null bitmap.
                                try (InputStream flag = new URL(flagsBaseURI + fileName).openStream()) {
                                    prediction.setFlag(BitmapFactory.decodeStream(flag));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                // Reached only when reading the tag text fails, because the inner
                                // block catches fetch errors. If this fallback fetch also fails,
                                // its exception leaves the switch and ends the whole parse.
                                prediction.setFlag(BitmapFactory.decodeStream(new URL(flagsBaseURI + "unknown.png").openStream()));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only a PredictionService end tag commits the current entry. The variable
                        // is not cleared, and the next start tag replaces it.
                        if (parser.getName().equalsIgnoreCase("PredictionService") &&
                                prediction != null) {
                            parsed.add(prediction);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // The result is set only after the whole document parses. Any exception returns null,
            // which the caller shows as no response, and partial results are dropped.
            predictions = parsed;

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
        return predictions;
    }

    /**
     * Sends a GET with a 15000 ms connect timeout and a 10000 ms read timeout. For an HTTP error
     * status `getInputStream` throws an IOException, which the caller catches and turns into a
     * null result. The caller owns the returned stream and must close it.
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
     * Joins the lines with no separator, so line breaks are dropped. A read error is printed and
     * the text read up to that point is returned.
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
