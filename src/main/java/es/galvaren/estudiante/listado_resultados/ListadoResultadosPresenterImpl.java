package es.galvaren.estudiante.listado_resultados;

import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import es.galvaren.estudiante.Constants;
import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.adapters.ListadoResultadosAdapter;
import es.galvaren.estudiante.custom_views.TextViewGuion;
import es.galvaren.estudiante.datasource.MyDataSourceImpl;
import es.galvaren.estudiante.main_activity.MainActivity;
import es.galvaren.estudiante.main_activity.MainActivityPresenter;
import es.galvaren.estudiante.wrappers.BackWrapper;
import es.galvaren.estudiante.wrappers.SearchWrapper;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

/**
 * A new instance is created for each multi-entry response, and it reuses the views already in the
 * main activity's layout.
 */
public class ListadoResultadosPresenterImpl implements ListadoResultadosPresenter {

    private MainActivityPresenter mainActivityPresenter;
    private LinearLayout contenedor_navegacion_listadoLL;
    private MainActivity mainActivity;
    private TextView back_listadoTV;
    private TextView forward_listadoTV;

    /**
     * Each construction sets the back and forward listeners again on the same shared views.
     */
    public ListadoResultadosPresenterImpl(MainActivityPresenter mainActivityPresenter) {
        this.mainActivityPresenter = mainActivityPresenter;
        this.mainActivity = mainActivityPresenter.getMainActivity();

        contenedor_navegacion_listadoLL = (LinearLayout) mainActivity.findViewById(R.id.contenedor_navegacion_listado_LL);

        // The layout must declare these ids as TextViewGuion, or the cast fails.
        this.back_listadoTV = (TextViewGuion) mainActivity.findViewById(R.id.back_listadoTV);
        this.forward_listadoTV = (TextViewGuion) mainActivity.findViewById(R.id.forward_listadoTV);

        back_listadoTV.setOnClickListener(mainActivity.onClickBack);
        forward_listadoTV.setOnClickListener(mainActivity.onClickForward);
    }

