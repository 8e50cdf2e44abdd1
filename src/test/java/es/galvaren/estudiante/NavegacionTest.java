/*
 * Drives MainActivity end to end under Robolectric through the helpers in PruebaApp. Each test
 * first calls arrancar(), which sets the shared actividad field that every other helper reads. It
 * then searches, taps views or calls the page's MyHandler interface directly, and checks what the
 * WebView was last given, which views are visible, and which intents, dialogs and toasts appeared.
 * Most loads go through pagina(), which waits for a new loadDataWithBaseURL and then replays the
 * page script, so later assertions see the right-hand menu and spinner filled. Steps that bypass
 * pagina() check state before the entry data arrives.
 */
package es.galvaren.estudiante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import es.galvaren.estudiante.database.DatabaseOpenHelper;
import es.galvaren.estudiante.menu_derecha.MenuDerechaPresenterImpl;
import es.galvaren.estudiante.wrappers.EnvioWrapper;
import es.galvaren.estudiante.wrappers.FormaWrapper;
import es.galvaren.estudiante.wrappers.MenuDerechaWrapper;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

public class NavegacionTest extends PruebaApp {

    /**
     * Reads the label of the back control in the main header; tests compare it to tell whether a
     * step added a back entry.
     */
    private String atrasPulsado() {
        return ((TextView) actividad.findViewById(R.id.back_mainTV)).getText().toString();
    }

    @Test
    public void laPalabraDelDiaDesdeElMenuIzquierdo() {
        arrancar();
        buscar("cama");
        // After a search the main header is hidden, and choosing the word of the day must show it
        // again.
        assertFalse(visible(R.id.cabecera_main));

        // pagina waits for a load other than the one in place before the tap, so this returns the
        // word of the day's page, not the cama page.
        String html = pagina(() -> pulsar(R.id.wotd_left_menu));

        assertTrue(html.contains("class=\"lema\""));
        assertTrue(visible(R.id.cabecera_main));
    }

    @Test
    public void atrasYAdelanteRecorrenPaginasYListados() {
        arrancar();
        // listado waits for the list fragment, so this search must end in a list, and row 1 of it
        // is opened.
        ListView lista = listado("si");
        pagina(() -> lista.performItemClick(null, 1, 1));
        // The back label is the searched word plus the disambiguation string, so back leads to the
        // list and not to a page.
        assertEquals("si " + actividad.getString(R.string.back_desambiguacion), atrasPulsado());

        // Back to the list, at the row that was chosen.
        pulsar(R.id.back_mainTV);
        esperar(() -> visible(R.id.fragment_listado_resultado_LL));
        // The list comes back with the row that was opened still selected.
        esperar(() -> lista.getSelectedItemPosition() == 1);
        assertTrue(visible(R.id.forward_listadoTV));
        // The forward label is the header of the page just left, with its accent, although the
        // search was typed without it.
        assertEquals("sí", ((TextView) actividad.findViewById(R.id.forward_listadoTV)).getText().toString());

        // Forward to the page again, then the back key to the list and the word of the day.
        String html = pagina(() -> pulsar(R.id.forward_listadoTV));
        assertTrue(html.contains("responder afirmativamente"));
        // Back from the page to the list loads no page, so only the list's visibility is awaited.
        actividad.onBackPressed();
        esperar(() -> visible(R.id.fragment_listado_resultado_LL));
        pagina(() -> actividad.onBackPressed());
        // The word of the day is the first step, so there is no back left, while forward can reach
        // the list again.
        assertFalse(visible(R.id.back_mainTV));
        assertTrue(visible(R.id.forward_mainTV));
    }

    @Test
    public void elDesplegableDeHomografosNoAnadePasoAtras() {
        arrancar();
        buscar("banco");
        String atras = atrasPulsado();
        Spinner spinner = actividad.findViewById(R.id.formasSpinner);

        // Picking the second homograph loads its page in place.
        String html = pagina(() -> spinner.setSelection(1));

        assertTrue(html.contains("Entidad que guarda"));
        assertEquals(2, spinner.getCount());
        // The label is unchanged, so switching homographs added no back step, yet the current id
        // follows the choice.
        assertEquals(atras, atrasPulsado());
        assertEquals("banco2", actividad.getCurrentId());
    }

