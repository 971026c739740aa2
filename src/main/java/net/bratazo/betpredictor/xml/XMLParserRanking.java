package net.bratazo.betpredictor.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.bratazo.betpredictor.beans.Configuration;
import net.bratazo.betpredictor.beans.Ranking;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches a league table as XML. Each RankingsService element becomes one Ranking.
 */
public class XMLParserRanking {

	private static String text;
	static String rankingsURI = System.getProperty("betpredictor.server", "https://services.provider.example") + "/BetPredictor/getRankings/";
	final static String flagsBaseURI = System.getProperty("betpredictor.server", "https://flags.provider.example") + "/images/flags/";
	
	/**
	 * Does network I/O, so it must run off the UI thread. On any exception it returns null.
	 */
	public static ArrayList<Ranking> getRankings(Integer leagueID, Configuration config) {
		ArrayList<Ranking> rankings = null;

		InputStream input = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			// The URI is built in a local on every call, so the path follows the current arguments,
			// even with calls at the same time, and the endsWith test below is always true.
			String rankingsURI = System.getProperty("betpredictor.server", "https://services.provider.example") + "/BetPredictor/getRankings/";
			if (rankingsURI.endsWith("getRankings/")) {
				rankingsURI = rankingsURI + config.getLanguage() + "/";
				// The league id is the second path segment. A null value is appended as the text
				// null.
				rankingsURI = rankingsURI + leagueID + "/";
				rankingsURI = rankingsURI + config.getTimezone() + "/";
				rankingsURI = rankingsURI + "xml" + "/";
				rankingsURI = rankingsURI + config.getCountry() + "/";
				rankingsURI = rankingsURI + config.getLocale() + "/";
				rankingsURI = rankingsURI + config.getOddsformat() + "/";
			}
			// The response is always decoded as UTF-8.
			input = getInputStream(rankingsURI);
			xpp.setInput(input, "UTF-8");
			int eventType = xpp.getEventType();
			// only handed back once the whole document has been parsed
			ArrayList<Ranking> parsedRankings = null;
			Ranking rank = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					parsedRankings = new ArrayList<Ranking>();
					break;
				case XmlPullParser.START_TAG:
					String tagNameStart = xpp.getName();
					if (tagNameStart.equalsIgnoreCase("RankingsService")) {
						rank = new Ranking();
					}	else if (tagNameStart.equalsIgnoreCase("draws")) {
						// Numeric fields use parseInt. An empty or non-numeric value throws, and
						// the outer catch discards the whole list.
						rank.setDraws(Integer.parseInt(xpp.nextText()));
					} else if (tagNameStart.equalsIgnoreCase("games")) {
						rank.setGames(Integer.parseInt(xpp.nextText()));
					} else if (tagNameStart.equalsIgnoreCase("goals1")) {
						rank.setGoals1(Integer.parseInt(xpp.nextText()));
					}  else if (tagNameStart.equalsIgnoreCase("goals2")) {
						rank.setGoals2(Integer.parseInt(xpp.nextText()));
					} else if (tagNameStart.equalsIgnoreCase("loses")) {
						rank.setLoses(Integer.parseInt(xpp.nextText()));
					} else if (tagNameStart.equalsIgnoreCase("points")) {
						rank.setPoints(Integer.parseInt(xpp.nextText()));
					} else if (tagNameStart.equalsIgnoreCase("ranking")) {
						rank.setRanking(Integer.parseInt(xpp.nextText()));
					} else if (tagNameStart.equalsIgnoreCase("teamName")) {
						rank.setTeamName(xpp.nextText());
					} else if (tagNameStart.equalsIgnoreCase("wins")) {
						rank.setWins(Integer.parseInt(xpp.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					String tagNameEnd = xpp.getName();
					// A Ranking is added only when its element closes.
					if (tagNameEnd.equalsIgnoreCase("RankingsService") && rank != null) {
						parsedRankings.add(rank);
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
			// Only a fully parsed document replaces the null default.
			rankings = parsedRankings;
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
		return rankings;
	}

	/**
	 * Connect timeout is 15 s and read timeout is 10 s. A timeout throws an IOException.
	 */
	private static InputStream getInputStream(String uri) throws IOException {
		URL url = new URL(uri);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("Accept", "application/xml");
		connection.setReadTimeout(10000 /* milliseconds */);
		connection.setConnectTimeout(15000 /* milliseconds */);
		connection.setRequestMethod("GET");
		connection.setDoInput(true);
		connection.connect();
		return connection.getInputStream();
	}

	/**
	 * Lines are joined without line breaks, using the default charset.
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
