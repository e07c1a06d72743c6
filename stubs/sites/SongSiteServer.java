// Stand-in for the song sites (kytarovenebe, brnkni, akordytexty, agama2000, supermusic, velkyzpevnik,
// pisnicky-akordy, zpevnik.wz), which are not reachable here: one small HTTP
// server that serves pages in the shapes the app's parsers read, built from a few local songs and found by
// matching the query. Each site lives under its own path (/kn/, /br/, ...); point the setting
// "zpevnik_site_<type>" at http://127.0.0.1:<port>/<site>/. Run: java sites.SongSiteServer [port]
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Serves pages in the HTML or JSON shapes of several song sites from one local server, picking the
 * site by the first path segment and the page by the rest of the path and the query parameters.
 * Paths it does not know get a 404 with a short HTML body. Every page is built only from the three
 * fixed songs in SONGS. A search matches when the query's slug is contained in the value's slug:
 * accents are stripped through NFD normalization, the text is lowercased, and runs of other
 * characters become hyphens, so an empty query matches every song. An author's id is the low 16
 * bits of the name's hash, so that author has the same id on every page. Bracketed chords are
 * rewritten into each site's markup, or moved to a line of their own above the lyrics for the JSON
 * site. The server listens only after start(), which returns the bound port.
 */
public class SongSiteServer {
    /** A local song: number, author, title and text with chords in brackets. */
    static final class S {
        final int id; final String author, title, text;
        S(int id, String author, String title, String text) { this.id = id; this.author = author; this.title = title; this.text = text; }
        int authorId() { return author.hashCode() & 0xffff; }
        String authorSlug() { return SongSiteServer.slug(author); }
        String slug() { return SongSiteServer.slug(title); }
    }

    static final S[] SONGS = {
        new S(1, "Kapela Modrá", "Ranní káva", "[C]Ráno vstanu, [G]kávu dám si\n[Am]den je dlouhý, [F]nikam nespěchám"),
        new S(2, "Kapela Modrá", "Večerní vlak", "[Dm]Vlak už jede, [A]světla svítí\n[Dm]kolej zpívá [A]do tmy"),
        new S(3, "Jana Zelená", "Zelená louka", "[G]Na louce [D]tráva roste\n[Em]vítr fouká [C]prostě"),
    };

    private final HttpServer server;

    public SongSiteServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int start() { server.start(); return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println("port " + new SongSiteServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start());
    }

