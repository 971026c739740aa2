/*
 * Downloads a score feed over HTTP and pull-parses it into Match objects, fetching one flag image
 * per match along the way. getScores builds the request path from a Configuration, opens it
 * through getInputStream and walks the parser events. Each Result element starts a new Match, its
 * child tags fill the current Match, and its end tag adds it to the list. Any exception escaping
 * the loop yields null, and the response stream is closed in every case.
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
import net.bratazo.betpredictor.beans.Match;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParserMatch {

	private static String text;
	/**
	 * The betpredictor.server system property replaces the host part; unset, the base ends in
	 * /BetPredictor/getScores/.
	 */
	static String scoresURI = System.getProperty("betpredictor.server", "https://services.provider.example") + "/BetPredictor/getScores/";
	/**
	 * Reads the same property as scoresURI, so setting it sends both score and flag requests to
	 * one host.
	 */
	final static String flagsBaseURI = System.getProperty("betpredictor.server", "https://flags.provider.example") + "/images/flags/";
	
	/**
	 * Does network I/O, so it must run off the UI thread. On any exception it returns null, never
	 * a partial list.
	 */
	public static ArrayList<Match> getScores(Configuration config) {
		ArrayList<Match> matches = null;

		InputStream input = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName returns the local tag name without any prefix, which the
			// comparisons below rely on.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			// The address is built in a local copy on every call, so each request follows the
			// current Configuration and the endsWith test is always true.
			String scoresURI = XMLParserMatch.scoresURI;
			if (scoresURI.endsWith("getScores/")) {
				// Segments follow a fixed order; for example en, UTC, ES, es_ES and decimal give
				// .../getScores/en/UTC/xml/ES/es_ES/decimal/.
				scoresURI = scoresURI + config.getLanguage() + "/";
				scoresURI = scoresURI + config.getTimezone() + "/";
				scoresURI = scoresURI + "xml" + "/";
				scoresURI = scoresURI + config.getCountry() + "/";
				scoresURI = scoresURI + config.getLocale() + "/";
				scoresURI = scoresURI + config.getOddsformat() + "/";
			}
			input = getInputStream(scoresURI);
			xpp.setInput(input, "UTF-8");
			int eventType = xpp.getEventType();
			// only handed back once the whole document has been parsed
			ArrayList<Match> parsedMatches = null;
			Match match = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// setInput leaves the parser at START_DOCUMENT, so the list exists before any
					// END_TAG can add to it.
					parsedMatches = new ArrayList<Match>();
					break;
				case XmlPullParser.START_TAG:
					String tagNameStart = xpp.getName();
					// Tags are matched without regard to case. A field tag met before any Result
					// finds match null and the resulting exception makes the call return null.
					if (tagNameStart.equalsIgnoreCase("Result")) {
						match = new Match();
					} else if (tagNameStart.equalsIgnoreCase("teamAName")) {
						match.setTeamAName(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("teamBName")) {
						match.setTeamBName(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("matchDateTime")) {
						// The pattern has no zone, so the text is read in the device default time
						// zone; for example 2014-06-12T17:00:00 becomes 17:00 local. A bad date
						// only leaves the field unset.
						SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						try {
							match.setMatchDateTime(inFormat.parse(xpp.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (tagNameStart.equalsIgnoreCase("score")) {
						match.setScore(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("leagueName")) {
						match.setLeagueName(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("scoreHT")) {
						match.setScoreHT(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("matchID")) {
						// A non-numeric id throws NumberFormatException, which the outer catch
						// turns into a null result for the whole feed.
						match.setMatchID(Integer.valueOf(xpp.nextText()));
					} else if (tagNameStart.equalsIgnoreCase("imgName")) {
						try {
							String matchImg = xpp.nextText();
							if (matchImg != null && matchImg != "league.png" && !matchImg.contains("png")) {
								matchImg = "unknown.png";
							}
							// Each flag is a separate blocking download; try-with-resources closes
							// it, and a failed fetch leaves the flag unset.
							try (InputStream flag = new URL(flagsBaseURI + matchImg).openStream()) {
								match.setFlag(BitmapFactory.decodeStream(flag));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							match.setFlag(BitmapFactory.decodeStream(new URL(flagsBaseURI + "unknown.png").openStream()));
						}
					} else if (tagNameStart.equalsIgnoreCase("hasFinished")) {
						match.setHasFinished(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("isHalfTime")) {
						match.setIsHalfTime(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("minute")) {
						match.setMinute(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("willStart")) {
						match.setWillStart(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("isLive")) {
						match.setIsLive(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("isPostponed")) {
						match.setIsPostponed(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String tagNameEnd = xpp.getName();
					if (tagNameEnd.equalsIgnoreCase("Result") && match != null) {
						parsedMatches.add(match);
					}
					break;
				default:
					break;
				}
				// After nextText the parser sits on the field's END_TAG, so next moves past it.
				eventType = xpp.next();
			}
			// The list replaces the null default only after END_DOCUMENT is reached.
			matches = parsedMatches;
		}

		catch (XmlPullParserException e) {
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
		return matches;
	}

	/**
	 * Connect timeout is 15 s and read timeout is 10 s. Either one throws an IOException, which
	 * makes getScores return null.
	 */
	private static InputStream getInputStream(String uri) throws IOException {
		URL url = new URL(uri);
		// The connection is not disconnected here; the caller owns the returned stream and must
		// close it.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("Accept", "application/xml");
		connection.setReadTimeout(10000 /* milliseconds */);
		connection.setConnectTimeout(15000 /* milliseconds */);
		connection.setRequestMethod("GET");
		connection.setDoInput(true);
		connection.connect();
		// For an HTTP error status this call throws IOException instead of returning a body.
		return connection.getInputStream();
	}

	/**
	 * Lines are joined with their separators dropped, and on a read error the text read so far is
	 * returned; the stream is left open.
	 */
	private static String inputStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		String line = null;

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	public static void main() {
	}

}
