/*
 * Builds the search-filter menu from its layout and shows it as a popup window over the view
 * passed in. The window is focusable and closes on outside touches. The class keeps it so a later
 * call can dismiss it.
 */
package es.galvaren.estudiante.menu_busquedas;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import es.galvaren.estudiante.R;

public class MenuBusquedasPresenterImpl implements MenuBusquedasPresenter {

    /**
     * Static, so dismissMenuBusquedas reaches the popup last shown by any instance; each call to
     * desplegarMenuFiltrosBusqueda replaces it.
     */
    private static PopupWindow popupWindow;

    @Override
    public void desplegarMenuFiltrosBusqueda(Context context, View v) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.menu_busquedas, null);
        // Fixed width of 200 dp in pixels, e.g. 400 px on a screen with density 2.0.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 200,
                context.getResources().getDisplayMetrics()
        );
        popupWindow = new PopupWindow(
                popupView,
                px,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Passing minus the anchor height as the y offset lifts the popup so its top lines up with
        // the anchor's top, e.g. -48 px for a 48 px anchor.
        popupWindow.showAsDropDown(v, 0, -v.getHeight());
    }

    @Override
    public void dismissMenuBusquedas(){
        // The null check covers a call made before any popup was shown.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

}
