/*
 * Places MyWidgetProvider through Robolectric's ShadowAppWidgetManager and checks the
 * word-of-the-day widget against the server that PruebaApp starts. colocar() is the shared first
 * step: it creates the widget, expects the progress bar to be shown, and polls until the text view
 * is visible, at which point the bar must be gone. One test follows the refresh and open buttons
 * into a broadcast and an activity start, then drives MainActivity with the open intent. The other
 * stops the server to get the error text.
 */
package es.galvaren.estudiante;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import es.galvaren.estudiante.main_activity.MainActivity;
import es.galvaren.estudiante.widget.MyWidgetProvider;

public class WidgetTest extends PruebaApp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow creates widgets and returns the views currently applied to them.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Places a widget, which has the host run the provider's update, and waits for its text. */
    private View colocar() {
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.progressBar_widgetPB).getVisibility());
        esperar(() -> widgets.getViewFor(id).findViewById(R.id.texto_widget).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.progressBar_widgetPB).getVisibility());
        return widgets.getViewFor(id);
    }

    @Test
    public void muestraLaPalabraDelDiaSeActualizaYAbreLaApp() {
        View widget = colocar();
        String texto = ((TextView) widget.findViewById(R.id.texto_widget)).getText().toString();
        assertTrue(texto, texto.contains("1. "));

        widget.findViewById(R.id.actualizar_widgetIB).performClick();
        List<Intent> difusiones = shadowOf(app).getBroadcastIntents();
        Intent actualizar = difusiones.get(difusiones.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, actualizar.getAction());
        // Refresh broadcasts an update for every widget id of this provider.
        assertArrayEquals(AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, MyWidgetProvider.class)),
                actualizar.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        widget.findViewById(R.id.widgetLL).performClick();
        Intent abrir = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWidgetProvider.WOTD_ACTION, abrir.getAction());
        assertEquals(MainActivity.class.getName(), abrir.getComponent().getClassName());

        // The app opens on the word of the day, and again when it is already open.
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class, abrir);
        // actividad is set inside the action because the helpers that pagina calls read it.
        String html = pagina(() -> actividad = controlador.setup().get());
        assertTrue(html.contains("class=\"lema\""));
        buscar("cama");
        // newIntent delivers the same intent to the running activity, which must bring back the
        // word of the day and its header after the search hid it.
        pagina(() -> controlador.newIntent(abrir));
        assertTrue(visible(R.id.cabecera_main));
    }

    @Test
    public void sinServidorAvisaEnElWidget() {
        pararServidor();
        View widget = colocar();
        assertEquals(app.getString(R.string.widget_host_no_encontrado), ((TextView) widget.findViewById(R.id.texto_widget)).getText().toString());
    }
}
