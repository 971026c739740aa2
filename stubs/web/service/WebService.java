/*
 * start builds a single instance and puts its loopback base URL in the betpredictor.server system
 * property, and that property also makes any later start call return at once. The constructor
 * reads pipe-separated rows, keeping leagues by ID and matches sorted by kick-off; each match row
 * gives a day offset and a time rather than a fixed date. handle routes each request by its path
 * segments to a flag file or to one of the XML builders, wraps the builder's fragment in a
 * Response element, and answers 404 when no route or file matched. Because kickOff is recomputed
 * from the clock on every call, live, half-time, finished, the score so far and the rankings all
 * shift as that clock moves.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.bratazo.betpredictor.utils.Converter;

/**
 * Stand-in for the app's web service, which cannot be reached here: a small HTTP server on
 * 127.0.0.1 that answers the five XML services and the flag images from data.txt and flags/
 * beside it. Statuses and scores follow the time of the request on the given clock.
 */
public class WebService {
    static final File DIR = new File("stubs/web");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final Clock clock;
    final Map<Integer, String[]> leagues = new LinkedHashMap<>();
    final List<String[]> matches = new ArrayList<>();

    /**
     * Starts the server on a free port of 127.0.0.1 and points the app's parsers at it through the
     * betpredictor.server property, unless an earlier start in this process already did.
     */
    public static synchronized void start(Clock clock) throws IOException {
        if (System.getProperty("betpredictor.server") != null) {
            return;
        }
        WebService service = new WebService(clock);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", service::handle);
        server.start();
        System.setProperty("betpredictor.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    WebService(Clock clock) throws IOException {
        this.clock = clock;
        for (String line : Files.readAllLines(new File(DIR, "data.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("league")) {
                leagues.put(Integer.valueOf(f[1]), f);
            } else if (f[0].equals("match")) {
                matches.add(f);
            }
        }
        matches.sort(Comparator.comparing(this::kickOff));
    }

    void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        String type = "application/xml";
        if (path.length == 4 && path[1].equals("images") && path[2].equals("flags")) {
            File flag = new File(DIR, "flags/" + path[3]);
            if (flag.isFile()) {
                body = Files.readAllBytes(flag.toPath());
                type = "image/png";
            }
        } else if (path.length >= 9) {
            String service = path[2];
            boolean ranking = service.equals("getRankings");
            int offset = Integer.parseInt(path[ranking ? 5 : 4]);
            int odds = Integer.parseInt(path[path.length - 1]);
            String xml = null;
            if (service.equals("getPredictions")) {
                xml = predictions(offset, false, odds);
            } else if (service.equals("getPredictionsHistory")) {
                xml = predictions(offset, true, odds);
            } else if (service.equals("getLeagues")) {
                xml = leagues();
            } else if (service.equals("getRankings")) {
                xml = rankings(Integer.parseInt(path[4]));
            } else if (service.equals("getScores")) {
                xml = scores(offset);
            }
            if (xml != null) {
                body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Response>" + xml + "</Response>").getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    LocalDateTime kickOff(String[] m) {
        return LocalDate.now(clock).plusDays(Integer.parseInt(m[5])).atTime(LocalTime.parse(m[6]));
    }

    /** Minutes from kick-off to now, negative before it. */
    long elapsed(String[] m) {
        return Duration.between(kickOff(m), LocalDateTime.now(clock)).toMinutes();
    }

    /** The minute the match shows: it stops at 45 for half-time (45 to 60 from kick-off), ends at 90. */
    long minute(String[] m) {
        long e = elapsed(m);
        return e < 45 ? e : e < 60 ? 45 : Math.min(e - 15, 90);
    }

    boolean postponed(String[] m) {
        return m[9].equals("1");
    }

    boolean finished(String[] m) {
        return !postponed(m) && elapsed(m) >= 105;
    }

    boolean live(String[] m) {
        return !postponed(m) && elapsed(m) >= 0 && elapsed(m) < 105;
    }

    boolean halfTime(String[] m) {
        return live(m) && elapsed(m) >= 45 && elapsed(m) < 60;
    }

    int goals(String goalMinutes, long upTo) {
        int goals = 0;
        for (String minute : goalMinutes.split(",")) {
            if (!minute.isEmpty() && Integer.parseInt(minute) <= upTo) {
                goals++;
            }
        }
        return goals;
    }

    String score(String[] m, long upTo) {
        return goals(m[7], upTo) + "-" + goals(m[8], upTo);
    }

    /** The score so far: empty before kick-off and for a postponed match. */
    String score(String[] m) {
        return live(m) || finished(m) ? score(m, minute(m)) : "";
    }

    String scoreHT(String[] m) {
        return (live(m) || finished(m)) && elapsed(m) >= 45 ? score(m, 45) : "";
    }

    /** The local day of the kick-off at the request's offset, counted from today there. */
    long day(String[] m, int offset) {
        LocalDate today = LocalDateTime.now(clock).plusMinutes(offset).toLocalDate();
        return ChronoUnit.DAYS.between(today, kickOff(m).plusMinutes(offset).toLocalDate());
    }

    /** The status elements that both the predictions and the scores send. */
    String status(String[] m) {
        return element("isLive", flag(live(m))) + element("hasFinished", flag(finished(m)))
                + element("isHalfTime", flag(halfTime(m))) + element("willStart", flag(!postponed(m) && elapsed(m) < 0))
                + element("minute", live(m) ? String.valueOf(minute(m)) : "");
    }

    /** The kick-off at the request's offset, as the parsers read it. */
    String matchDateTime(String[] m, int offset) {
        return element("matchDateTime", kickOff(m).plusMinutes(offset).format(TIME));
    }

    static String flag(boolean value) {
        return value ? "1" : "0";
    }

    static String element(String name, Object value) {
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    String predictions(int offset, boolean history, int odds) {
        StringBuilder xml = new StringBuilder();
        for (String[] m : matches) {
            boolean predicted = !(m[10] + m[11] + m[12]).isEmpty();
            if (!predicted || (history ? !finished(m) : day(m, offset) < 0)) {
                continue;
            }
            String[] league = leagues.get(Integer.valueOf(m[2]));
            xml.append(history ? "<PredictionHistoryService>" : "<PredictionService>")
                    .append(element("teamA", m[3])).append(element("teamB", m[4]))
                    .append(matchDateTime(m, offset))
                    .append(element("predictionSpot", m[10])).append(element("predictionOver", m[11]))
                    .append(element("predictionGoal", m[12])).append(element("score", score(m)))
                    .append(element("league", league[2]));
            if (history) {
                xml.append(element("apodoseisSpot", odds(m[13], odds))).append(element("apodoseisOver", odds(m[14], odds)))
                        .append(element("apodoseisGoal", odds(m[15], odds)))
                        .append(element("flag", league[5])).append("</PredictionHistoryService>");
            } else {
                xml.append(status(m)).append(element("flag", league[5])).append("</PredictionService>");
            }
        }
        return xml.toString();
    }

    /** Decimal odds in the asked format: 0 decimal, 1 fraction, 2 money line. */
    static String odds(String decimal, int format) {
        if (decimal.isEmpty() || format == 0) {
            return decimal;
        }
        if (format == 1) {
            int[] fraction = new Converter().toFractionPos(new BigDecimal(decimal));
            return fraction[0] + "/" + fraction[1];
        }
        return Converter.toMoneyLine(new BigDecimal(decimal));
    }

    String leagues() {
        StringBuilder xml = new StringBuilder();
        for (String[] l : leagues.values()) {
            xml.append("<LeagueService>").append(element("leagueID", l[1])).append(element("leagueName", l[2]))
                    .append(element("year1", l[3])).append(element("year2", l[4])).append(element("imgName", l[5]))
                    .append("</LeagueService>");
        }
        return xml.toString();
    }

    String rankings(int leagueID) {
        // team name -> games, wins, draws, loses, goals for, goals against, points
        Map<String, int[]> table = new LinkedHashMap<>();
        for (String[] m : matches) {
            if (!m[2].equals(String.valueOf(leagueID)) || !finished(m)) {
                continue;
            }
            int home = goals(m[7], 90);
            int away = goals(m[8], 90);
            record(table.computeIfAbsent(m[3], k -> new int[7]), home, away);
            record(table.computeIfAbsent(m[4], k -> new int[7]), away, home);
        }
        List<Map.Entry<String, int[]>> rows = new ArrayList<>(table.entrySet());
        rows.sort(Comparator.comparing((Map.Entry<String, int[]> r) -> -r.getValue()[6])
                .thenComparing(r -> r.getValue()[5] - r.getValue()[4])
                .thenComparing(r -> -r.getValue()[4]));
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            int[] r = rows.get(i).getValue();
            xml.append("<RankingsService>").append(element("teamName", rows.get(i).getKey()))
                    .append(element("ranking", i + 1)).append(element("games", r[0])).append(element("wins", r[1]))
                    .append(element("draws", r[2])).append(element("loses", r[3])).append(element("goals1", r[4]))
                    .append(element("goals2", r[5])).append(element("points", r[6])).append("</RankingsService>");
        }
        return xml.toString();
    }

    static void record(int[] row, int scored, int conceded) {
        row[0]++;
        row[scored > conceded ? 1 : scored == conceded ? 2 : 3]++;
        row[4] += scored;
        row[5] += conceded;
        row[6] += scored > conceded ? 3 : scored == conceded ? 1 : 0;
    }

    String scores(int offset) {
        StringBuilder xml = new StringBuilder();
        for (String[] m : matches) {
            if (day(m, offset) < -1) {
                continue;
            }
            String[] league = leagues.get(Integer.valueOf(m[2]));
            xml.append("<Result>").append(element("matchID", m[1])).append(element("teamAName", m[3]))
                    .append(element("teamBName", m[4]))
                    .append(matchDateTime(m, offset))
                    .append(element("score", score(m))).append(element("scoreHT", scoreHT(m)))
                    .append(element("leagueName", league[2])).append(element("imgName", league[5]))
                    .append(status(m)).append(element("isPostponed", flag(postponed(m)))).append("</Result>");
        }
        return xml.toString();
    }
}
