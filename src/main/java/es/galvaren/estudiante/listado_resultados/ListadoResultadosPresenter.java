package es.galvaren.estudiante.listado_resultados;

import es.galvaren.estudiante.wrappers.SearchWrapper;

/**
 * Shows the list that is used when a search returns more than one entry.
 */
public interface ListadoResultadosPresenter {

    /**
     * Rellena la vista con el listado de resultados de la búsqueda aproximada y lo pinta.
     * @param searchWrapper
     */
    void rellenarListadoResultados(SearchWrapper searchWrapper);

}
