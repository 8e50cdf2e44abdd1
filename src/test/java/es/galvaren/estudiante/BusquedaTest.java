/*
 * Robolectric checks of the search paths on the main screen. A query can show one entry with its
 * homographs, give a list of several entries or near matches, or raise a not-found dialog. An
 * empty box is refused before anything loads. Each filter of the menu popup changes the hint, the
 * button colour and the list legend. The tests also cover the random entry and the suggestions
 * that arrive from two letters.
 */
package es.galvaren.estudiante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import es.galvaren.estudiante.custom_views.ClearableAutoCompleteTextView;
import es.galvaren.estudiante.custom_views.ToggleImageButton;
import es.galvaren.estudiante.database.DatabaseOpenHelper;
import es.galvaren.estudiante.wrappers.FavoritoWrapper;

public class BusquedaTest extends PruebaApp {

    @Test
    public void unaEntradaMuestraSuPaginaConSusHomografos() {
        arrancar();
        // The favourite is stored before the search, so the star must come up checked from the
        // database, keyed by hash banco1.
        DatabaseOpenHelper.getInstance(actividad).putFavorito(new FavoritoWrapper(1, "banco<sup>1</sup>", "banco1", "1"));

        String html = buscar("banco");

        assertTrue(html.contains("Asiento largo"));
        Spinner spinner = actividad.findViewById(R.id.formasSpinner);
        // Two items for the homographs banco1 and banco2.
        assertEquals(2, spinner.getCount());
        assertTrue(((ToggleImageButton) actividad.findViewById(R.id.favorito_palabra_button)).isChecked());
        // The word of the day is the step back, and the entry is in the history.
        assertTrue(visible(R.id.contenedor_navegacion_main_LL));
        assertTrue(DatabaseOpenHelper.getInstance(actividad).getHistorial().stream().anyMatch(h -> h.getHash().equals("banco1")));
    }

    @Test
    public void variasEntradasDanUnListadoYUnaFilaMuestraSuPagina() {
        arrancar();
        ListView lista = listado("si");

        assertEquals(2, lista.getAdapter().getCount());
        assertFalse(visible(R.id.listado_resultados_cabecera));
        // Clicking position 1 opens the second listed entry, and the list then hides.
        String html = pagina(() -> lista.performItemClick(null, 1, 1));
        assertTrue(html.contains("responder afirmativamente"));
        assertFalse(visible(R.id.fragment_listado_resultado_LL));
    }

    @Test
    public void unaPalabraCercanaDaLasAproximaciones() {
        arrancar();
        ListView lista = listado("cassa");

        // With no exact match, cassa gives two approximations, and the legend names the typed word
        // after the approximation prefix.
        assertEquals(2, lista.getAdapter().getCount());
        TextView leyenda = actividad.findViewById(R.id.listado_resultados_cabecera);
        assertTrue(leyenda.getText().toString().startsWith(actividad.getString(R.string.listado_resultados_aprox)));
        assertTrue(leyenda.getText().toString().endsWith("cassa"));
    }

