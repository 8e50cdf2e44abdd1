/*
 * Stand-in for the dictionary server, which cannot be had here: plain HTTP on 127.0.0.1 with the
 * paths that the app's servicio_* strings name, every answer computed from the request and from the
 * entries in stubs/entradas.txt. Runs on the JDK alone:
 *     java stubs/servidor/ServidorDiccionario.java [port] [data file]
 * The tests and the launcher start it in-process through iniciar().
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiPredicate;

public class ServidorDiccionario {

    public static final int PUERTO = 8089;

    static class Entrada {
        String id, header, apendice, tipo;
        List<String[]> acepciones = new ArrayList<>(), formas = new ArrayList<>(),
                envios = new ArrayList<>(), conjugaciones = new ArrayList<>();

        /** The headword: the header without its homograph number. */
        String lema() {
            return header.replaceAll("<[^>]*>", "").replaceAll("[0-9]", "");
        }

        boolean buscable() {
            return !"conjugacion".equals(tipo);
        }
    }

    private final Map<String, Entrada> entradas = new LinkedHashMap<>();
    private final Random random = new Random();

    public ServidorDiccionario(String datos) throws IOException {
        Entrada e = null;
        for (String linea : Files.readAllLines(Paths.get(datos), StandardCharsets.UTF_8)) {
            linea = linea.trim();
            if (linea.isEmpty() || linea.startsWith("#")) continue;
            if (linea.startsWith("[")) {
                e = new Entrada();
                e.id = linea.substring(1, linea.length() - 1);
                entradas.put(e.id, e);
                continue;
            }
            String clave = linea.substring(0, linea.indexOf(':'));
            String valor = linea.substring(linea.indexOf(':') + 1).trim();
            String[] partes = valor.split("\\s*\\|\\s*");
            switch (clave) {
                case "header": e.header = valor; break;
                case "apendice": e.apendice = valor; break;
                case "tipo": e.tipo = valor; break;
                case "acepcion": e.acepciones.add(partes); break;
                case "forma": e.formas.add(partes); break;
                case "envio": e.envios.add(partes); break;
                case "conjugacion": e.conjugaciones.add(partes); break;
                default: throw new IOException("clave desconocida: " + clave);
            }
        }
    }

    public static HttpServer iniciar(int puerto, String datos) throws IOException {
        final ServidorDiccionario diccionario = new ServidorDiccionario(datos);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        server.createContext("/srv/", diccionario::atender);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        iniciar(args.length > 0 ? Integer.parseInt(args[0]) : PUERTO,
                args.length > 1 ? args[1] : "stubs/entradas.txt");
        System.out.println("Servidor del diccionario en http://127.0.0.1:" + (args.length > 0 ? args[0] : PUERTO));
    }

    private void atender(HttpExchange ex) throws IOException {
        String servicio = ex.getRequestURI().getPath().substring("/srv/".length());
        Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
        String w = normalizar(p.getOrDefault("w", ""));
        String respuesta;
        String tipo = "application/json";
        switch (servicio) {
            case "search": respuesta = buscar(w); break;
            case "exacta": respuesta = filtrar((l, x) -> l.equals(x), w); break;
            case "comienza": respuesta = filtrar((l, x) -> l.startsWith(x), w); break;
            case "terminado": respuesta = filtrar((l, x) -> l.endsWith(x), w); break;
            case "contiene": respuesta = filtrar((l, x) -> l.contains(x), w); break;
            case "anagram": respuesta = filtrar((l, x) -> letras(l).equals(letras(x)), w); break;
            case "keys": respuesta = p.get("callback") + "(" + sugerencias(normalizar(p.getOrDefault("q", ""))) + ")"; break;
            case "wotd": respuesta = p.get("callback") + "(" + wotd() + ")"; break;
            case "random":
                List<Entrada> todas = buscables();
                respuesta = articulo(todas.get(random.nextInt(todas.size())));
                tipo = "text/html";
                break;
            default:
                Entrada e = entradas.get(p.getOrDefault("id", ""));
                if (e == null) {
                    respuesta = servicio.equals("tags") ? listado(0, new ArrayList<>()) : null;
                } else if (servicio.equals("fetch")) {
                    respuesta = articulo(e);
                    tipo = "text/html";
                } else if (servicio.equals("tags")) {
                    respuesta = homografos(e);
                } else if (servicio.equals("header")) {
                    respuesta = "{\"header\":" + json(e.header) + "}";
                } else {
                    respuesta = null;
                }
        }
        if (respuesta == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        ex.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    private static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> p = new HashMap<>();
        if (query == null) return p;
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) p.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    /** Lower case, without accents, tags or homograph numbers. */
    static String normalizar(String s) {
        String sinMarcas = s.replaceAll("<[^>]*>", "").replaceAll("[0-9]", "").toLowerCase().trim();
        return Normalizer.normalize(sinMarcas, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    private static String letras(String s) {
        char[] c = s.toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    private List<Entrada> buscables() {
        List<Entrada> lista = new ArrayList<>();
        for (Entrada e : entradas.values()) if (e.buscable()) lista.add(e);
        return lista;
    }

    /** Headwords matching the word, then the entries holding it as a form; else the nearest. */
    private String buscar(String w) {
        List<String[]> res = new ArrayList<>();
        for (Entrada e : buscables()) {
            if (normalizar(e.lema()).equals(w)) res.add(new String[]{e.header, e.id, e.lema()});
            for (String[] forma : e.formas)
                if (normalizar(forma[1]).equals(w)) res.add(new String[]{e.header, e.id + "#" + forma[0], e.lema()});
        }
        if (!res.isEmpty()) return listado(0, res);
        for (Entrada e : buscables())
            if (distancia(normalizar(e.lema()), w) <= 2) res.add(new String[]{e.header, e.id, e.lema()});
        return listado(res.isEmpty() ? 0 : 1, res);
    }

    private String filtrar(BiPredicate<String, String> condicion, String w) {
        List<String[]> res = new ArrayList<>();
        for (Entrada e : buscables())
            if (!w.isEmpty() && condicion.test(normalizar(e.lema()), w)) res.add(new String[]{e.header, e.id, e.lema()});
        return listado(0, res);
    }

    /** The tag's entry first, then its homographs, all in one group. */
    private String homografos(Entrada objetivo) {
        List<String[]> res = new ArrayList<>();
        res.add(new String[]{objetivo.header, objetivo.id, ""});
        for (Entrada e : buscables())
            if (e != objetivo && e.lema().equals(objetivo.lema())) res.add(new String[]{e.header, e.id, ""});
        return listado(0, res);
    }

    /** The search format; homographs (same headword) share a group, numbered in order. */
    private static String listado(int approx, List<String[]> res) {
        List<String> grupos = new ArrayList<>();
        StringBuilder sb = new StringBuilder("{\"approx\":" + approx + ",\"res\":[");
        for (String[] r : res) {
            if (!grupos.contains(r[2])) grupos.add(r[2]);
            if (sb.charAt(sb.length() - 1) == '}') sb.append(',');
            sb.append("{\"header\":").append(json(r[0])).append(",\"id\":").append(json(r[1]))
                    .append(",\"grp\":").append(grupos.indexOf(r[2])).append('}');
        }
        return sb.append("]}").toString();
    }

    private String sugerencias(String q) {
        List<String> lemas = new ArrayList<>();
        for (Entrada e : buscables())
            if (!q.isEmpty() && normalizar(e.lema()).startsWith(q) && !lemas.contains(json(e.lema()))) lemas.add(json(e.lema()));
        return "[" + String.join(",", lemas) + "]";
    }

    private String wotd() {
        List<Entrada> todas = buscables();
        Entrada e = todas.get(LocalDate.now().getDayOfYear() % todas.size());
        return "{\"id\":" + json(e.id) + ",\"header\":" + json(e.header) + "}";
    }

    /** The entry's article; its data for the right-hand menu travels in #datos for the page script. */
    private static String articulo(Entrada e) {
        String menu = "{\"id\":" + json(e.id) + ",\"header\":" + json(e.header)
                + ",\"apendice\":" + (e.apendice == null ? "null" : json(e.apendice))
                + ",\"conjugacion\":" + pares(e.conjugaciones, "header", 1, "id", 0)
                + ",\"formas\":" + pares(e.formas, "forma", 1, "id", 0)
                + ",\"envios\":" + pares(e.envios, "envio", 0, "href", 1) + "}";

        StringBuilder html = new StringBuilder("<div id=\"datos\" data-menu=\"")
                .append(menu.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                .append("\"></div>\n<article>\n<h1 class=\"lema\">").append(e.header).append("</h1>\n");
        int n = 1;
        for (String[] a : e.acepciones)
            html.append("<p class=\"acepcion\" id=\"").append(a[0]).append("\"><span class=\"num\">").append(n++)
                    .append(".</span> ").append(a[1]).append(" <a class=\"compartir\" onclick=\"compartir('")
                    .append(a[0]).append("')\">Compartir</a></p>\n");
        for (String[] f : e.formas)
            html.append("<p class=\"forma\" id=\"").append(f[0]).append("\"><b>").append(f[1]).append("</b>. ").append(f[2]).append("</p>\n");
        return html.append("</article>\n").toString();
    }

    /** A JSON array of objects with two keys, taken from two columns of the data file. */
    private static String pares(List<String[]> filas, String clave1, int columna1, String clave2, int columna2) {
        List<String> objetos = new ArrayList<>();
        for (String[] f : filas)
            objetos.add("{" + json(clave1) + ":" + json(f[columna1]) + "," + json(clave2) + ":" + json(f[columna2]) + "}");
        return "[" + String.join(",", objetos) + "]";
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static int distancia(String a, String b) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) d[i][0] = i;
        for (int j = 0; j <= b.length(); j++) d[0][j] = j;
        for (int i = 1; i <= a.length(); i++)
            for (int j = 1; j <= b.length(); j++)
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1),
                        d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
        return d[a.length()][b.length()];
    }
}