    @Test
    public void elMenuDerechoMuestraFormasYEnvios() {
        arrancar();
        DrawerLayout drawer = actividad.findViewById(R.id.drawer_layout);
        buscar("casa");
        assertTrue(visible(R.id.drawer_derecho_button));
        // An entry with forms unlocks the right drawer and shows its button.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.END));
        ListView formas = actividad.findViewById(R.id.listado_menu_derechaLV);
        assertEquals("casa de campo", formas.getAdapter().getItem(0));
        assertEquals("casa cuna", formas.getAdapter().getItem(1));

        // A form is reached inside the page.
        formas.performItemClick(null, 1, 1);
        // A form of the current entry loads no page: its row runs a script call that places the
        // page at the form's anchor, f2 for the second row.
        assertEquals("javascript:posicionar('f2')", web().getLastLoadedUrl());

        // A cross-reference opens its entry at its anchor.
        buscar("hogar");
        // For hogar the same list holds cross-references instead of forms.
        assertEquals("casa", formas.getAdapter().getItem(0));
        // A cross-reference loads the other entry, so pagina waits for that load.
        pagina(() -> formas.performItemClick(null, 0, 0));
        assertEquals("casa", actividad.getCurrentId());

        // With neither, the drawer is locked and its button hidden.
        buscar("cama");
        assertFalse(visible(R.id.drawer_derecho_button));
        // cama has neither forms nor cross-references, so the drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.END));
    }

    @Test
    public void elMenuDerechoConUnaDeSusListasNula() {
        arrancar();
        // A second presenter bound to the running activity fills the same ListView, so
        // recargarListado can be given hand-built data.
        MenuDerechaPresenterImpl menu = new MenuDerechaPresenterImpl(actividad);
        ListView lista = actividad.findViewById(R.id.listado_menu_derechaLV);
        ArrayList<EnvioWrapper> envios = new ArrayList<>();
        envios.add(new EnvioWrapper("casa", "casa#s1"));
        // The forms argument is null and the cross-references are given; the list must still show
        // the cross-reference.
        menu.recargarListado(new MenuDerechaWrapper("hogar", "hogar", null, null, envios, null));
        assertEquals("casa", lista.getAdapter().getItem(0));

        ArrayList<FormaWrapper> formas = new ArrayList<>();
        formas.add(new FormaWrapper("casa cuna", "f2"));
        // Now the cross-references are null; the adapter is replaced, so row 0 is the form.
        menu.recargarListado(new MenuDerechaWrapper("casa", "casa", null, formas, null, null));
        assertEquals("casa cuna", lista.getAdapter().getItem(0));
    }