    @Test
    public void unaPalabraQueNoEstaDaElAviso() {
        arrancar();
        escribirYBuscar("zzzz");

        assertTrue(mensaje().contains("zzzz"));
        assertEquals(actividad.getString(R.string.tag_leyenda_aviso), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(actividad.findViewById(R.id.search_ab_imagebutton).isEnabled());
    }

    @Test
    public void laCajaVaciaMarcaErrorSinPedirNada() {
        arrancar();
        // The last loaded page is kept by reference: identity at the end proves the empty search
        // loaded nothing new.
        Object pagina = web().getLastLoadDataWithBaseURL();
        escribirYBuscar("");

        TextView caja = actividad.findViewById(R.id.search_box);
        assertEquals(actividad.getString(R.string.tag_vacio_error), caja.getError().toString());
        assertFalse(visible(R.id.container));
        assertTrue(pagina == web().getLastLoadDataWithBaseURL());
    }

    /**
     * Opens the filter popup from the menu button, clicks one option and runs the main looper so
     * work posted by the click completes before the caller checks.
     */
    private PopupWindow elegirFiltro(int boton) {
        pulsar(R.id.menu_ab_imagebutton);
        PopupWindow popup = shadowOf(actividad.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void cadaFiltroCambiaPistaYColorYDaSuListado() {
        arrancar();
        // Columns: option button, expected hint, button colour, legend prefix; 0 marks the exact
        // filter, whose list has no legend.
        int[][] filtros = {
                {R.id.comienzaButton, R.string.filtros_comienza, R.color.verde, R.string.listado_resultados_comienza},
                {R.id.terminadoButton, R.string.filtros_terminado, R.color.morado, R.string.listado_resultados_terminado},
                {R.id.contieneButton, R.string.filtros_contiene, R.color.rosa, R.string.listado_resultados_contiene},
                {R.id.anagramasButton, R.string.filtros_anagrama, R.color.cian, R.string.listado_resultados_anagrama},
                {R.id.exactaButton, R.string.filtros_exacta, R.color.naranja, 0}};
        String[] palabras = {"ca", "ar", "an", "roma", "si"};
        // Row counts pair with the words by index, e.g. "ca" under the starts-with filter lists 3
        // entries.
        int[] filas = {3, 2, 2, 3, 2};
        for (int i = 0; i < filtros.length; i++) {
            PopupWindow popup = elegirFiltro(filtros[i][0]);

            assertFalse(popup.isShowing());
            TextView caja = actividad.findViewById(R.id.search_box);
            assertEquals(actividad.getString(filtros[i][1]), caja.getHint().toString());
            View boton = actividad.findViewById(R.id.search_ab_imagebutton);
            assertEquals(ContextCompat.getColor(actividad, filtros[i][2]), ((ColorDrawable) boton.getBackground()).getColor());
            ListView lista = listado(palabras[i]);
            // The word is the failure message, so a failing pass names its filter's query.
            assertEquals(palabras[i], filas[i], lista.getAdapter().getCount());
            TextView leyenda = actividad.findViewById(R.id.listado_resultados_cabecera);
            if (filtros[i][3] == 0) assertFalse(visible(R.id.listado_resultados_cabecera));
            else assertTrue(leyenda.getText().toString().startsWith(actividad.getString(filtros[i][3])));
        }
    }

    @Test
    public void cadaFiltroTieneSuAvisoDeNoEncontrada() {
        arrancar();
        int[][] filtros = {
                {R.id.comienzaButton, R.string.tag_comienza_no_encontrada},
                {R.id.terminadoButton, R.string.tag_termina_no_encontrada},
                {R.id.contieneButton, R.string.tag_contiene_no_encontrada},
                {R.id.anagramasButton, R.string.tag_anagrama_no_encontrada}};
        for (int[] filtro : filtros) {
            elegirFiltro(filtro[0]);
            // Clearing the recorded dialogs ensures the message read next comes from this filter's
            // search.
            ShadowAlertDialog.reset();
            escribirYBuscar("zzzz");
            // The resource string holds markup while the dialog shows plain text, so tags are
            // stripped before comparing: "<b>zzzz</b>" becomes "zzzz".
            assertEquals(actividad.getString(filtro[1], "zzzz").replaceAll("<[^>]*>", ""), mensaje());
        }
    }

    @Test
    public void laAleatoriaMuestraUnaEntradaEnSeguida() {
        arrancar();
        // The random option loads an entry at once without a query, and the box stays disabled
        // while it is shown.
        String html = pagina(() -> elegirFiltro(R.id.aleatoriaButton));

        assertTrue(html.contains("class=\"lema\""));
        assertFalse(actividad.findViewById(R.id.search_box).isEnabled());
        assertEquals(1, ((Spinner) actividad.findViewById(R.id.formasSpinner)).getCount());
    }

    @Test
    public void lasSugerenciasLleganDesdeDosLetrasYElegirUnaLaBusca() {
        arrancar();
        ClearableAutoCompleteTextView caja = actividad.findViewById(R.id.search_box);
        caja.setText("c");
        // One letter gives no suggestions, so the box has no adapter yet.
        assertNull(caja.getAdapter());

        caja.setText("ca");
        // Suggestions arrive later, so the test waits until the adapter exists and holds the three
        // matches for "ca".
        esperar(() -> caja.getAdapter() != null && caja.getAdapter().getCount() == 3);
        Adapter sugerencias = caja.getAdapter();
        assertEquals("casa", sugerencias.getItem(0));
        // Choosing a suggestion puts it in the box, then the list's click listener runs.
        String html = pagina(() -> {
            caja.setText((String) sugerencias.getItem(0));
            // Setting the text alone does not search; the item listener is called by hand, as a
            // real choice would.
            caja.getOnItemClickListener().onItemClick(null, null, 0, 0);
        });
        assertTrue(html.contains("Edificio para habitar"));
    }
}
