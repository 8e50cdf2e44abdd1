/*
 * Robolectric check of start-up. After arrancar, the main screen must have its action bar, search
 * box and both drawers. The returned page must be a whole HTML document that the script call
 * preparar initialises. The word of the day must then be shown with its header, with loading
 * finished, searching re-enabled and a single history row written.
 */
package es.galvaren.estudiante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.Spinner;

import org.junit.Test;

import es.galvaren.estudiante.database.DatabaseOpenHelper;

/**
 * Uses the shared helpers of PruebaApp; actividad is only set once arrancar has run.
 */
public class ArranqueTest extends PruebaApp {

    @Test
    public void arrancaConLaPalabraDelDia() {
        String html = arrancar();

        assertNotNull(((AppCompatActivity) actividad).getSupportActionBar());
        assertNotNull(actividad.findViewById(R.id.search_box));
        assertNotNull(actividad.findViewById(R.id.fragment_navigation_left_LL));
        DrawerLayout drawer = actividad.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so isDrawerOpen is already true on the next line.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertNotNull(actividad.findViewById(R.id.listado_menu_derechaLV));

        // The page is the header template, the article and the footer, then preparar() is run.
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertTrue(html.contains("class=\"lema\""));
        assertTrue(html.endsWith("</body></html>"));
        // The second argument of preparar follows the stored font size: 0 on a fresh start, while
        // MenuIzquierdaTest expects preparar(0, 2) after choosing the large size.
        assertEquals("javascript:preparar(0, 0)", web().getLastLoadedUrl());
        // Loading has ended and the word of the day shows with its header.
        assertTrue(visible(R.id.cabecera_main));
        assertFalse(visible(R.id.container));
        assertTrue(actividad.findViewById(R.id.search_ab_imagebutton).isEnabled());
        Spinner spinner = actividad.findViewById(R.id.formasSpinner);
        // The word of the day has no homographs, so the spinner holds only its own header; a
        // search for banco gives two.
        assertEquals(1, spinner.getCount());
        // The start-up load itself adds the only history row.
        assertEquals(1, DatabaseOpenHelper.getInstance(actividad).getHistorial().size());
    }
}
