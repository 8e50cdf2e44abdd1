/*
 * Handles clicks in the left navigation menu by switching on the clicked view's id. Entries open
 * external URLs, legal or help texts, the favourites and history screens, the promotion, the word
 * of the day, or restart the main activity. Text size (0 to 2) and night mode (0 or 1) are stored
 * in the default shared preferences and read back with a default of 0. A size change is applied in
 * place, while a night-mode change restarts the activity through home so the new screen reads the
 * stored mode.
 */
package es.galvaren.estudiante.menu_izquierda;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import es.galvaren.estudiante.Constants;
import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.custom_views.ToggleImageButton;
import es.galvaren.estudiante.favoritos.Favoritos;
import es.galvaren.estudiante.historial.Historial;
import es.galvaren.estudiante.main_activity.MainActivity;
import es.galvaren.estudiante.textos_legales.TextosLegales;

public class MenuIzquierdaPresenterImpl implements MenuIzquierdaPresenter {

    @Override
    public void navegacionMenuIzquierda(View v, MainActivity mainActivity) {
        // Each case matches one clickable view in the left menu; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.asale_left_menu:
                Utils.abrirNavegador(mainActivity.getString(R.string.asale_url_menu_izq), mainActivity);
                break;
            case R.id.ayuda_left_menu:
                // The same TextosLegales screen serves help, conditions and presentation, and the
                // TEXT_TYPE extra chooses which text it shows.
                Intent ayuda = new Intent(mainActivity, TextosLegales.class);
                ayuda.putExtra(Constants.TEXT_TYPE, Constants.TEXT_AYUDA);
                mainActivity.startActivity(ayuda);
                // Called right after startActivity so the new screen uses these slide animations
                // instead of the default transition.
                mainActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.cintillo_mainIV:
                Utils.abrirPublicidad(mainActivity);
                break;
            case R.id.copyright_left_menu:
                Intent condiciones = new Intent(mainActivity, TextosLegales.class);
                condiciones.putExtra(Constants.TEXT_TYPE, Constants.TEXT_CONDICIONES);
                mainActivity.startActivity(condiciones);
                mainActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.enclave_left_menu:
                Utils.abrirNavegador(mainActivity.getString(R.string.enclave_url_menu_izq), mainActivity);
                break;
            case R.id.favoritos_left_menu:
                // Started for a result, so the chosen entry comes back to the main activity with
                // this request code.
                Intent fav = new Intent(mainActivity, Favoritos.class);
                // The favourites and history request codes must stay distinct so their
                // results can be told apart.
                mainActivity.startActivityForResult(fav, Constants.REQUESTCODE_FAVORITOS);
                mainActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.fuentepequena_left_menu:
                // The three font buttons map to sizes 0, 1 and 2 in order of increasing size.
                cambiarTamanoLetraWB(0, mainActivity);
                break;
            case R.id.fuentemediana_left_menu:
                cambiarTamanoLetraWB(1, mainActivity);
                break;
            case R.id.fuentegrande_left_menu:
                cambiarTamanoLetraWB(2, mainActivity);
                break;
            case R.id.historial_left_menu:
                Intent hist = new Intent(mainActivity, Historial.class);
                mainActivity.startActivityForResult(hist, Constants.REQUESTCODE_HISTORIAL);
                mainActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.home_left_menu:
            case R.id.home_list_left_menu:
                home(mainActivity);
                break;
            case R.id.modonoche_left_menuCB:
                // The view must be the ToggleImageButton here; checked stores night mode 1,
                // unchecked stores 0.
                if (((ToggleImageButton) v).isChecked()) {
                    cambiarModoNocheWB(1, mainActivity);
                } else
                    cambiarModoNocheWB(0, mainActivity);
                break;
            case R.id.presentacion_left_menu:
                Intent presentacion = new Intent(mainActivity, TextosLegales.class);
                presentacion.putExtra(Constants.TEXT_TYPE, Constants.TEXT_PRESENTACION);
                mainActivity.startActivity(presentacion);
                mainActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.promo_left_menu:
                Utils.abrirNavegador(mainActivity.getString(R.string.promo_url_menu_izq), mainActivity);
                break;
            case R.id.rae_left_menu:
                Utils.abrirNavegador(mainActivity.getString(R.string.rae_url_menu_izq), mainActivity);
                break;
            case R.id.wotd_left_menu:
                mainActivity.consultaWOTD();
            default:
                break;
        }
    }

    /**
     * Stores the size, then updates the font button backgrounds and the webview text at once, with
     * no restart.
     */
    private void cambiarTamanoLetraWB(int tamano, MainActivity mainActivity) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
        editor.putInt(Constants.SP_TAMANOLETRA, tamano);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // getTamanoLetraWB already returns the new size.
        editor.apply();

        mainActivity.cambiarFondoBotonesFuente(tamano);
        mainActivity.webViewChangeFont(tamano);
    }


    /**
     * Night mode is not applied in place; the value is stored and the activity is recreated so it
     * starts with the new mode.
     */
    private void cambiarModoNocheWB(int modo, MainActivity mainActivity) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
        editor.putInt(Constants.SP_MODONOCHE, modo);
        editor.apply();
        // Safe to restart right after apply because the in-memory preferences already hold the new
        // mode when the new activity reads it.
        home(mainActivity);
    }

    /***
     * Método para obtener el valor de la fuente
     * seleccionado para el texto
     *
     * @param mainActivity Activity, la actividad principal de la aplicación.
     * @return La fuente seleccionada para
     * el texto.
     */
    @Override
    public int getTamanoLetraWB(MainActivity mainActivity) {
        // Returns 0, the smallest size, when no size has been stored yet.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        return prefs.getInt(Constants.SP_TAMANOLETRA, 0);
    }

    @Override
    public int getModoNocheWB(MainActivity mainActivity) {
        // Returns 0 (night mode off) when no value has been stored yet.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        return prefs.getInt(Constants.SP_MODONOCHE, 0);
    }

    /***
     * Método para reiniciar la actividad principal
     */
    public void home(MainActivity mainActivity) {
        // Finishes the current instance and starts a fresh MainActivity, which rebuilds all state
        // and rereads the preferences.
        mainActivity.finish();
        Intent intent = new Intent(mainActivity, MainActivity.class);
        mainActivity.startActivity(intent);
        // Zero animations make the restart look like an in-place refresh.
        mainActivity.overridePendingTransition(0, 0);
    }

}