    static String slug(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    static boolean matches(String value, String query) { return slug(value).contains(slug(query)); }

    private static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null) for (String p : query.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String chords(String text, String open, String close) {
        return text.replaceAll("\\[([^\\]]*)\\]", open + "$1" + close);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        String body = null;
        if (path.startsWith("/kn/")) body = kytaroveNebe(path.substring(4), q);
        else if (path.startsWith("/br/")) body = brnkni(path.substring(4), q);
        else if (path.startsWith("/at/")) body = akordyTexty(path.substring(4), q);
        else if (path.startsWith("/agama/api/")) body = agama(path.substring(11), q);
        else if (path.startsWith("/sm/")) body = supermusic(path.substring(4), q);
        else if (path.startsWith("/vz/")) body = velkyZpevnik(path.substring(4), q);
        else if (path.startsWith("/pa/")) body = pisnickyAkordy(path.substring(4), q);
        else if (path.startsWith("/zwz/")) body = zpevnikWz(path.substring(5), q);
        byte[] bytes = (body == null ? "<html>Nenalezeno</html>" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** Authors (each once) whose songs pass the filter, as rows made by the row function. */
    private static String authorRows(Predicate<S> filter, java.util.function.Function<S, String> row) {
        StringBuilder b = new StringBuilder();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (S s : SONGS) if (filter.test(s) && seen.add(s.author)) b.append(row.apply(s));
        return b.toString();
    }

    private static String songRows(Predicate<S> filter, java.util.function.Function<S, String> row) {
        StringBuilder b = new StringBuilder();
        for (S s : SONGS) if (filter.test(s)) b.append(row.apply(s));
        return b.toString();
    }

    private static String knSong(S s) {
        return "<a href=\"ukaz-tabulaturu.php?id=" + s.id + "\">" + s.title + "</a> <span title=\"akordy\">A</span><br>\n";
    }

    private String kytaroveNebe(String page, Map<String, String> q) {
        switch (page) {
            case "hledej-skupinu.php":
                return "<html><div class=\"bandlist\">" + authorRows(s -> matches(s.author, q.get("q")),
                        s -> "<a href=\"ukaz-skupinu.php?id=" + s.authorId() + "\">" + s.author + "</a><br>\n") + "</div></html>";
            case "hledej-tabulaturu.php":
                return "<html><div class=\"bandlist\">" + authorRows(s -> matches(s.title, q.get("q")),
                        a -> "<div><a href=\"ukaz-skupinu.php?id=" + a.authorId() + "\"><b>" + a.author + "</b></a><br>\n"
                                + songRows(s -> s.author.equals(a.author) && matches(s.title, q.get("q")), SongSiteServer::knSong) + "</div>\n")
                        + "<div class=cleaner></div></html>";
            case "ukaz-skupinu.php":
                return "<html><h2>Tabulatury a akordy</h2><div class=\"tablist\">"
                        + songRows(s -> String.valueOf(s.authorId()).equals(q.get("id")), SongSiteServer::knSong) + "</div></html>";
            case "tiskni-tabulaturu.php":
                for (S s : SONGS) if (String.valueOf(s.id).equals(q.get("id")))
                    return "<html><pre id=\"pre\">" + s.title + "\n" + chords(s.text, "<span class=\"c\">", "</span>") + "</pre></html>";
        }
        return null;
    }

    private static String brLink(S s, boolean song) {
        return "<h3><a href=\"http://www.brnkni.cz/" + s.authorSlug().charAt(0) + "/" + s.authorSlug() + "/"
                + (song ? s.slug() + "/\" title=\"" + s.title : "\" title=\"" + s.author) + "\">x</a></h3>\n";
    }

    private String brnkni(String page, Map<String, String> q) {
        if (page.equals("hledat/"))
            return "<html><ul class=\"list\">" + authorRows(s -> matches(s.author, q.get("q")), s -> brLink(s, false)) + "</ul></html>";
        if (page.equals("hledat-interpreta/"))
            return "<html><ul class=\"list\">" + songRows(s -> matches(s.title, q.get("q")), s -> brLink(s, true)
                    + "<span class=\"autor\">(<a href=\"http://www.brnkni.cz/" + s.authorSlug().charAt(0) + "/" + s.authorSlug()
                    + "/\" title=\"" + s.author + "\">" + s.author + "</a>)</span>\n") + "</ul></html>";
        String[] parts = page.split("/");
        if (parts.length == 2 && parts[0].length() == 1)
            return "<html><ul class=\"list\">" + songRows(s -> s.authorSlug().equals(parts[1]), s -> brLink(s, true)) + "</ul></html>";
        for (S s : SONGS) if (s.slug().equals(parts[parts.length - 1]))
            return "<html><div id=\"chords\"><h3>" + s.title + "</h3>" + chords(s.text, "<a href=\"#\">", "</a>") + "</div></html>";
        return null;
    }

    private static String atSong(S s) {
        return "<A class=nav3 href=\"index.php?id_skladby=" + s.id + "&act=detail\">" + s.title + "</A>";
    }

    private String akordyTexty(String page, Map<String, String> q) {
        String act = q.getOrDefault("act", ""), list = null;
        if (page.equals("tisk.php")) {
            for (S s : SONGS) if (String.valueOf(s.id).equals(q.get("id_skladby")))
                return "<html><PRE>" + chords(s.text, "<txt4 class=c>", "</txt4>") + "</PRE></html>";
        } else if (act.equals("hledaniIS")) list = authorRows(s -> matches(s.author, q.get("hltex")),
                s -> "<A class=nav3 href=\"index.php?id_interpret=" + s.authorId() + "&act=skladb\">" + s.author + "</A><br>");
        else if (act.equals("hledaniNS")) list = songRows(s -> matches(s.title, q.get("hltex")),
                s -> atSong(s) + "<A href=\"index.php?id_interpret=" + s.authorId() + "&act=skladb\"> /" + s.author + "</A><br>");
        else if (act.equals("skladb")) list = songRows(s -> String.valueOf(s.authorId()).equals(q.get("id_interpret")), s -> atSong(s) + "<br>");
        return list == null ? null : "<html><div id=\"content\"><script></script><script></script>" + list + "</div></html>";
    }

    private static String js(Object o) {
        return "\"" + o.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /** Chords in brackets moved to a line of their own above the text line (agama's plain chords). */
    static String plainChords(String text) {
        StringBuilder out = new StringBuilder();
        for (String line : text.split("\n")) {
            StringBuilder ch = new StringBuilder(), ly = new StringBuilder();
            for (String part : line.split("\\[")) {
                int i = part.indexOf(']');
                if (i >= 0) { while (ch.length() < ly.length()) ch.append(' '); ch.append(part, 0, i); }
                ly.append(part.substring(i + 1));
            }
            out.append(out.length() > 0 ? "\n" : "").append(ch).append('\n').append(ly);
        }
        return out.toString();
    }

    private static String agamaSongs(Predicate<S> filter) {
        return "[" + songRows(filter, s -> ",{\"id\":" + js(s.id) + ",\"name\":" + js(s.title) + "}").replaceFirst(",", "") + "]";
    }

    private String agama(String page, Map<String, String> q) {
        switch (page) {
            case "findByText":
                String t = q.get("text");
                return "[" + authorRows(s -> matches(s.author, t) || matches(s.title, t), a -> ",{\"id\":" + js(a.authorId())
                        + ",\"name\":" + js(a.author) + ",\"songs\":" + agamaSongs(s -> s.author.equals(a.author)) + "}").replaceFirst(",", "") + "]";
            case "loadSongs":
                return "{\"songs\":" + agamaSongs(s -> String.valueOf(s.authorId()).equals(q.get("personId"))) + "}";
            case "loadDocument":
                for (S s : SONGS) if (String.valueOf(s.id).equals(q.get("docId")))
                    return "{\"id\":" + js(s.id) + ",\"name\":" + js(s.title) + ",\"text\":" + js(plainChords(s.text)) + "}";
        }
        return null;
    }

    private String supermusic(String page, Map<String, String> q) {
        String sk = q.get("idskupiny"), t = q.get("hladane");
        if (page.equals("najdi.php") && "skupina".equals(q.get("typhladania")))
            return "<html></b></b><br><br><table><Tr><Td class=clanok>" + authorRows(s -> matches(s.author, t),
                    a -> "<td><strong><a href=\"skupina.php?idskupiny=" + a.authorId() + "\">" + a.author + "</a></strong> (piesne: "
                            + songRows(s -> s.author.equals(a.author), s -> "x").length() + ")</td><br>") + "</td></tr></table></html>";
        if (page.equals("najdi.php"))
            return "<html><td valign=\"top\" class=\"clanok\">" + songRows(s -> matches(s.title, t),
                    s -> "<a href=\"skupina.php?idskupiny=" + s.authorId() + "&idpiesne=" + s.id + "\" target=\"_parent\"><b>" + s.title
                            + "</b></a> - akordy (<a href=\"skupina.php?idskupiny=" + s.authorId() + "\">" + s.author + "</a>)<br>")
                    + "<td width=\"5\" valign=\"top\"></td></html>";
        if ("piesne".equals(q.get("action")))
            return "<html><div class=skupinaobsah>" + songRows(s -> String.valueOf(s.authorId()).equals(sk), s -> "<td class=s=><img src=\"images/akordy.gif\"> "
                    + "<a href=\"skupina.php?idpiesne=" + s.id + "&action=piesen\">" + s.title + "</a><br>") + "<img src=\"images/spacer.gif\"></div></html>";
        for (S s : SONGS) if (String.valueOf(s.id).equals(q.get("idpiesne")))
            return "<html><big><font color=yellow>" + s.author + "</font></big><a href=\"skupina.php?idskupiny=" + s.authorId()
                    + "&action=diskusia\">x</a><table><tr><td bgcolor=#EEEEEE width=100% class=piesen><font color=black>"
                    + chords(s.text, "<sup><a class=sup href=#>", "</a></sup>").replace("\n", "<br>") + "</font></td></tr></table></html>";
        return null;
    }

    private static String vzList(Predicate<S> filter, String pager) {
        return "<html><div class=\"col-box\">" + songRows(filter, s -> "<a href=\"/zpevnik/" + s.authorSlug() + "/" + s.slug() + "\">"
                + s.title + "<small> (" + s.author + ")</a> <img src=\"akordy.png\">\n") + "<div class=\"ahem\">" + pager + "</html>";
    }

    private String velkyZpevnik(String page, Map<String, String> q) {
        String[] parts = page.split("/");
        if (page.isEmpty()) return vzList(s -> matches(s.title, q.getOrDefault("name", "")) && matches(s.author, q.getOrDefault("auth", "")), "");
        if (parts.length == 1) return vzList(s -> s.authorSlug().equals(parts[0]),
                "<div class=\"bottom-box\"><a href=\"/zpevnik/" + parts[0] + "?from=0\">1</a></div>");
        for (S s : SONGS) if (s.authorSlug().equals(parts[0]) && s.slug().equals(parts[1]))
            return "<html><pre class=\"pisen\">" + chords(s.text, "<span class=\"c\">", "</span>") + "</pre></html>";
        return null;
    }

    private static String paResult(String href, String title, String category) {
        return "<dt class=\"result-title\"><a href=\"/" + href + "\">" + title + "</a></dt>\n<dd class=\"result-category\"><span class=\"small\">("
                + category + ")</span></dd>\n";
    }

    private String pisnickyAkordy(String page, Map<String, String> q) {
        String[] parts = page.split("/");
        if (page.equals("hledat")) return "<html><dl class=\"search-results\">" + (q.getOrDefault("areas[0]", "").equals("lyrics_interpreters")
                ? authorRows(s -> matches(s.author, q.get("searchword")), s -> paResult(s.authorSlug(), s.author, "Interpreti"))
                : songRows(s -> matches(s.title, q.get("searchword")), s -> paResult(s.authorSlug() + "/" + s.slug(), s.title, s.author))) + "</dl></html>";
        if (q.containsKey("print")) {
            for (S s : SONGS) if (page.equals(s.authorSlug() + "/" + s.slug()))
                return "<html><div id=\"songtext\"><pre>" + chords(s.text, "<span class=\"chord\">", "</span>") + "</pre></div></html>";
        } else if (parts.length == 1) return "<html><div id=\"com_lyrics\">" + songRows(s -> s.authorSlug().equals(parts[0]),
                s -> "<a title=\"" + s.title + "\" href=\"" + s.authorSlug() + "/" + s.slug() + "\"><i class='glyphicon'>x</i>&nbsp;<span class=\"item-title\">"
                        + s.title + "</span></a>\n") + "</div><div id=\"album\"></div></html>";
        return null;
    }

    private static String zwzRows(Predicate<S> filter, boolean withAuthor) {
        return songRows(filter, s -> "<li><a href=\"?id=" + s.id + "\">" + s.title + "</a>"
                + (withAuthor ? " - <a href=\"?id=" + s.authorId() + "\">" + s.author + "</a>" : "") + "</li>\n");
    }

    private String zpevnikWz(String page, Map<String, String> q) {
        if (page.equals("tisk.php")) {
            for (S s : SONGS) if (String.valueOf(s.id).equals(q.get("id"))) return "<html><pre>" + s.text + "</pre></html>";
        } else if (q.containsKey("id_a")) return "<html><div id='middle'>" + zwzRows(s -> String.valueOf(s.authorId()).equals(q.get("id_a")), false)
                + "<div id='spacer'></div></html>";
        else if ("vysledky_vyhledavani".equals(q.get("pg"))) return "<html><div class=\"songy\"><ul>"
                + zwzRows(s -> matches(s.title, q.getOrDefault("nazev", "")) && matches(s.author, q.getOrDefault("autor", "")), true) + "</ul></div></html>";
        return null;
    }
}
