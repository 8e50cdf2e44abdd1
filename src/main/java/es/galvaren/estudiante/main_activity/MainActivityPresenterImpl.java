/*
 * Presenter between MainActivity and MyDataSourceImpl. It builds service URLs from the search
 * mode, starts each query on a new data source that is given this presenter, and forwards results,
 * errors and not-found messages to the activity. It keeps two ArrayList stacks of BackWrapper
 * entries: pilaBack, whose last element is the entry on screen, and pilaForward, which is filled
 * when going back. A back or forward step picks an entry, raises the conjugation or numeral flag
 * from its search type and replays it through formateoBusqueda. prepararBusqueda resets the
 * per-result state, and addPilaBack pushes the current spinner list unless it repeats the top
 * entry.
 */
package es.galvaren.estudiante.main_activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import es.galvaren.estudiante.Constants;
import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.custom_views.ToggleImageButton;
import es.galvaren.estudiante.database.DatabaseOpenHelper;
import es.galvaren.estudiante.datasource.MyDataSourceImpl;
import es.galvaren.estudiante.wrappers.BackWrapper;
import es.galvaren.estudiante.wrappers.FavoritoWrapper;
import es.galvaren.estudiante.wrappers.HistorialWrapper;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

public class MainActivityPresenterImpl implements MainActivityPresenter {

    /**
     * Raw text of the last inicializarBusqueda call; it fills the not-found messages.
     */
    private String cadenaBusqueda;
    /**
     * Selected search mode, PALABRA until set. inicializarBusqueda takes its own mode argument and
     * does not write it here, yet mostrarPalabraNoEncontrada and addPilaBack read this field.
     */
    private Constants.EstadosBusqueda estadosBusqueda = Constants.EstadosBusqueda.PALABRA;
    private MainActivity mainActivity;
    /**
     * Spinner entries of the result on screen. prepararBusqueda sets it to null, and putHistorial
     * indexes it by the spinner's selected position.
     */
    private ArrayList<WordWrapper> currentValoresSpinner;
    private boolean spinnerShouldReload = true;
    /**
     * Back history; the last element is on screen, so a back step shows the element at size minus
     * two.
     */
    private ArrayList<BackWrapper> pilaBack = new ArrayList<>();
    private BackWrapper currentBackWrapper = null;
    /**
     * Forward history: inicializarBusquedaBack pushes onto it and extractPilaForward pops from its
     * end.
     */
    private ArrayList<BackWrapper> pilaForward = new ArrayList<>();
    private BackWrapper currentForwardWrapper = null;
    /**
     * These flags type the entry that addPilaBack pushes, and NUMERAL wins when both are set.
     */
    private boolean isConjugacion = false;
    private boolean isNumeral = false;

