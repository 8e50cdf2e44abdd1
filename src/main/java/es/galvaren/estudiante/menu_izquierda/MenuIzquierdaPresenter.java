package es.galvaren.estudiante.menu_izquierda;

import android.view.View;

import es.galvaren.estudiante.main_activity.MainActivity;

/**
 * Handles left-menu taps and reads the stored text size and night mode preferences.
 */
public interface MenuIzquierdaPresenter {

    /**
     * Dispatches a left-menu tap by the id of the tapped view.
     */
    void navegacionMenuIzquierda(View v, MainActivity mainActivity);

    /***
     * Método para obtener el valor de la fuente
     * seleccionado para el texto
     *
     * @param mainActivity Activity, la actividad principal de la aplicación.
     *
     * @return La fuente seleccionada para
     * el texto.
     */
    int getTamanoLetraWB(MainActivity mainActivity);

    /***
     * Método para obtener el modo noche seleccionado
     * @param mainActivity Activity, la actividad principal de la aplicación.
     *
     * @return El valor del modo noche
     */
    int getModoNocheWB(MainActivity mainActivity);
}
