/*
 * Static helpers for the screens: network fetching, string cleanup for headers, fragment and
 * keyboard handling, share and browser intents, and a promo value kept in SharedPreferences. A
 * lookup encodes its parameter with encodeParamUrlConnection, fetches the body with one of the two
 * conexionAServicios methods, then strips a JSONP wrapper with jsonpToJson before parsing, as
 * AutoCompleteAdapter does. Headers shown in lists pass through sustituirGuion before
 * Html.fromHtml. The class keeps no state of its own.
 */
package es.galvaren.estudiante;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;

import es.galvaren.estudiante.custom_views.ClearableAutoCompleteTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Normalizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class Utils {

    // transforma un jsonp en un json
    public static String jsonpToJson(String s) {
        // Keeps the text between the first "(" and the last ")", so "cb([\"a\"])" gives "[\"a\"]".
        // A missing ")" makes substring throw, and so does a null input; both are caught and give
        // null, which callers must handle.
        try {
            return s.substring(s.indexOf("(") + 1,
                    s.lastIndexOf(")"));
        } catch (Exception e) {
            return null;
        }
    }

    public static String normalizarString(String s) {
        // Html.fromHtml drops the markup, then every ASCII digit is removed, so "casa<sup>1</sup>"
        // becomes "casa".
        return Html.fromHtml(s).toString().replaceAll("[0-9]", "");

    }

    public static void removeFragment(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        Fragment f = manager.findFragmentByTag(tag);
        // A fragment with this tag is removed, committed and the back stack popped once only when
        // it exists; otherwise the begun transaction is never committed and nothing changes.
        if (f != null) {
            ft.remove(f);
            ft.commit();
            manager.popBackStack();
        }
    }

    public static void hideKeyboard(Context context, ClearableAutoCompleteTextView view) {
        // Oculta el teclado en pantalla
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getTimestamp() {
        // Seconds since the epoch as text, by integer division: 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static void compartirIntent(Context ctx, String hash) {
        Intent send = new Intent();
        // NEW_TASK lets this start from a non-Activity context; the shared text is the configured
        // address followed by the hash.
        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        send.setAction(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, ctx.getResources().getString(R.string.compartir_direccion) + hash);
        send.setType("text/plain");
        ctx.startActivity(send);
    }

    public static String eliminarPunto(String s) {
        return s;
    }

    public static String conexionAServiciosHttps(String urlStr) {
        String resultado = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
            URL url = new URL(urlStr);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestProperty("Authorization", "Basic "+ getCabeceraBAA());
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            urlConnection.setHostnameVerifier(hostnameVerifier);
            urlConnection.connect();
            // Only a 200 response is read; any other code, or any exception caught below, leaves
            // resultado null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    // readLine strips line ends, so each line gets "\n" back and a two-line body
                    // ends in a newline.
                    sb.append(line + "\n");
                }
                br.close();
                resultado = sb.toString();
                urlConnection.disconnect();
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return resultado;
    }

    public static String conexionAServiciosHttp(String urlStr) {
        String resultado = null;
        // Same read loop as the HTTPS variant, but with no TLS setup and no Authorization header;
        // it returns null on a non-200 code or any failure.
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
                resultado = sb.toString();
                urlConnection.disconnect();
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return resultado;
    }
    public static String getCabeceraBAA(){
        // construir a partir de esto: USUARIO:PASSWORD, pero separandolos con ":"
        final String usuario = "USUARIO_PLACEHOLDER";
        final String password = "PASSWORD_PLACEHOLDER";
        // The two values are joined with ":" as Basic authentication expects, and NO_WRAP keeps
        // the Base64 text on one line so it fits in a header; getBytes uses the platform default
        // charset.
        String appGeneratedDevKey = usuario + ":" + password;

        byte[] credenciales = appGeneratedDevKey.getBytes();
        return Base64.encodeToString(credenciales, Base64.NO_WRAP);
    }

    public static String getCadenaSuplementariaBack(Context ctx, int pos) {
        String s = " ";
            // pos is taken as an ordinal of EstadosBusqueda and must be between 0 and the enum
            // size minus one, or values()[pos] throws; 3 selects COMIENZA. The result always
            // starts with a space, and states with no case below, such as PALABRA, return just "
            // ".
            Constants.EstadosBusqueda estado = Constants.EstadosBusqueda.values()[pos];

            switch (estado) {
                case DESAMB:
                    s += ctx.getString(R.string.back_desambiguacion);
                    break;
                case TERMINADO:
                    s += ctx.getString(R.string.back_terminado);
                    break;
                case COMIENZA:
                    s += ctx.getString(R.string.back_comienza);
                    break;
                case CONTIENE:
                    s += ctx.getString(R.string.back_contiene);
                    break;
                case ANAGRAMA:
                    s += ctx.getString(R.string.back_anagrama);
                    break;
                case APROX:
                    s += ctx.getString(R.string.back_aproximacion);
                    break;
                case CONJUGACION:
                    s += ctx.getString(R.string.back_conjugacion);
                    break;
            }
            return s;
    }
    /**
     * Encondea los parametros para las llamadas a los Urlconnection
     */
    public static String encodeParamUrlConnection(String parametro) {
        try {
            // Form encoding in UTF-8 turns "a b" into "a+b" and accented letters into %-escapes;
            // if encoding fails, the input comes back unchanged.
            parametro = URLEncoder.encode(parametro, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return parametro;
    }

    public static String normalizarHeaderFavorito(String s) {
        String p = Html.fromHtml(s).toString().toLowerCase().replace("\u2012\u0301", "").replace("-", "");
        String normalizedString = Normalizer.normalize(p, Normalizer.Form.NFD);
        normalizedString = normalizedString.replaceAll("[^\\p{ASCII}]", "");
        return normalizedString;
    }

    public static String sustituirGuion(String s) {
        return s!=null? s.replace("\u2012\u0301", "\uE000").replace("<sup>1</sup>","\u00B9")
                .replace("<sup>2</sup>","\u00B2").replace("<sup>3</sup>","\u00B3").replace("<sup>4</sup>","\u2074")
                .replace("<sup>5</sup>","\u2075").replace("<sup>6</sup>","\u2076").replace("<sup>7</sup>","\u2077")
                .replace("<sup>8</sup>","\u2078").replace("<sup>9</sup>","\u2079"):null;
    }

    public static void abrirPublicidad(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(context.getString(R.string.publicidad_url)));
        // NEW_TASK lets this start from any context, whereas abrirNavegador sets no flag and so
        // needs an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void abrirNavegador(String url, Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static boolean isWOTDactive(Context c){
        // The feature is on only when these two integer resources hold the same value.
        return c.getResources().getInteger(R.integer.iniciar_WOTD) == c.getResources().getInteger(R.integer.view_visible);
    }

    public static int getPromoValue(Context c){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns 0 until setPromoValue has stored a value.
        return sp.getInt(Constants.SP_PROMO, 0);
    }

    public static void setPromoValue(int promo, Context c){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putInt(Constants.SP_PROMO, promo);
        // apply writes to disk in the background, and a read right after still sees the new value
        // in memory.
        editor.apply();
    }

}
