/*
 * Declares what the main screen's presenter offers: it starts word searches, fetches by id, tag
 * searches and word-of-the-day queries, and passes results, errors and not-found notices back to
 * the activity. It also keeps back and forward navigation history, the current spinner entries and
 * the conjugation and numeral flags. prepararBusqueda and addPilaBack bracket each query,
 * resetting state before it and recording history after it.
 */
package es.galvaren.estudiante.main_activity;

import es.galvaren.estudiante.Constants;
import es.galvaren.estudiante.custom_views.ToggleImageButton;
import es.galvaren.estudiante.wrappers.BackWrapper;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

public interface MainActivityPresenter {
    void inicializarBusqueda(String cadena, Constants.EstadosBusqueda seleccionado);

    void inicializarBusquedaBack();

    void inicializarBusquedaForward();

    void inicializarFetch(String id);

    void inicializarTagSearch(String token);

    void inicializarMultipleTagSearch(String[] tags);

    void finalizarBusqueda(String resultado);

    Constants.EstadosBusqueda getEstadosBusqueda();

    void setEstadosBusqueda(Constants.EstadosBusqueda estadosBusqueda);

    MainActivity getMainActivity();

    void mostrarError();

    void mostrarPalabraNoEncontrada();

    void consultaWOTD();

    String getCadenaBusqueda();

    /**
     * Clears the forward history, then runs the same reset as prepararBusqueda.
     */
    void prepararBusquedaLimpiarForward();

    void limpiarPilaForward();

    void prepararBusqueda();

    void addPilaBack();

    void addPilaBack(BackWrapper backWrapper);

    /**
     * Returns the entry currently on screen, which is the last one in the back history.
     */
    BackWrapper getTopPilaBack();

    void setCurrentValoresSpinner(ArrayList<WordWrapper> valoresSpinner);

    ArrayList<WordWrapper> getCurrentValoresSpinner();

    int getPilaBackSize();

    int getPilaForwardSize();

    boolean isSpinnerShouldReload();

    void setSpinnerShouldReload(boolean reload);

    BackWrapper getCurrentBackWrapper();

    void setCurrentBackWrapper(BackWrapper backWrapper);

    String formatearComboLeyendaBack();

    String formatearComboLeyendaForward();

    boolean isConjugacion();

    boolean isNumeral();

    void setConjugacion(boolean conjugacion);

    void setNumeral(boolean numeral);

    void prepararFavorito(ToggleImageButton toggleImageButton);

    void busquedaFavorito(String id, String header);

    void putHistorial();

    String getBackHeader();

    String getBackId();

    String getForwardId();

    /**
     * Returns the enum ordinal of the search type, not the constant itself.
     */
    int getBackEstado();

    int getForwardEstado();

    Constants.EstadosBusqueda getEstadoPilaBack();
}
