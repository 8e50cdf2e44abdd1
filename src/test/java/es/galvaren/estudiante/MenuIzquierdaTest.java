/*
 * Robolectric checks of the left drawer. The font size and the night mode are stored as
 * preferences and outlive a restart of the main screen. The text entries open TextosLegales on
 * their asset pages, and the outside links open the browser. Home restarts the main screen. The
 * promo dialog appears on the fifth page load and stores each of its three answers. reiniciada
 * replays the restart by building the new MainActivity from the recorded intent and swapping it
 * into actividad.
 */
package es.galvaren.estudiante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import es.galvaren.estudiante.custom_views.ToggleImageButton;
import es.galvaren.estudiante.main_activity.MainActivity;
import es.galvaren.estudiante.textos_legales.TextosLegales;

public class MenuIzquierdaTest extends PruebaApp {

    private int preferencia(String clave) {
        // -9 is returned when the key is absent, so an unsaved preference fails any check for a
        // real value.
        return PreferenceManager.getDefaultSharedPreferences(actividad).getInt(clave, -9);
    }

    /**
     * Only works for views whose background is a plain colour.
     */
    private int fondo(int id) {
        return ((ColorDrawable) actividad.findViewById(id).getBackground()).getColor();
    }

    /** The main screen that a restart started, created as the host would. */
    private void reiniciada() {
        // A restart must finish the current screen and start MainActivity.
        assertTrue(actividad.isFinishing());
        Intent reinicio = shadowOf(actividad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reinicio.getComponent().getClassName());
        // actividad is replaced inside pagina, so the new screen's page has loaded before the
        // checks go on.
        pagina(() -> actividad = Robolectric.buildActivity(MainActivity.class, reinicio).setup().get());
    }

    @Test
    public void elTamanoDeLetraSeGuardaMarcaSuBotonYLlegaALaPagina() {
        arrancar();
        pulsar(R.id.fuentegrande_left_menu);

        // The large size is stored as 2 and sent to the page at once.
        assertEquals(2, preferencia(Constants.SP_TAMANOLETRA));
        assertEquals("javascript:font_size(2)", web().getLastLoadedUrl());
        assertEquals(ContextCompat.getColor(actividad, R.color.azul30), fondo(R.id.fuentegrande_left_menu));
        // Only the chosen size button is highlighted; the small one goes back to white.
        assertEquals(ContextCompat.getColor(actividad, R.color.blanco), fondo(R.id.fuentepequena_left_menu));

        // After a restart the page gets the stored size.
        pulsar(R.id.home_list_left_menu);
        reiniciada();
        // The restarted page is prepared with the stored size 2 instead of 0.
        assertEquals("javascript:preparar(0, 2)", web().getLastLoadedUrl());
        assertEquals(ContextCompat.getColor(actividad, R.color.azul30), fondo(R.id.fuentegrande_left_menu));
    }

    @Test
    public void elModoNocheSeGuardaYReiniciaConElTemaDeNoche() {
        arrancar();
        pulsar(R.id.modonoche_left_menuCB);

        // Night mode on is stored as 1, and the toggle restarts the screen.
        assertEquals(1, preferencia(Constants.SP_MODONOCHE));
        reiniciada();
        assertEquals(R.style.AppTheme_noche_NoActionBar, (int) shadowOf(actividad).callGetThemeResId());
        assertTrue(((ToggleImageButton) actividad.findViewById(R.id.modonoche_left_menuCB)).isChecked());
        // The spinner's text turns white, and the texts screen takes the night theme too.
        Spinner spinner = actividad.findViewById(R.id.formasSpinner);
        // A fresh row view from the spinner adapter shows the header colour used under the night
        // theme.
        TextView cabecera = (TextView) spinner.getAdapter().getView(0, null, spinner);
        assertEquals(ContextCompat.getColor(actividad, R.color.blanco), cabecera.getCurrentTextColor());
        // A separately built TextosLegales reads the same preference and takes the night theme.
        TextosLegales textos = Robolectric.buildActivity(TextosLegales.class).setup().get();
        assertEquals(R.style.AppTheme_noche_NoActionBar, (int) shadowOf(textos).callGetThemeResId());

        pulsar(R.id.modonoche_left_menuCB);
        assertEquals(0, preferencia(Constants.SP_MODONOCHE));
        reiniciada();
        // Turning night mode off stores 0 and restarts with the blue theme.
        assertEquals(R.style.AppTheme_azul, (int) shadowOf(actividad).callGetThemeResId());
    }