    public MainActivityPresenterImpl(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * For ALEATORIA the text is stored but ignored and a random entry is requested; every other
     * mode goes to the URL from getDireccionConsulta.
     */
    @Override
    public void inicializarBusqueda(String cadena, Constants.EstadosBusqueda estadosBusqueda) {
        this.cadenaBusqueda = cadena;
        String cadenaEscapeada = Utils.encodeParamUrlConnection(cadena);

        if (estadosBusqueda == Constants.EstadosBusqueda.ALEATORIA) {
            new MyDataSourceImpl(this).consultaRandom();
        } else {

            String urlServicio = getDireccionConsulta(cadenaEscapeada, estadosBusqueda);

            new MyDataSourceImpl(this).consultaServicio(urlServicio);

        }
    }

    /**
     * Copies the entry on screen to the forward stack before popping, so a later forward step can
     * return to it. Example: back [A, B, C] becomes [A, B], forward becomes [C], and B is
     * replayed.
     */
    @Override
    public void inicializarBusquedaBack() {
        if (pilaForward == null) {
            pilaForward = new ArrayList<>();
        }
        pilaForward.add(getTopPilaBack());

        currentBackWrapper = extractPilaBack();
        // The flags are only raised here; clearing them is left to prepararBusqueda.
        if (currentBackWrapper.getTipoBusqueda() == Constants.EstadosBusqueda.CONJUGACION) {
            isConjugacion = true;
        }
        if (currentBackWrapper.getTipoBusqueda() == Constants.EstadosBusqueda.NUMERAL) {
            isNumeral = true;
        }

        formateoBusqueda();
    }

    /**
     * Pops the last forward entry and replays it. Example: forward [C] becomes empty and C is
     * replayed; nothing is pushed onto pilaBack here.
     */
    @Override
    public void inicializarBusquedaForward() {

        currentBackWrapper = extractPilaForward();

        if (currentBackWrapper.getTipoBusqueda() == Constants.EstadosBusqueda.CONJUGACION) {
            isConjugacion = true;
        }
        if (currentBackWrapper.getTipoBusqueda() == Constants.EstadosBusqueda.NUMERAL) {
            isNumeral = true;
        }

        formateoBusqueda();

    }

    /**
     * Replays currentBackWrapper. A numeral entry restores its spinner and hands it straight to
     * the activity. Otherwise the first spinner item decides: it is fetched by hash when a hash
     * exists, and its header is searched with the entry's type when it does not.
     */
    private void formateoBusqueda() {
        if (currentBackWrapper == null) return;
        if (isNumeral) {
            currentValoresSpinner = currentBackWrapper.getContenidoSpinner();
            mainActivity.navegacionNumeral(currentValoresSpinner);
        } else {

            // Only the first spinner item is read, so the entry's list must be non-empty.
            String hashId = currentBackWrapper.getContenidoSpinner().get(0).getHash();
            String headerId = currentBackWrapper.getContenidoSpinner().get(0).getHeader();
            if (hashId != null) {
                // The fetch branch restores the stored spinner list; the search branch leaves it
                // as it was.
                currentValoresSpinner = currentBackWrapper.getContenidoSpinner();
                inicializarFetch(hashId);
            } else {
                inicializarBusqueda(headerId, currentBackWrapper.getTipoBusqueda());
            }
        }
    }

    /**
     * URL is the server string plus a path for the mode. The search and anagram paths have the
     * escaped text appended, while the exact, ending, containing and starting paths are format
     * strings that take it as an argument. Any mode without a case gives null.
     */
    private String getDireccionConsulta(String cadenaEscapeada, Constants.EstadosBusqueda estadosBusqueda) {
        String urlServicio = null;

        switch (estadosBusqueda) {
            case DESAMB:
            case APROX:
            case PALABRA:
                //URL de consulta de las formas o de una palabra
                urlServicio = mainActivity.getString(R.string.servidor) + mainActivity.getString(R.string.servicio_search) + cadenaEscapeada;
                break;
            case EXACTA:
                urlServicio = mainActivity.getString(R.string.servidor) + mainActivity.getString(R.string.servicio_exacta, cadenaEscapeada);
                break;
            case TERMINADO:
                urlServicio = mainActivity.getString(R.string.servidor) + mainActivity.getString(R.string.servicio_terminado, cadenaEscapeada);
                break;
            case CONTIENE:
                urlServicio = mainActivity.getString(R.string.servidor) + mainActivity.getString(R.string.servicio_contiene, cadenaEscapeada);
                break;
            case COMIENZA:
                urlServicio = mainActivity.getString(R.string.servidor) + mainActivity.getString(R.string.servicio_comienza, cadenaEscapeada);
                break;
            case ANAGRAMA:
                urlServicio = mainActivity.getString(R.string.servidor) + mainActivity.getString(R.string.servicio_anagram) + cadenaEscapeada;
                break;
        }
        return urlServicio;
    }

    @Override
    public void inicializarFetch(String id) {
        // Hides the result list before the fetch starts.
        mainActivity.ocultarListadoResultados();
        new MyDataSourceImpl(this).consultaFetch(id);
    }

    @Override
    public void inicializarTagSearch(String cadena) {
        new MyDataSourceImpl(this).consultaTag(cadena);
    }

    @Override
    public void inicializarMultipleTagSearch(String[] tags) {
        new MyDataSourceImpl(this).consultaMultipleTag(tags);
    }


    @Override
    public void finalizarBusqueda(String resultado) {
        mainActivity.mostrarResultado(resultado);
    }

    @Override
    public Constants.EstadosBusqueda getEstadosBusqueda() {
        return estadosBusqueda;
    }

    @Override
    public void setEstadosBusqueda(Constants.EstadosBusqueda estadosBusqueda) {
        this.estadosBusqueda = estadosBusqueda;
    }

    @Override
    public MainActivity getMainActivity() {
        return mainActivity;
    }

    @Override
    public void mostrarError() {
        mainActivity.mostrarError();
    }

    /**
     * Chooses the message from the stored estadosBusqueda, not from the mode passed to the last
     * query, and fills in cadenaBusqueda. EXACTA, DESAMB, APROX and every other unlisted mode fall
     * back to the word message.
     */
    @Override
    public void mostrarPalabraNoEncontrada() {

        String mensaje;

        switch (estadosBusqueda) {
            case PALABRA:

                mensaje = mainActivity.getString(R.string.tag_palabra_no_encontrada, this.getCadenaBusqueda());
                break;
            case TERMINADO:

                mensaje = mainActivity.getString(R.string.tag_termina_no_encontrada, this.getCadenaBusqueda());
                break;
            case CONTIENE:

                mensaje = mainActivity.getString(R.string.tag_contiene_no_encontrada, this.getCadenaBusqueda());
                break;
            case COMIENZA:

                mensaje = mainActivity.getString(R.string.tag_comienza_no_encontrada, this.getCadenaBusqueda());
                break;
            case ANAGRAMA:

                mensaje = mainActivity.getString(R.string.tag_anagrama_no_encontrada, this.getCadenaBusqueda());
                break;
            default:

                mensaje = mainActivity.getString(R.string.tag_palabra_no_encontrada, this.getCadenaBusqueda());
                break;
        }

        mainActivity.mostrarMensaje(mainActivity.getString(R.string.tag_leyenda_aviso), mensaje);
    }

    @Override
    public void consultaWOTD() {
        new MyDataSourceImpl(this).consultaWOTD();
    }

    @Override
    public String getCadenaBusqueda() {
        return cadenaBusqueda;
    }

    /**
     * busquedaFavorito goes through this before fetching, so forward history from earlier back
     * steps is dropped.
     */
    @Override
    public void prepararBusquedaLimpiarForward() {
        limpiarPilaForward();
        prepararBusqueda();
    }

    @Override
    public void limpiarPilaForward() {
        pilaForward.clear();

    }

    /**
     * The UI work is posted to the UI thread, so it may run after the field resets below, which
     * happen at once on the calling thread.
     */
    @Override
    public void prepararBusqueda() {

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.mostrarCargando();
                mainActivity.ocultarListadoResultados();
                // The soft keyboard is hidden only when some view has focus, because its window
                // token is needed.
                View view = mainActivity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        //Vaciamos las variables ligadas al resultado de la búsqueda anterior.
        isConjugacion = false;
        isNumeral = false;
        currentValoresSpinner = null;
        spinnerShouldReload = true;
        // With no current entry, formateoBusqueda does nothing until a history step sets one
        // again.
        setCurrentBackWrapper(null);
    }

    /**
     * Builds an entry from the current spinner list, typed by the flags or else by
     * estadosBusqueda. The entry is skipped when the top entry holds an equal list; that check
     * ignores the type, so the same list under another type is not pushed. The current list must
     * be non-null.
     */
    @Override
    public void addPilaBack() {


        Constants.EstadosBusqueda tipoBusqueda = getEstadosBusqueda();

        if (isConjugacion) {
            tipoBusqueda = Constants.EstadosBusqueda.CONJUGACION;
        }
        if (isNumeral) {
            tipoBusqueda = Constants.EstadosBusqueda.NUMERAL;
        }
        BackWrapper backWrapper = new BackWrapper(getCurrentValoresSpinner(), tipoBusqueda);
        if (pilaBack.size() != 0) {
            if (compararListadoSpinner(pilaBack.get(pilaBack.size() - 1).getContenidoSpinner(), getCurrentValoresSpinner())) {
                return;
            }
        }
        pilaBack.add(backWrapper);
    }

    /**
     * Skips the push when the top entry has the same search type and the same first header, with
     * two null headers counted as equal; the other spinner items are not compared.
     */
    @Override
    public void addPilaBack(BackWrapper backWrapper) {
        if (pilaBack.size() != 0) {
            if (compararListado(pilaBack.get(pilaBack.size() - 1), backWrapper)) {
                return;
            }
        }
        pilaBack.add(backWrapper);
    }

    /**
     * Needs a non-empty stack, because the last index is read directly.
     */
    @Override
    public BackWrapper getTopPilaBack() {
        return pilaBack != null ? pilaBack.get(pilaBack.size() - 1) : null;
    }

    /**
     * Equal only when both lists have the same length and WordWrapper.compare holds at every
     * index.
     */
    private boolean compararListadoSpinner(ArrayList<WordWrapper> listado1, ArrayList<WordWrapper> listado2) {
        if (listado1.size() != listado2.size()) {

            return false;
        }

        for (int x = 0; x < listado1.size(); x++) {

            if (!listado1.get(x).compare(listado2.get(x))) {
                return false;
            }
        }
        return true;
    }

    private boolean compararListado(BackWrapper backWrapper1, BackWrapper backWrapper2) {
        if (backWrapper1.getTipoBusqueda() != backWrapper2.getTipoBusqueda()) {
            return false;
        }

        String header1 = backWrapper1.getContenidoSpinner().get(0).getHeader();
        String header2 = backWrapper2.getContenidoSpinner().get(0).getHeader();
        return header1 == null ? header2 == null : header1.equals(header2);
    }

    @Override
    public void setCurrentValoresSpinner(ArrayList<WordWrapper> valoresSpinner) {
        this.currentValoresSpinner = valoresSpinner;
    }

    @Override
    public ArrayList<WordWrapper> getCurrentValoresSpinner() {
        return currentValoresSpinner;
    }

    @Override
    public int getPilaBackSize() {
        return pilaBack.size();
    }

    @Override
    public int getPilaForwardSize() {
        return pilaForward.size();
    }

    @Override
    public boolean isSpinnerShouldReload() {
        return spinnerShouldReload;
    }

    @Override
    public void setSpinnerShouldReload(boolean spinnerShouldReload) {
        this.spinnerShouldReload = spinnerShouldReload;
    }

    /**
     * Drops the top entry and returns the new top without removing it, since that entry is now on
     * screen. A result needs at least two entries; an empty stack gives null.
     */
    public BackWrapper extractPilaBack() {
        BackWrapper wrapper = null;

        if (pilaBack.size() > 0) {

            //Extraemos el último elemento de la pila
            pilaBack.remove(pilaBack.size() - 1);

            //Asignamos el headword anterior al elemento que hemos extraído de la pila
            wrapper = pilaBack.get(pilaBack.size() - 1);

        }
        return wrapper;
    }

    /**
     * Unlike extractPilaBack, this returns the popped entry itself; it gives null when empty.
     */
    public BackWrapper extractPilaForward() {
        BackWrapper wrapper = null;

        if (pilaForward.size() > 0) {

            //Asignamos el último elemento de la pila
            wrapper = pilaForward.get(pilaForward.size() - 1);

            //Extraemos el último elemento de la pila
            pilaForward.remove(pilaForward.size() - 1);
        }
        return wrapper;
    }

    /**
     * Reads size minus two, the entry a back step would show; with one entry or none there is no
     * such entry and null is returned.
     */
    @Override
    public String getBackHeader() {
        if (pilaBack.size() > 1) {
            return pilaBack.get(pilaBack.size() - 2).getContenidoSpinner().get(0).getHeader();
        }

        return null;
    }

    @Override
    public String getBackId() {
        if (pilaBack.size() > 1) {
            return pilaBack.get(pilaBack.size() - 2).getContenidoSpinner().get(0).getHash();
        }

        return null;
    }

    @Override
    public String getForwardId() {
        // The forward target is simply the last element, with no offset.
        if (pilaForward.size() > 0) {
            return pilaForward.get(pilaForward.size() - 1).getContenidoSpinner().get(0).getHash();
        }

        return null;
    }

    /**
     * Ordinal of the type a back step would show, or 1 when there is no previous entry.
     */
    @Override
    public int getBackEstado() {
        if (pilaBack.size() > 1) {
            return pilaBack.get(pilaBack.size() - 2).getTipoBusqueda().ordinal();
        }

        return 1;
    }

    @Override
    public int getForwardEstado() {
        if (pilaForward.size() > 0) {
            return pilaForward.get(pilaForward.size() - 1).getTipoBusqueda().ordinal();
        }

        return 1;
    }

    /**
     * Reads the top entry, the one on screen, but still needs at least two entries and otherwise
     * returns null.
     */
    @Override
    public Constants.EstadosBusqueda getEstadoPilaBack() {
        if (pilaBack.size() > 1) {
            return pilaBack.get(pilaBack.size() - 1).getTipoBusqueda();
        }

        return null;
    }

    @Override
    public BackWrapper getCurrentBackWrapper() {
        return this.currentBackWrapper;
    }

    @Override
    public void setCurrentBackWrapper(BackWrapper currentBackWrapper) {
        this.currentBackWrapper = currentBackWrapper;
    }

    /**
     * Joins the previous entry's headers with "; " and cuts the last two characters before
     * Utils.sustituirGuion. Example: headers a and b give "a; b; " and then "a; b".
     */
    @Override
    public String formatearComboLeyendaBack() {
        String stringListado = "";

        if (pilaBack.size() <= 1) {
            return null;
        }

        ArrayList<WordWrapper> listado = pilaBack.get(pilaBack.size() - 2).getContenidoSpinner();

        for (WordWrapper wordWrapper : listado) {
            stringListado += wordWrapper.getHeader() + "; ";
        }

        stringListado = stringListado.substring(0, stringListado.length() - 2);

        return Utils.sustituirGuion(stringListado);
    }

    @Override
    public String formatearComboLeyendaForward() {
        String stringListado = "";
        // Here one entry is enough, because the forward target is the last element.
        if (pilaForward.size() == 0) {
            return null;
        }

        ArrayList<WordWrapper> listado = pilaForward.get(pilaForward.size() - 1).getContenidoSpinner();

        for (WordWrapper wordWrapper : listado) {
            stringListado += wordWrapper.getHeader() + "; ";
        }

        //Le quitamos el último separador, que sobra
        stringListado = stringListado.substring(0, stringListado.length() - 2);

        return Utils.sustituirGuion(stringListado);
    }

    @Override
    public boolean isConjugacion() {
        return isConjugacion;
    }

    @Override
    public boolean isNumeral() {
        return isNumeral;
    }

    @Override
    public void setConjugacion(boolean conjugacion) {
        isConjugacion = conjugacion;
    }

    @Override
    public void setNumeral(boolean numeral) {
        isNumeral = numeral;
    }


    /**
     * Checked stores the activity's current header and id with a timestamp; unchecked removes by
     * the current id.
     */
    @Override
    public void prepararFavorito(ToggleImageButton toggleImageButton) {
        DatabaseOpenHelper databaseOpenHelper = DatabaseOpenHelper.getInstance(mainActivity);

        if (toggleImageButton.isChecked()) {
            FavoritoWrapper favoritoWrapper = new FavoritoWrapper(1, mainActivity.getCurrentHeader(), mainActivity.getCurrentId(), Utils.getTimestamp());
            databaseOpenHelper.putFavorito(favoritoWrapper);
        } else {
            databaseOpenHelper.removeFavorito(mainActivity.getCurrentId());
        }
    }

    /**
     * The header is not used; after the reset, the favourite is opened by fetching its id.
     */
    @Override
    public void busquedaFavorito(String id, String header) {
        prepararBusquedaLimpiarForward();

        inicializarFetch(id);
    }

    /**
     * Saves the spinner item selected in the activity, together with the whole spinner list.
     * currentValoresSpinner must be set and must cover the selected position.
     */
    @Override
    public void putHistorial() {
        Spinner spinner = (Spinner) mainActivity.findViewById(R.id.formasSpinner);
        int spinnerPosition = spinner.getSelectedItemPosition();

        HistorialWrapper historialWrapper = new HistorialWrapper(0,
                currentValoresSpinner.get(spinnerPosition).getHash(),
                currentValoresSpinner.get(spinnerPosition).getHeader(),
                Utils.getTimestamp());

        DatabaseOpenHelper databaseOpenHelper = DatabaseOpenHelper.getInstance(mainActivity);
        databaseOpenHelper.putHistorial(historialWrapper, currentValoresSpinner);
    }
}
