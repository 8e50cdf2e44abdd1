/*
 * Contract for opening the search-filter popup at a view and closing it.
 */
package es.galvaren.estudiante.menu_busquedas;

import android.content.Context;
import android.view.View;

public interface MenuBusquedasPresenter {

    void desplegarMenuFiltrosBusqueda(Context context, View v);

    void dismissMenuBusquedas();

}