    @Test
    public void losTextosAbrenSuPaginaConSuTitulo() throws Exception {
        arrancar();
        int[][] textos = {
                {R.id.ayuda_left_menu, R.string.ayuda_menu_izq},
                {R.id.copyright_left_menu, R.string.copyright_menu_izq},
                {R.id.presentacion_left_menu, R.string.presentacion_menu_izq}};
        // Asset page names, paired by index with the menu entries above.
        String[] paginas = {"ayuda", "aviso_legal", "presentacion"};
        for (int i = 0; i < textos.length; i++) {
            pulsar(textos[i][0]);
            Intent intent = shadowOf(actividad).getNextStartedActivity();
            TextosLegales pantalla = Robolectric.buildActivity(TextosLegales.class, intent).setup().get();

            assertEquals(actividad.getString(textos[i][1]), pantalla.getSupportActionBar().getTitle());
            WebView web = pantalla.findViewById(R.id.textos_legalesWB);
            assertEquals("file:///android_asset/texts/" + paginas[i] + ".html", shadowOf(web).getLastLoadedUrl());
            assertNotNull(pantalla.getAssets().open("texts/" + paginas[i] + ".html"));
            MenuItem flecha = new RoboMenuItem(android.R.id.home);
            // The home arrow must finish the text screen.
            pantalla.onOptionsItemSelected(flecha);
            assertTrue(pantalla.isFinishing());
        }
    }

    @Test
    public void losEnlacesDeFueraAbrenElNavegador() {
        arrancar();
        // The banner image is checked alongside the drawer links, each opening its URL string.
        int[][] enlaces = {
                {R.id.rae_left_menu, R.string.rae_url_menu_izq},
                {R.id.asale_left_menu, R.string.asale_url_menu_izq},
                {R.id.enclave_left_menu, R.string.enclave_url_menu_izq},
                {R.id.promo_left_menu, R.string.promo_url_menu_izq},
                {R.id.cintillo_mainIV, R.string.publicidad_url}};
        for (int[] enlace : enlaces) {
            pulsar(enlace[0]);
            Intent intent = shadowOf(actividad).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(actividad.getString(enlace[1]), intent.getDataString());
        }
    }

    @Test
    public void inicioReiniciaLaPantallaPrincipal() {
        arrancar();
        buscar("cama");
        pulsar(R.id.home_left_menu);
        reiniciada();
        assertFalse(visible(R.id.contenedor_navegacion_main_LL));
    }

    @Test
    public void laPromoSaleEnLaQuintaCargaConSusTresRespuestas() {
        // The promo counter starts at 0.
        Utils.setPromoValue(0, RuntimeEnvironment.getApplication());
        arrancar();
        buscar("cama");
        buscar("amor");
        buscar("ramo");
        // The start-up page and three searches make four loads, so the counter reads 4 and no
        // dialog has appeared yet.
        assertEquals(4, preferencia(Constants.SP_PROMO));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        int[] botones = {R.id.promo_noB, R.id.promo_siB, R.id.promo_recordarB};
        // "No" and "yes" both store -1, while "remind me" resets the counter to 0.
        int[] valores = {-1, -1, 0};
        for (int i = 0; i < botones.length; i++) {
            ShadowAlertDialog.reset();
            // The counter is reset to 4 each pass, so the next search is the fifth load and shows
            // the promo.
            Utils.setPromoValue(4, actividad);
            buscar("mora");
            AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(promo.isShowing());
            promo.findViewById(botones[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(valores[i], preferencia(Constants.SP_PROMO));
            assertFalse(promo.isShowing());
        }
        // "Yes" also opened the promo page.
        Intent intent = shadowOf(actividad).getNextStartedActivity();
        assertEquals(actividad.getString(R.string.promo_url_menu_izq), intent.getDataString());
    }
}
