/*
 * Robolectric checks of favourites and history. The star on the main screen adds and removes a
 * favourite, and the favourites and history screens open, star, share and return entries. The
 * history keeps one row per hash, records the homographs shown in the spinner and is cut to 100
 * rows at start-up. abrir and devolver replay the start-for-result round trip, because Robolectric
 * only records the start request: the screen is built from the recorded intent, and its result is
 * fed back to the main activity.
 */
package es.galvaren.estudiante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import es.galvaren.estudiante.custom_views.ToggleImageButton;
import es.galvaren.estudiante.database.DatabaseOpenHelper;
import es.galvaren.estudiante.favoritos.Favoritos;
import es.galvaren.estudiante.historial.Historial;
import es.galvaren.estudiante.wrappers.FavoritoWrapper;
import es.galvaren.estudiante.wrappers.HistorialWrapper;
import es.galvaren.estudiante.wrappers.WordWrapper;

public class FavoritosHistorialTest extends PruebaApp {

    private DatabaseOpenHelper db() {
        return DatabaseOpenHelper.getInstance(actividad);
    }

    /** Opens the screen that the left-menu entry starts for a result, as the host would. */
    private <T extends Activity> T abrir(int entrada, Class<T> pantalla, int codigo) {
        pulsar(entrada);
        // The left-menu entry must have started the screen for a result with the expected request
        // code.
        ShadowActivity.IntentForResult pedido = shadowOf(actividad).getNextStartedActivityForResult();
        assertEquals(codigo, pedido.requestCode);
        assertEquals(pantalla.getName(), pedido.intent.getComponent().getClassName());
        // The screen is created by hand from the recorded intent.
        return Robolectric.buildActivity(pantalla, pedido.intent).setup().get();
    }