    public void rellenarListadoResultados(SearchWrapper searchWrapper) {
        // When a back-stack entry exists, its search type wins over the presenter's state, so
        // going back restores the original legend.
        Constants.EstadosBusqueda tipoBusqueda = mainActivityPresenter.getEstadosBusqueda();
        if (mainActivityPresenter.getCurrentBackWrapper() != null)
            tipoBusqueda = mainActivityPresenter.getCurrentBackWrapper().getTipoBusqueda();
        busquedaAproximada(searchWrapper, tipoBusqueda);
        final ArrayList<ArrayList<WordWrapper>> valoresListado = new ArrayList<ArrayList<WordWrapper>>();
        rellenarArrayListado(valoresListado, searchWrapper);
        final ListView listadoLV = ((ListView) mainActivity.findViewById(R.id.listado_resultados_listview));

        // Position 0 needs no restore. A larger position is applied 100 ms later, after the new
        // adapter is in place.
        int currentScrollPos = 0;
        BackWrapper currentBackWrapper = mainActivityPresenter.getCurrentBackWrapper();
        if (currentBackWrapper != null) {
            currentScrollPos = currentBackWrapper.getPosicionScroll();
        }
        listadoLV.setAdapter(new ListadoResultadosAdapter(mainActivity, valoresListado));
        if (currentScrollPos > 0) {
            timerDelayRunForScroll(listadoLV, currentScrollPos, 100);
        }

        listadoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TODO: posición del scroll
                mainActivityPresenter.getTopPilaBack().setPosicionScroll(position);

                // The group's first word is fetched, and the whole group fills the spinner.
                String hash = valoresListado.get(position).get(0).getHash();
                mainActivity.rellenarSpinner(valoresListado.get(position));

                mainActivity.mostrarCargando();
                mainActivity.ocultarListadoResultados();
                new MyDataSourceImpl(mainActivityPresenter).consultaFetch(hash);
            }
        });

        // The history title holds the search string with a null hash.
        ArrayList<WordWrapper> tituloHistorial = new ArrayList<WordWrapper>();
        WordWrapper ww = new WordWrapper();
        ww.setHeader(mainActivityPresenter.getCadenaBusqueda());
        ww.setHash(null);
        tituloHistorial.add(ww);

        BackWrapper backWrapper;
        // The checks go in order: approximate first, then a PALABRA search becomes DESAMB, then
        // conjugation, then numeral, and otherwise the type stays as it is. Every entry starts at
        // scroll 0.
        if (searchWrapper.getApprox() == 1)  // ¿Aproximada?
            backWrapper = new BackWrapper(tituloHistorial, Constants.EstadosBusqueda.APROX, 0);
        else if (tipoBusqueda == Constants.EstadosBusqueda.PALABRA) // ¿Múltiples entradas?
            backWrapper = new BackWrapper(tituloHistorial, Constants.EstadosBusqueda.DESAMB, 0);
        else if (mainActivityPresenter.isConjugacion())
            backWrapper = new BackWrapper(tituloHistorial, Constants.EstadosBusqueda.CONJUGACION, 0);
        else if (mainActivityPresenter.isNumeral())
            backWrapper = new BackWrapper(tituloHistorial, Constants.EstadosBusqueda.NUMERAL, 0);
        else
            backWrapper = new BackWrapper(tituloHistorial, tipoBusqueda, 0);
        // The entry is pushed before the size check, so a size above 1 means an earlier entry
        // exists.
        mainActivityPresenter.addPilaBack(backWrapper);
        // Si es la primera búsqueda, no mostrar el historial
        if (mainActivityPresenter.getPilaBackSize() > 1 || mainActivityPresenter.getPilaForwardSize() > 0)
            mainActivity.mostrarBarraBack(contenedor_navegacion_listadoLL, back_listadoTV, forward_listadoTV);
        else
            mainActivity.ocultarBarraBack(contenedor_navegacion_listadoLL);

        mainActivity.mostrarListadoResultados();
    }


    /**
     * En caso de que el servicio devuelva el valor aproximate = 1 en el json, se mostará una leyenda en el apartado de búsquedas
     * aproximadas con la palabra original introducida por el usuario. Si no, no aparecerá mensaje.
     *
     * @param tipoBusqueda
     */
    private void busquedaAproximada(SearchWrapper searchWrapper, Constants.EstadosBusqueda tipoBusqueda) {
        TextViewGuion textoAproximada = (TextViewGuion) mainActivity.findViewById(R.id.listado_resultados_cabecera);

        // Approximate results always get their legend. Search types without one hide the view, so
        // no stale legend stays from an earlier search.
        if (searchWrapper.getApprox() == 1) {
            rellenarLeyenda(textoAproximada, R.string.listado_resultados_aprox);
        } else { // Miramos el tipo de búsqueda
            switch (tipoBusqueda) {
                case TERMINADO:
                    rellenarLeyenda(textoAproximada, R.string.listado_resultados_terminado);
                    break;

                case COMIENZA:
                    rellenarLeyenda(textoAproximada, R.string.listado_resultados_comienza);
                    break;

                case CONTIENE:
                    rellenarLeyenda(textoAproximada, R.string.listado_resultados_contiene);
                    break;

                case ANAGRAMA:
                    rellenarLeyenda(textoAproximada, R.string.listado_resultados_anagrama);
                    break;

                default:
                    textoAproximada.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Rellena la leyenda del error en el textview con el mensaje y lo muestra.
     *
     * @param textoAproximada TextViewGuion identificador de la leyenda.
     * @param idString        Identificador del mensaje que se debe mostrar.
     */
    private void rellenarLeyenda(TextViewGuion textoAproximada, int idString) {
        // The text is the localized prefix plus the search string in italics, passed through
        // sustituirGuion and then parsed as HTML.
        textoAproximada.setText(Html.fromHtml(Utils.sustituirGuion(mainActivity.getString(idString) + " <i>" + mainActivityPresenter.getCadenaBusqueda() + "</i>")));
        textoAproximada.setVisibility(View.VISIBLE); // Hay que hacerlo visibile por si había resultados previos.
    }


    /**
     * Define un Handler que mueve la información de la listVIew al tiempo especificado.
     *
     * @param listView
     * @param position
     * @param tiempo   el tiempo en milisegundos
     */
    public void timerDelayRunForScroll(final ListView listView, final int position, long tiempo) {
        // The Handler binds to the calling thread's Looper, so this must be called from the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    listView.clearFocus();
                    listView.setSelection(position);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, tiempo);
    }

    /**
     * Agrupa las palabras del resultado según su grupo.
     *
     * @param valoresListado
     * @param searchWrapper
     */
    public void rellenarArrayListado(ArrayList<ArrayList<WordWrapper>> valoresListado, SearchWrapper searchWrapper) {
        // Expects words ordered by group and numbered consecutively from 0, since oldGroup only
        // goes up by one. For example, groups 0,0,1,2,2 give [[a,b],[c],[d,e]].
        ArrayList<WordWrapper> arr = new ArrayList<WordWrapper>();
        int oldGroup = 0;

        for (WordWrapper word : searchWrapper.getRes()) {
            if (oldGroup == word.getGroup()) { // Si el group permanece, entonces seguimos metiendo palabras en el mismo grupo
                arr.add(word);
            } else {
                // Guardamos ya el anterior
                valoresListado.add(arr);
                // Creamos el nuevo grupo
                arr = new ArrayList<WordWrapper>();
                // Metemos el la primera entrada del nuevo grupo
                arr.add(word);
                oldGroup++;
            }
        }
        // The last group is always added, so an empty result gives one empty group.
        valoresListado.add(arr);
    }


}
