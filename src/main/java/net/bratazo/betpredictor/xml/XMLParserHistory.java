/*
 * Downloads past predictions as XML and maps each PredictionHistoryService element to a
 * PredictionHistory, fetching its flag image during the parse. `getPredictions` builds the request
 * path from the Configuration, gets the response through `getInputStream`, and walks the
 * pull-parser events. It fills the current entry from child tags and appends it at the matching
 * end tag. Besides the shared team, date, prediction, score and league tags, it reads three
 * apodoseis tags and no live-status tags. Exceptions are caught and become a null return.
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
import net.bratazo.betpredictor.beans.PredictionHistory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParserHistory {
    /**
     * Shares the betpredictor.server property with the request base, so one setting moves both;
     * when it is unset, each uses its own default. Read once, when the class initializes.
     */
    static final String flagsBaseURI = System.getProperty("betpredictor.server", "https://static.example") + "/images/flags/";
    /**
     * Mutable, so code in this package can redirect the request base. Each call copies it before
     * adding parameters.
     */
    static String predictionsURI = System.getProperty("betpredictor.server", "https://api.example") + "/predictor/getPredictionsHistory/";
    private static String text;

    public static ArrayList<PredictionHistory> getPredictions(Configuration configuration) {
        ArrayList<PredictionHistory> predictions = null;


        XmlPullParserFactory factory;
        InputStream input = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes `getName` return the unprefixed local name used in the
            // comparisons below.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();


            // The parameters are appended to a local copy of the base URI on every call, so each
            // request follows the current Configuration and the endsWith test is always true.
            String predictionsURI = XMLParserHistory.predictionsURI;
            if (predictionsURI.endsWith("getPredictionsHistory/")) {
                // Path built: base + language/timezone/xml/country/locale/oddsformat/, with each
                // value appended as its string form.
                predictionsURI = predictionsURI + configuration.getLanguage() + "/";
                predictionsURI = predictionsURI + configuration.getTimezone() + "/";
                predictionsURI = predictionsURI + "xml" + "/";
                predictionsURI = predictionsURI + configuration.getCountry() + "/";
                predictionsURI = predictionsURI + configuration.getLocale() + "/";
                predictionsURI = predictionsURI + configuration.getOddsformat() + "/";
            }

            input = getInputStream(predictionsURI);
            // The response is decoded as UTF-8 whatever charset the server declares.
            parser.setInput(input, "UTF-8");

            int eventType = parser.getEventType();
            // Set at START_DOCUMENT, the event the parser reports first, so it exists before any
            // tag or end tag is handled.
            ArrayList<PredictionHistory> parsed = null;
            // Filled by the child tags, which therefore must follow a PredictionHistoryService
            // start tag; a child tag before one hits a null entry and ends the parse with a null
            // return.
            PredictionHistory prediction = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        parsed = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Matching ignores case. Tags not listed are skipped by the break.
                        tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("PredictionHistoryService")) {
                            prediction = new PredictionHistory();
                        } else if (tagName.equalsIgnoreCase("teamA")) {
                            // `nextText` returns the element's text and moves the parser to that
                            // element's end tag, so the loop's `next()` steps past it and the
                            // END_TAG case sees only the service element.
                            prediction.setTeamA(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("teamB")) {
                            prediction.setTeamB(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("matchDateTime")) {
                            // A new formatter per tag, parsing in the default time zone because
                            // none is set. A bad value or read failure is printed, matchDate stays
                            // unset, and parsing continues.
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
                        } else if (tagName.equalsIgnoreCase("apodoseisSpot")) {
                            // The three apodoseis values are stored as raw text, with no number
                            // parsing, so whatever the server sends is kept.
                            prediction.setApodoseisSpot(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("apodoseisGoal")) {
                            prediction.setApodoseisGoal(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("apodoseisOver")) {
                            prediction.setApodoseisOver(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("flag")) {
                            // Here a failure while reading the tag text is not caught locally. It
                            // ends the whole parse and the call returns null.
                            String fileName = parser.nextText();
                            // A non-null name without png in it, such as es, becomes unknown.png;
                            // es.png passes unchanged.
                            if (fileName != null && fileName != "league.png" && !fileName.contains("png"))
                                fileName = "unknown.png";

                            // Each flag is fetched synchronously within the parse loop. A failed
                            // fetch is printed and leaves the flag unset, and undecodable data
                            // gives a null bitmap.
                            try (InputStream flag = new URL(flagsBaseURI + fileName).openStream()) {
                                prediction.setFlag(BitmapFactory.decodeStream(flag));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The entry is added only at its own end tag, so an element cut off by a
                        // failed read is never added.
                        if (parser.getName().equalsIgnoreCase("PredictionHistoryService") &&
                                prediction != null) {
                            parsed.add(prediction);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // The list is assigned only after a complete parse. Any exception returns null, so a
            // failure is told apart from an empty history.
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
     * GET with a 15000 ms connect timeout and a 10000 ms read timeout. An HTTP error status makes
     * `getInputStream` throw an IOException, which the caller turns into a null result. The caller
     * closes the returned stream.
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
     * Concatenates lines without separators, so line breaks vanish. A read error is printed and
     * the partial text is returned.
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
