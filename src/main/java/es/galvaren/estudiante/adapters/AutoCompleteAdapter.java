/*
 * Fills the search box's suggestion list from a remote service. The Filter runs performFiltering
 * off the UI thread: it builds the service address, fetches the JSONP body, then unwraps and
 * parses it into a list of strings. publishResults then replaces the adapter's items with that
 * list on the UI thread, and getView draws each item through sustituirGuion.
 */
package es.galvaren.estudiante.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.custom_views.TextViewGuion;
import es.galvaren.estudiante.main_activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Clase para el autocompletar del SearchBox
 */

public class AutoCompleteAdapter extends ArrayAdapter {

    private MainActivity mainActivity;
    private String busqueda;

    public AutoCompleteAdapter(MainActivity mainActivity, int textViewResourceId, String palabraBusqueda){
        super(mainActivity, textViewResourceId);
        this.busqueda = palabraBusqueda;
        this.mainActivity = mainActivity;
    }

    @Override
    public Filter getFilter() {
        return new MyFilter();
    }

    final class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            try {
                // The query is the word given to the constructor, not the constraint, so every
                // filtering pass asks the service for the same word.
                String direccion = getContext().getString(R.string.servidor) + getContext().getString(R.string.servicio_keys, Utils.encodeParamUrlConnection(busqueda));
                //Si encuentra un espacio en blanco en la dirección se formatea la url para que no de error la conexión.
                direccion = direccion.replace(" ", "%20");
                List<String> palabrasList = new ArrayList<String>();
                // HTTPS is chosen when the address contains "https", else plain HTTP; a failed
                // fetch gives null, which jsonpToJson also turns into null.
                String json = Utils.jsonpToJson(direccion.contains("https") ? Utils.conexionAServiciosHttps(direccion) : Utils.conexionAServiciosHttp(direccion));
                try {
                    JSONArray jsonArray = new JSONArray(json);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String word = jsonArray.getString(i);
                        palabrasList.add(word);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing fails, the list stays empty and count is 0; if anything earlier
                // throws, values stays null and count stays 0.
                filterResults.values = palabrasList;
                filterResults.count = palabrasList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            // Checking the count first keeps a null values list from being iterated.
            if (results.count > 0) {
                for (Object res : (List<String>) results.values) {
                    add(res.toString());
                }
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.autocomplete_search_box_row, null);
        }

        TextViewGuion tv = (TextViewGuion)v.findViewById(R.id.autcomplete_searchbox_row_textview);
        Object item = getItem(position);
        // Items are the service's strings, and sustituirGuion turns the dash pair and superscript
        // tags into displayable characters before the text is set.
        tv.setText(Utils.sustituirGuion(item.toString()));
        return v;
    }
}
