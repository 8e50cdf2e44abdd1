/*
 * Parses the right-hand menu data and updates the main activity from it. It shows or hides the
 * conjugation and numeral buttons and unlocks or locks the right drawer. It fills the drawer list
 * and may open a form already named in the first id. It finally fills the spinner and hides the
 * loading indicator. Every view change is posted through runOnUiThread, so the method can run on a
 * worker thread, and the posted blocks run in the order they are posted. The loading indicator is
 * therefore hidden only after the menu is set up.
 */
package es.galvaren.estudiante.menu_derecha;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import es.galvaren.estudiante.R;
import es.galvaren.estudiante.main_activity.MainActivity;
import es.galvaren.estudiante.services.JsonParser;
import es.galvaren.estudiante.wrappers.FormaWrapper;
import es.galvaren.estudiante.wrappers.ListadoFormasWrapper;
import es.galvaren.estudiante.wrappers.MenuDerechaWrapper;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

public class MenuDerechaPresenterImpl implements MenuDerechaPresenter {

    /**
     * Source of every view lookup, UI-thread post and navigation call made by this presenter.
     */
    private MainActivity mainActivity;

    public MenuDerechaPresenterImpl(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void rellenarDatosMenuDerecha(String datos) {
        // Parsed once on the calling thread; every posted runnable reads this same wrapper.
        final MenuDerechaWrapper menuDerechaWrapper = JsonParser.menuDerechaParser(datos);

        final ImageButton drawer_derecha_button = (ImageButton) mainActivity.findViewById(R.id.drawer_derecho_button);

        final ImageButton conjugacion_button = (ImageButton) mainActivity
                .findViewById(R.id.conjugacion_palabra_button);
        // View changes must run on the UI thread, so each group of changes is posted as its own
        // runnable.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list and an empty list both hide the button, so it only appears when
                // there is at least one conjugation entry.
                if (menuDerechaWrapper.getConjugacionListado() != null
                        && menuDerechaWrapper.getConjugacionListado().size() > 0) {
                    conjugacion_button.setVisibility(View.VISIBLE);
                    conjugacion_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<WordWrapper> listaConjugaciones = menuDerechaWrapper
                                    .getConjugacionListado();
                            mainActivity.navegacionConjugacion(listaConjugaciones);
                        }
                    });
                } else
                    conjugacion_button.setVisibility(View.GONE);
            }
        });

        final ImageButton numeral_button = (ImageButton) mainActivity
                .findViewById(R.id.numeral_palabra_button);

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The numeral button depends only on the appendix being non-null.
                if (menuDerechaWrapper.getApendice() != null) {
                    numeral_button.setVisibility(View.VISIBLE);
                    numeral_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<WordWrapper> apendice = new ArrayList<WordWrapper>();
                            // A one-entry list holding the back_numeral label and this wrapper's
                            // hash is what navegacionNumeral receives.
                            apendice.add(new WordWrapper(mainActivity
                                    .getString(R.string.back_numeral), menuDerechaWrapper
                                    .getHash(), 0, null));
                            mainActivity.navegacionNumeral(apendice);
                        }
                    });
                } else
                    numeral_button.setVisibility(View.GONE);
            }
        });

        // The drawer is offered when at least one of the forms or sends lists has entries; either
        // list may be null.
        if ((menuDerechaWrapper.getFormasListado() != null && menuDerechaWrapper
                .getFormasListado().size() > 0)
                || (menuDerechaWrapper.getEnviosListado() != null && menuDerechaWrapper
                .getEnviosListado().size() > 0)) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unlocking the end drawer lets the user swipe it open; the list is rebuilt
                    // here because recargarListado touches views and so must also run on the UI
                    // thread.
                    drawer_derecha_button.setVisibility(View.VISIBLE);
                    ((DrawerLayout) (mainActivity.findViewById(R.id.drawer_layout))).setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
                    recargarListado(menuDerechaWrapper);
                }
            });
        } else {
            // Locking closed at the end gravity stops the empty drawer from being swiped open, and
            // its button is hidden.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawer_derecha_button.setVisibility(View.GONE);
                    ((DrawerLayout) (mainActivity.findViewById(R.id.drawer_layout))).setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                }
            });
        }

        // Only the part after the first '#' names a form: "abc#f1" gives "f1", while an id without
        // '#' gives null and nothing is opened.
        String idForma = mainActivity.getFirstId();
        String[] parts = null;
        if (idForma != null) {
            parts = idForma.split("\\#");
            if (parts.length > 1) {
                idForma = parts[1];
            } else
                idForma = null;
        }
        // Looks for a form whose id equals that fragment and opens it in the webview.
        if (idForma != null && menuDerechaWrapper.getFormasListado() != null) {
            for (final FormaWrapper forma : menuDerechaWrapper.getFormasListado()) {
                if (forma.getId().equals(idForma)) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.prepareWebview(forma.getId());
                        }
                    });
                    // Only the first matching form is opened.
                    break;
                }

            }
        }
        // Posted last, so the spinner is filled and loading hidden after all earlier UI changes
        // have run.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.rellenarSpinner(menuDerechaWrapper.getHash(), menuDerechaWrapper.getHeader());
                mainActivity.finalizarSpinner();
                mainActivity.ocultarCargando();
            }
        });
    }

    /***
     * Método para recargar el contenido del menú lateral derecho
     *
     * @param menuDerechaWrapper
     *            MenuDerechaWrapper, Wrapper con la información del menú lateral derecho
     */
    public void recargarListado(MenuDerechaWrapper menuDerechaWrapper) {
        // Rebuilds the drawer list from the wrapper: form labels first, then send labels. Each
        // row's click target is kept in listadoFormas at the same position. A null wrapper leaves
        // the views untouched.
        ListView drawerDerecho = (ListView) mainActivity.findViewById(R.id.listado_menu_derechaLV);
        final MenuDerechaWrapper mdw = menuDerechaWrapper;
        final ArrayList<ListadoFormasWrapper> listadoFormas = new ArrayList<ListadoFormasWrapper>();
        ArrayList<String> array = new ArrayList<String>();

        // The index text view is used only to hide it when both lists are empty.
        if (menuDerechaWrapper != null) {
            TextView indice = (TextView) mainActivity.findViewById(R.id.indice_menu_derechaTV);
            if ((mdw.getEnviosListado() != null && mdw.getEnviosListado().size() != 0)
                    || (mdw.getFormasListado() != null && mdw.getFormasListado()
                    .size() != 0)) {
                int i;

                // array holds the labels shown and listadoFormas holds the targets at the same
                // positions, so both must always be appended together. Either list may be null.
                for (i = 0; mdw.getFormasListado() != null && i < mdw.getFormasListado().size(); i++) {
                    array.add(mdw.getFormasListado().get(i).getForma());
                    listadoFormas.add(new ListadoFormasWrapper(mdw.getFormasListado().get(i)
                            .getForma(), mdw.getFormasListado().get(i).getId(), null, null));
                }
                for (i = 0; mdw.getEnviosListado() != null && i < mdw.getEnviosListado().size(); i++) {
                    array.add(mdw.getEnviosListado().get(i).getEnvio());
                    listadoFormas.add(new ListadoFormasWrapper(null, null, mdw.getEnviosListado()
                            .get(i).getEnvio(), mdw.getEnviosListado().get(i).getHref()));
                }
                // Each row uses filter_drawer_row and puts its label in that layout's text view.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity,
                        R.layout.filter_drawer_row, R.id.filter_drawer_row_textview, array);

                drawerDerecho.setAdapter(adapter);

                drawerDerecho.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mainActivity.closeDrawer(GravityCompat.END);
                        // Form entries carry an id and open in the webview; send entries were
                        // built with a null id and fall through to their href.
                        String ident = listadoFormas.get(position).getId();
                        if (ident != null)
                            mainActivity.prepareWebview(ident);
                        else {
                            String href = listadoFormas.get(position).getHref();
                            // The href is split on '#' into two parts for
                            // navegacionFormasComplejas, e.g. "x#y" gives "x" and "y".
                            String[] parts = href.split("\\#");
                            mainActivity.navegacionFormasComplejas(parts[0], parts[1]);
                        }
                    }
                });
            } else {
                // With no forms and no sends, both the index header and the list are hidden.
                indice.setVisibility(View.GONE);
                drawerDerecho.setVisibility(View.GONE);
            }
        }
    }
    
}