    @Test
    public void compartirYMarcarMientrasLlegaUnaListaMasCortaQueLaPosicionDelDesplegable() {
        arrancar();
        buscar("banco");
        Spinner spinner = actividad.findViewById(R.id.formasSpinner);
        pagina(() -> spinner.setSelection(1));
        // escribirYBuscar rather than buscar: the html arrives, but mostrarPagina never runs, so
        // the menu data is never sent to MyHandler.
        escribirYBuscar("cama");
        esperar(() -> web().getLastLoadDataWithBaseURL().data.contains(">cama</h1>"));
        // The page's menu data has not come yet: the spinner still stands at banco2.
        assertEquals(1, spinner.getSelectedItemPosition());

        pulsar(R.id.compartir_palabra_button);
        // Sharing uses the word just loaded, not the spinner's stale position.
        assertEquals(actividad.getString(R.string.compartir_direccion) + "cama",
                shadowOf(actividad).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        pulsar(R.id.favorito_palabra_button);
        // The list starts empty because PruebaApp resets the database helper before each test, so
        // get(0) is this bookmark.
        assertEquals("cama", DatabaseOpenHelper.getInstance(actividad).getFavoritos().get(0).getHeader());
    }

    @Test
    public void unaFormaBuscadaSePreseleccionaYUnEnvioPasaSuAncla() {
        arrancar();
        buscar("casa de campo");
        // Searching the text of a form opens its entry already placed at that form.
        assertEquals("javascript:posicionar('f1')", web().getLastLoadedUrl());

        buscar("hogar");
        ListView envios = actividad.findViewById(R.id.listado_menu_derechaLV);
        // The click is not wrapped in pagina, so the html is awaited by hand and only the load
        // callback is replayed.
        envios.performItemClick(null, 0, 0);
        esperar(() -> web().getLastLoadDataWithBaseURL().data.contains("Edificio para habitar"));
        mostrarPaginaSinDatos();
        // The anchor from the cross-reference's href reaches preparar.
        assertEquals("javascript:preparar(0, 0, 's1')", web().getLastLoadedUrl());
    }

    /** Only the load callback, to see what preparar() is given before the page answers. */
    private void mostrarPaginaSinDatos() {
        // Unlike mostrarPagina, this does not pass data-menu to enviar, so the last loaded URL
        // stays the preparar call made by the callback.
        web().getWebViewClient().onPageFinished(actividad.findViewById(R.id.webView), "file:///android_asset/");
    }

    @Test
    public void laConjugacionYLosNumerales() {
        arrancar();
        buscar("cantar");
        assertTrue(visible(R.id.conjugacion_palabra_button));

        // The conjugation page hides share and bookmark and is not stored in the history under the
        // conjugation id.
        String html = pagina(() -> pulsar(R.id.conjugacion_palabra_button));
        assertTrue(html.contains("Presente: canto"));
        assertFalse(visible(R.id.compartir_palabra_button));
        assertFalse(visible(R.id.favorito_palabra_button));
        assertFalse(DatabaseOpenHelper.getInstance(actividad).getHistorial().stream().anyMatch(h -> h.getHash().equals("cantar_conj")));

        buscar("cinco");
        // The numerals page is a bundled asset loaded by URL, not by data, so pulsar is used
        // instead of pagina.
        pulsar(R.id.numeral_palabra_button);
        assertEquals("file:///android_asset/texts/numerales.html", web().getLastLoadedUrl());
        assertFalse(visible(R.id.drawer_derecho_button));
        assertFalse(visible(R.id.container));
    }

    @Test
    public void losEnlacesDeLaPaginaLlamanAMyHandler() {
        arrancar();
        // A cross-reference to one entry.
        assertTrue(pagina(() -> manejador().ids("hogar")).contains("Sitio donde se hace la lumbre"));
        // A reference to several entries: their headers fill the spinner.
        assertTrue(pagina(() -> manejador().fetch("banco1|banco2")).contains("Asiento largo"));
        Spinner spinner = actividad.findViewById(R.id.formasSpinner);
        assertEquals(2, spinner.getCount());
        // The header keeps its markup in the spinner item.
        assertEquals("banco<sup>2</sup>", ((WordWrapper) spinner.getItemAtPosition(1)).getHeader());
        // A form of another entry, opened at the form.
        manejador().href("casa#f1");
        esperar(() -> web().getLastLoadDataWithBaseURL().data.contains("Edificio para habitar"));
        mostrarPaginaSinDatos();
        assertEquals("javascript:preparar(0, 0, 'f1')", web().getLastLoadedUrl());
    }

    @Test
    public void unaEtiquetaQueNoExisteSeAvisa() {
        arrancar();
        manejador().ids("cosa");
        assertTrue(mensaje().endsWith(" no está en el diccionario."));
        // After the failed lookup the search button is enabled again.
        assertTrue(actividad.findViewById(R.id.search_ab_imagebutton).isEnabled());
    }

    @Test
    public void unEnlaceAOtroSitioSeAbreEnElNavegador() {
        arrancar();
        WebView webView = actividad.findViewById(R.id.webView);
        // Returning true keeps the WebView from loading the outside link; an ACTION_VIEW intent
        // for the same URL is started instead.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        Intent navegador = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals("https://example.org/", navegador.getDataString());
    }

    @Test
    public void abreviaturasAvisosYCompartirUnaAcepcion() {
        arrancar();
        buscar("casa");
        manejador().abr("nombre femenino");
        assertEquals("nombre femenino", ShadowToast.getTextOfLatestToast());
        manejador().toastJS("aviso");
        assertEquals("aviso", ShadowToast.getTextOfLatestToast());

        // The share address is followed by the current id, "#", and the anchor from the JSON.
        manejador().compartir("{\"anchor\":\"s2\",\"texto\":\"2. Familia que vive junta.\"}");
        Intent envio = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals(actividad.getString(R.string.compartir_direccion) + "casa#s2", envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sinServidorSaleElErrorYTerminaLaCarga() {
        arrancar();
        // pararServidor stops the shared server and clears it, and the next test's setup starts a
        // new one.
        pararServidor();

        escribirYBuscar("casa");

        assertEquals(actividad.getString(R.string.tag_error), mensaje());
        assertFalse(visible(R.id.container));
        // The failed load must end the loading state: the container is hidden and search works
        // again.
        assertTrue(actividad.findViewById(R.id.search_ab_imagebutton).isEnabled());
    }
}
