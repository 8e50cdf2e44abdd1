/*
 * Builds each history row from the entry's header, with a share button and a favourite toggle.
 * Tapping the header hands the hash to the hosting Historial activity, the share button sends it
 * through Utils.compartirIntent, and the toggle adds or removes the entry in favourites through
 * the DatabaseOpenHelper singleton. The context must be a Historial, since the header click casts
 * to it.
 */
package es.galvaren.estudiante.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.custom_views.TextViewGuion;
import es.galvaren.estudiante.custom_views.ToggleImageButton;
import es.galvaren.estudiante.database.DatabaseOpenHelper;
import es.galvaren.estudiante.historial.Historial;
import es.galvaren.estudiante.wrappers.FavoritoWrapper;
import es.galvaren.estudiante.wrappers.HistorialWrapper;

import java.util.ArrayList;

/**
 *  Crea la vista de Historial
 */
public class HistorialAdapter extends ArrayAdapter<HistorialWrapper> {
    private final Activity context;
    private final ArrayList<HistorialWrapper> values;

    public HistorialAdapter(Activity context, ArrayList<HistorialWrapper> values) {
        super(context, R.layout.historial_row, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // The count comes from the list given to the constructor, the same list that rows read
        // from by position.
        return values.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DatabaseOpenHelper dboh = DatabaseOpenHelper.getInstance(context);
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and convertView is ignored, so no listener or state
        // carries over from another entry.
        View rowView = inflater.inflate(R.layout.historial_row, null);
        final TextViewGuion headerTV = (TextViewGuion) rowView.findViewById(R.id.historial_headerTV);
        final ImageButton compartirIB = (ImageButton) rowView.findViewById(R.id.historial_compartirIB);
        final ToggleImageButton favoritoCB = (ToggleImageButton) rowView.findViewById(R.id.historial_favoritoCB);

        final String header = values.get(position).getHeader();
        final String hash = values.get(position).getHash();
        // sustituirGuion runs before Html.fromHtml, as in the other adapters.
        headerTV.setText(Html.fromHtml(Utils.sustituirGuion(header)));
        headerTV.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((Historial)context).terminarHistorial(hash);
                                        }
                                    }
        );
        compartirIB.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Utils.compartirIntent(context, hash);
                                        }
                                    }
        );

        // The toggle shows whether the hash is already a favourite; it is set before the listener
        // is attached, so this initial state does not reach the listener and write to the
        // database.
        if(dboh.isFavorito(hash)){
            favoritoCB.setChecked(true);
        } else{
            favoritoCB.setChecked(false);
        }
        favoritoCB.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(ToggleImageButton p_Button, boolean p_IsChecked)
            {
                // Checking stores a favourite with this header, the hash and the current time in
                // seconds from Utils.getTimestamp; unchecking deletes it by hash.
                if (p_IsChecked) {
                    final FavoritoWrapper favoritoWrapper = new FavoritoWrapper(1, header, hash, Utils.getTimestamp());
                    dboh.putFavorito(favoritoWrapper);
                } else {
                    dboh.removeFavorito(hash);
                }
            }
        });

        return rowView;
    }
}
