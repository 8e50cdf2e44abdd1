package es.galvaren.estudiante.datasource;

import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.listado_resultados.ListadoResultadosPresenter;
import es.galvaren.estudiante.listado_resultados.ListadoResultadosPresenterImpl;
import es.galvaren.estudiante.main_activity.MainActivityPresenter;
import es.galvaren.estudiante.main_activity.exceptions.JsonParserException;
import es.galvaren.estudiante.main_activity.exceptions.ServiceConnectionException;
import es.galvaren.estudiante.services.FetchTask;
import es.galvaren.estudiante.services.JsonParser;
import es.galvaren.estudiante.services.RequestTask;
import es.galvaren.estudiante.services.TagTask;
import es.galvaren.estudiante.services.TagsMultipleTask;
import es.galvaren.estudiante.services.WotdTask;
import es.galvaren.estudiante.wrappers.SearchWrapper;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

/**
 * Builds service URLs from resources on the main activity and starts one task per query. The tasks
 * pass their results back through the retorno* methods.
 */
public class MyDataSourceImpl implements MyDataSource {

    private MainActivityPresenter mainActivityPresenter;

    public MyDataSourceImpl(MainActivityPresenter mainActivityPresenter) {
        this.mainActivityPresenter = mainActivityPresenter;
    }

    public void consultaServicio(String mensaje) {
        new RequestTask(this).execute(mensaje);
    }

    /**
     * Null means the request failed, while a null wrapper means the JSON could not be bound. The
     * two are reported as different exceptions.
     */
    public void retornoServicio(String response) throws ServiceConnectionException, JsonParserException {
        if (response == null) {
            throw new ServiceConnectionException();
        } else {
            SearchWrapper searchWrapper = JsonParser.searchParser(response);

            if (searchWrapper == null) {
                // Hubo un fallo en el servivio y no se ha podido hacer el binding
                throw new JsonParserException();
            } else {
                // With several entries, the result list is shown and no definition is fetched.
                if (searchWrapper.isVariasEntradas()) {
                    // Si no existe una única entrada termino la búsqueda
                    ListadoResultadosPresenter listadoResultadosPresenter = new ListadoResultadosPresenterImpl(mainActivityPresenter);
                    listadoResultadosPresenter.rellenarListadoResultados(searchWrapper);
                } else {
                    // En caso de que la palabra no exista y el servicio garantice que la entrada es única,
                    // el searchWrapper contiene un array vacío
                    if (searchWrapper.getRes().size() > 0) {
                        // The first entry is shown, and the full list feeds the spinner so the
                        // user can switch between entries.
                        consultaFetch(searchWrapper.getRes().get(0).getHash());
                        mainActivityPresenter.getMainActivity().rellenarSpinner(searchWrapper.getRes());
                    } else {
                        mainActivityPresenter.mostrarPalabraNoEncontrada();
                    }
                }
            }
        }
    }

    public void consultaFetch(String hash) {
        // The hash is appended as is, unlike the tag in consultaTag, which is URL-encoded.
        String mensajeCompleto = mainActivityPresenter.getMainActivity().getString(R.string.servidor) + mainActivityPresenter.getMainActivity().getString(R.string.servicio_fetch) + hash;
        new FetchTask(this).execute(mensajeCompleto);
    }

    public void retornoFetch(String s) {
        // Finalizar el webview con el resultado de la búsqueda/consulta
        // y dejarlo preparado para abrirse
        mainActivityPresenter.finalizarBusqueda(s);
    }

    public void consultaTag(String tag) {
        // servicio_tags is a format string, and the encoded tag fills its argument.
        String mensajeCompleto = mainActivityPresenter.getMainActivity().getString(R.string.servidor) + mainActivityPresenter.getMainActivity().getString(R.string.servicio_tags, Utils.encodeParamUrlConnection(tag));
        new TagTask(this).execute(mensajeCompleto);
    }

    public void retornoTag(String response) throws ServiceConnectionException, JsonParserException {
        if (response == null) {
            throw new ServiceConnectionException();
        } else {
            SearchWrapper searchWrapper = JsonParser.searchParser(response);
            if (searchWrapper == null) {
                // Hubo un fallo en el servivio y no se ha podido hacer el binding
                throw new JsonParserException();
            } else {
                // The first entry is the one fetched; an empty res means the word does not exist.
                if (searchWrapper.getRes().size() > 0) {
                    consultaFetch(searchWrapper.getRes().get(0).getHash());
                    mainActivityPresenter.getMainActivity().rellenarSpinner(searchWrapper.getRes());
                } else {
                    mainActivityPresenter.mostrarPalabraNoEncontrada();
                }
            }
        }
    }

    public void consultaMultipleTag(String[] tags) {
        // The URL has no tags in it. The tags go to the task separately, and the task queries them
        // one after another.
        String mensajeCompleto = mainActivityPresenter.getMainActivity().getString(R.string.servidor) + mainActivityPresenter.getMainActivity().getString(R.string.servicio_header);
        new TagsMultipleTask(this, tags).execute(mensajeCompleto);
    }

    /**
     * A null list means the task failed. Otherwise the first word is fetched and the whole list
     * fills the spinner.
     */
    public void retornoMultipleTag(ArrayList<WordWrapper> arrayResultado) throws ServiceConnectionException {
        if (arrayResultado == null)
            throw new ServiceConnectionException();
        String hash = arrayResultado.get(0).getHash();
        mainActivityPresenter.getMainActivity().rellenarSpinner(arrayResultado);
        consultaFetch(hash);
    }

    public void consultaWOTD() {
        String mensajeCompleto = mainActivityPresenter.getMainActivity().getString(R.string.servidor) + mainActivityPresenter.getMainActivity().getString(R.string.servicio_wotd);
        new WotdTask(this).execute(mensajeCompleto);
    }

    public void retornoWOTD(String response) throws ServiceConnectionException, JsonParserException {
        if (response == null) {
            throw new ServiceConnectionException();
        } else {
            // The word-of-the-day reply has its own format, parsed into a single word whose hash
            // is then fetched.
            WordWrapper wrapper = JsonParser.wotdParser(response);
            if (wrapper == null) {
                // Hubo un fallo en el servivio y no se ha podido hacer el binding
                throw new JsonParserException();
            } else {
                consultaFetch(wrapper.getHash());
            }
        }
    }

    public void consultaRandom() {
        String mensajeCompleto = mainActivityPresenter.getMainActivity().getString(R.string.servidor) + mainActivityPresenter.getMainActivity().getString(R.string.servicio_random);
        // Reuses FetchTask with the random-service URL, and no hash is appended.
        new FetchTask(this).execute(mensajeCompleto);
    }

    public void retornoRandom(String s) {
        // Finalizar el webview con el resultado de la búsqueda/consulta
        // y dejarlo preparado para abrirse
        mainActivityPresenter.finalizarBusqueda(s);
    }

    /**
     * Neither lanzar* method throws. This one goes straight to the activity, while the connection
     * error goes through the presenter.
     */
    public void lanzarJsonParserException() {
        mainActivityPresenter.getMainActivity().mostrarError();
    }

    public void lanzarServiceConnectionException() {
        mainActivityPresenter.mostrarError();
    }
}
