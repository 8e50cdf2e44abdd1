package es.galvaren.estudiante;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import es.galvaren.estudiante.database.DatabaseOpenHelper;
import es.galvaren.estudiante.javascript.JavaScriptHandler;
import es.galvaren.estudiante.main_activity.MainActivity;
import servidor.ServidorDiccionario;

/**
 * Runs the app under Robolectric against the stub dictionary server, and plays the part of the
 * page script, which Robolectric's WebView does not run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    protected static HttpServer servidor;
    protected MainActivity actividad;


    @AfterClass
    public static void pararServidor() {
        if (servidor != null) servidor.stop(0);
        servidor = null;
    }

    /** Each test has its own app data, so the shared helper must not keep the last one's. */
    @Before
    public void prepararPrueba() throws Exception {
        if (servidor == null)
            servidor = ServidorDiccionario.iniciar(ServidorDiccionario.PUERTO, "stubs/entradas.txt");
        Field instancia = DatabaseOpenHelper.class.getDeclaredField("mInstance");
        instancia.setAccessible(true);
        instancia.set(null, null);
        // The promo popup would come up on the fifth load of any test; its own test turns it on.
        Utils.setPromoValue(-1, RuntimeEnvironment.getApplication());
    }

    /** Starts the main screen from its launcher intent and waits for the word of the day. */
    protected String arrancar() {
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return pagina(() -> actividad = Robolectric.buildActivity(MainActivity.class, lanzador).setup().get());
    }

    protected static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) fail("no llegó a ocurrir");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected ShadowWebView web() {
        return shadowOf((WebView) actividad.findViewById(R.id.webView));
    }

    protected JavaScriptHandler manejador() {
        return (JavaScriptHandler) web().getJavascriptInterface("MyHandler");
    }

    /** Runs the action, waits for the entry page it loads, and shows that page. */
    protected String pagina(Runnable accion) {
        Object antes = actividad == null ? null : web().getLastLoadDataWithBaseURL();
        accion.run();
        esperar(() -> web().getLastLoadDataWithBaseURL() != null && web().getLastLoadDataWithBaseURL() != antes);
        return mostrarPagina();
    }

    /** What the page does once loaded: preparar() hands the entry's data to MyHandler.enviar. */
    protected String mostrarPagina() {
        WebView webView = actividad.findViewById(R.id.webView);
        web().getWebViewClient().onPageFinished(webView, "file:///android_asset/");
        String html = web().getLastLoadDataWithBaseURL().data;
        Matcher datos = Pattern.compile("data-menu=\"([^\"]*)\"").matcher(html);
        if (datos.find())
            manejador().enviar(datos.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return html;
    }

    /** Types the word and taps the search button. */
    protected void escribirYBuscar(String palabra) {
        ((TextView) actividad.findViewById(R.id.search_box)).setText(palabra);
        pulsar(R.id.search_ab_imagebutton);
    }

    protected String buscar(String palabra) {
        return pagina(() -> escribirYBuscar(palabra));
    }

    /** Searches a word that gives a list and waits for it. */
    protected ListView listado(String palabra) {
        escribirYBuscar(palabra);
        esperar(() -> visible(R.id.fragment_listado_resultado_LL));
        return actividad.findViewById(R.id.listado_resultados_listview);
    }

    /** Waits for the latest dialog and returns its message. */
    protected String mensaje() {
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected boolean visible(int id) {
        return actividad.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void pulsar(int id) {
        actividad.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
