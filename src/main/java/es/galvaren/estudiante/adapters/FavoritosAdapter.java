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
import es.galvaren.estudiante.favoritos.Favoritos;
import es.galvaren.estudiante.wrappers.FavoritoWrapper;

import java.util.ArrayList;

/**
 * Rows for the favourites list. context must be a Favoritos activity, because header clicks cast
 * it.
 */
public class FavoritosAdapter extends ArrayAdapter<FavoritoWrapper> {
    private final Activity context;
    private final ArrayList<FavoritoWrapper> values;

    // con el parametro 'values' representamos cada uno de los datos que va a mostrar cada fila del listado
    public FavoritosAdapter(Activity context, ArrayList<FavoritoWrapper> values) {
        super(context, R.layout.favoritos_row, values);
        this.context = context;
        this.values = values;
    }

    // Esta clase recicla las vistas de las filas insatanciadas del listview.
    static class ViewHolder {
        public TextViewGuion headerTV;
        public ImageButton compartirIB;
        public ToggleImageButton favoritoCB;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // reciclo las vistas
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.favoritos_row, null);
            // recuperamos los controles de la vista y los asociamos a nuestro viewholder para un unico findViewId
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.headerTV = (TextViewGuion) rowView.findViewById(R.id.favorito_headerTV);
            viewHolder.compartirIB = (ImageButton) rowView.findViewById(R.id.favorito_compartirIB);
            viewHolder.favoritoCB = (ToggleImageButton) rowView.findViewById(R.id.favorito_favoritoCB);

            // The tag holds the ViewHolder, so every recycled row carries one.
            rowView.setTag(viewHolder);
        }

        // Recuperamos el view holder asociado a la fila que debemos rellenar, sacamos de el los controles de la vista e insertamos los datos
        ViewHolder holder = (ViewHolder) rowView.getTag();
        final String header = values.get(position).getHeader();
        final String hash = values.get(position).getHash();
        // sustituirGuion must run before Html.fromHtml, which would otherwise consume the <sup>
        // tags it looks for.
        holder.headerTV.setText(Html.fromHtml(Utils.sustituirGuion(header)));
        // Listeners are reassigned on every bind, because a recycled row still holds the previous
        // row's header and hash.
        holder.headerTV.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   ((Favoritos) context).terminarFavoritos(hash, header);
                               }
                           }
        );
        holder.compartirIB.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   Utils.compartirIntent(context, hash);
                               }
                           }
        );
        // A recycled row shows this entry's state; the old listener is taken off first so that
        // setting it writes nothing.
        holder.favoritoCB.setOnCheckedChangeListener(null);
        holder.favoritoCB.setChecked(DatabaseOpenHelper.getInstance(context).isFavorito(hash));
        // Checking stores a new favourite stamped with the current time, and unchecking deletes by
        // hash, so hash is the key both ways.
        holder.favoritoCB.setOnCheckedChangeListener(new ToggleImageButton.OnCheckedChangeListener() {
            public void onCheckedChanged(ToggleImageButton p_Button, boolean p_IsChecked)
            {
                final DatabaseOpenHelper dboh = DatabaseOpenHelper.getInstance(context);
                if (p_IsChecked) {
                    final FavoritoWrapper favoritoWrapper = new FavoritoWrapper(1, header, hash, Utils.getTimestamp());
                    dboh.putFavorito(favoritoWrapper);
                }else {
                    dboh.removeFavorito(hash);
                }
            }
        });

        return rowView;
    }
}