    /** Hands what the screen finished with back to the main screen. */
    private void devolver(Activity pantalla, int codigo) {
        // The screen must have finished itself, by a choice or the back arrow, before its result
        // is handed back.
        assertTrue(pantalla.isFinishing());
        ShadowActivity sombra = shadowOf(pantalla);
        // Delivers the finished screen's result code and intent to the main activity, and the idle
        // then lets the page load it asks for finish.
        shadowOf(actividad).receiveResult(new Intent(actividad, pantalla.getClass()), sombra.getResultCode(), sombra.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View fila(ListView lista, int posicion) {
        // A null convertView gives a freshly built row each time.
        return lista.getAdapter().getView(posicion, null, lista);
    }

    @Test
    public void laEstrellaGuardaYQuitaElFavorito() {
        arrancar();
        buscar("banco");
        ToggleImageButton estrella = actividad.findViewById(R.id.favorito_palabra_button);

        pulsar(R.id.favorito_palabra_button);
        assertTrue(estrella.isChecked());
        assertTrue(db().isFavorito("banco1"));
        // The header is stored with its markup, as the entry shows it.
        assertEquals("banco<sup>1</sup>", db().getFavoritos().get(0).getHeader());

        pulsar(R.id.favorito_palabra_button);
        assertFalse(estrella.isChecked());
        assertFalse(db().isFavorito("banco1"));
    }

    @Test
    public void laPantallaDeFavoritosOrdenaAbreCompartYQuita() {
        arrancar();
        db().putFavorito(new FavoritoWrapper(1, "sí", "si_tonico", "1"));
        db().putFavorito(new FavoritoWrapper(1, "cama", "cama", "2"));
        // Inserted out of order; the screen lists them by header, giving banco2, cama, si_tonico.
        db().putFavorito(new FavoritoWrapper(1, "banco<sup>2</sup>", "banco2", "3"));

        Favoritos favoritos = abrir(R.id.favoritos_left_menu, Favoritos.class, Constants.REQUESTCODE_FAVORITOS);
        ListView lista = favoritos.findViewById(R.id.favoritosLV);
        assertEquals(3, lista.getAdapter().getCount());
        String[] orden = {"banco2", "cama", "si_tonico"};
        for (int i = 0; i < orden.length; i++) {
            View fila = fila(lista, i);
            assertEquals(orden[i], ((FavoritoWrapper) lista.getAdapter().getItem(i)).getHash());
            // Every row on this screen starts starred.
            assertTrue(((ToggleImageButton) fila.findViewById(R.id.favorito_favoritoCB)).isChecked());
        }

        fila(lista, 1).findViewById(R.id.favorito_compartirIB).performClick();
        assertEquals(actividad.getString(R.string.compartir_direccion) + "cama",
                shadowOf(favoritos).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        View quitada = fila(lista, 2);
        // Unstarring the third row, si_tonico, deletes that favourite at once.
        quitada.findViewById(R.id.favorito_favoritoCB).performClick();
        assertFalse(db().isFavorito("si_tonico"));
        // That row's view, recycled for another favourite, shows its star and writes nothing.
        View reciclada = lista.getAdapter().getView(0, quitada, lista);
        assertTrue(((ToggleImageButton) reciclada.findViewById(R.id.favorito_favoritoCB)).isChecked());
        // Two favourites remain, so rebinding the recycled view did not write the favourite again.
        assertEquals(2, db().getFavoritos().size());

        // Choosing one shows it on the main screen, starred.
        fila(lista, 0).findViewById(R.id.favorito_headerTV).performClick();
        String html = pagina(() -> devolver(favoritos, Constants.REQUESTCODE_FAVORITOS));
        assertTrue(html.contains("Entidad que guarda"));
        assertTrue(((ToggleImageButton) actividad.findViewById(R.id.favorito_palabra_button)).isChecked());

        // Leaving without a choice reads the star again.
        db().removeFavorito("banco2");
        Favoritos otra = abrir(R.id.favoritos_left_menu, Favoritos.class, Constants.REQUESTCODE_FAVORITOS);
        otra.onBackPressed();
        devolver(otra, Constants.REQUESTCODE_FAVORITOS);
        assertFalse(((ToggleImageButton) actividad.findViewById(R.id.favorito_palabra_button)).isChecked());
    }

    @Test
    public void elHistorialMasRecientePrimeroAbreMarcaCompartYBorra() {
        arrancar();
        // Emptying the table leaves only the rows inserted here.
        db().limpiarHistorial();
        db().putHistorial(new HistorialWrapper(0, "cama", "cama", "100"), new ArrayList<>());
        db().putHistorial(new HistorialWrapper(0, "hogar", "hogar", "200"), new ArrayList<>());
        // A revisit refreshes the time of the same row.
        db().putHistorial(new HistorialWrapper(0, "cama", "cama", "300"), new ArrayList<>());

        Historial historial = abrir(R.id.historial_left_menu, Historial.class, Constants.REQUESTCODE_HISTORIAL);
        ListView lista = historial.findViewById(R.id.historialLV);
        // Two rows, with cama first because its refreshed time 300 is the newest.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("cama", ((TextView) fila(lista, 0).findViewById(R.id.historial_headerTV)).getText().toString());

        // Starring the second row, hogar, writes the favourite straight away.
        fila(lista, 1).findViewById(R.id.historial_favoritoCB).performClick();
        assertTrue(db().isFavorito("hogar"));
        fila(lista, 1).findViewById(R.id.historial_compartirIB).performClick();
        assertEquals(actividad.getString(R.string.compartir_direccion) + "hogar",
                shadowOf(historial).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        fila(lista, 1).findViewById(R.id.historial_headerTV).performClick();
        String html = pagina(() -> devolver(historial, Constants.REQUESTCODE_HISTORIAL));
        assertTrue(html.contains("Sitio donde se hace la lumbre"));

        Historial otra = abrir(R.id.historial_left_menu, Historial.class, Constants.REQUESTCODE_HISTORIAL);
        otra.findViewById(R.id.limpiar_historialB).performClick();
        // Clearing the history removes the list's adapter along with the rows.
        assertEquals(null, ((ListView) otra.findViewById(R.id.historialLV)).getAdapter());
        assertTrue(db().getHistorial().isEmpty());
    }

    @Test
    public void elHistorialGuardaLasPalabrasDelDesplegable() {
        arrancar();
        db().limpiarHistorial();
        buscar("banco");
        // The first row of an empty table takes id 1.
        ArrayList<WordWrapper> combos = db().getHistorialSpinnerValues(1);
        // Both homographs are stored for that row, banco2 second with its header markup intact.
        assertEquals(2, combos.size());
        assertEquals("banco2", combos.get(1).getHash());
        assertEquals("banco<sup>2</sup>", combos.get(1).getHeader());
    }

    @Test
    public void elHistorialGuardaCienAlArrancar() {
        // 105 rows are written before start-up; afterwards exactly 100 remain and the oldest,
        // viejo0, is among those dropped.
        llenarHistorial();
        arrancar();
        ArrayList<HistorialWrapper> historial = DatabaseOpenHelper.getInstance(actividad).getHistorial();
        assertEquals(100, historial.size());
        assertFalse(historial.stream().anyMatch(h -> h.getHash().equals("viejo0")));
    }

    private void llenarHistorial() {
        // The application context is used because no activity exists until arrancar runs.
        DatabaseOpenHelper db = DatabaseOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 105; i++)
            db.putHistorial(new HistorialWrapper(0, "viejo" + i, "viejo" + i, String.valueOf(1000 + i)), new ArrayList<>());
    }

    @Test
    public void compartirLaEntradaMostrada() {
        arrancar();
        buscar("cama");
        // Sharing sends a text intent with the share address followed by the entry's hash.
        pulsar(R.id.compartir_palabra_button);
        Intent envio = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals(actividad.getString(R.string.compartir_direccion) + "cama", envio.getStringExtra(Intent.EXTRA_TEXT));
    }
}
