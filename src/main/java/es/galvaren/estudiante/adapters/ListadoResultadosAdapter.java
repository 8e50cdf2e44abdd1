package es.galvaren.estudiante.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.custom_views.TextViewGuion;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each row shows one group of WordWrapper entries. Every group must be non-empty, because the
 * first entry is always read.
 */
public class ListadoResultadosAdapter extends ArrayAdapter<ArrayList<WordWrapper>> {

    private final Activity context;
    private final ArrayList<ArrayList<WordWrapper>> values;

    // con el parametro 'values' representamos cada uno de los datos que va a mostrar cada fila del adaptador
    public ListadoResultadosAdapter(Activity context, ArrayList<ArrayList<WordWrapper>> values) {
        super(context, R.layout.listado_resultados_row, values);
        this.context = context;
        this.values = values;
    }

    // Esta clase recicla las vistas de las filas insatanciadas del listado.
    static class ViewHolder {
        public TextViewGuion text;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reciclo las vistas
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.listado_resultados_row, null);
            // recuperamos los controles de la vista y los asociamos a nuestro viewholder para un unico findViewId
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextViewGuion) rowView.findViewById(R.id.listado_resultados_row_textview);

            rowView.setTag(viewHolder);
        }

        // Recuperamos el view holder asociado a la fila que debemos rellenar, sacamos de el los controles de la vista e insertamos los datos
        ViewHolder holder = (ViewHolder) rowView.getTag();
        String texto = "";
        // If the first entry has a word, the row reads "word (header)". Otherwise all headers are
        // joined, e.g. headers "a" and "b" give "a; b".
        if(values.get(position).get(0).getWord()!=null){
            texto = values.get(position).get(0).getWord() + " (" + values.get(position).get(0).getHeader() + ")";
        }else{
            for (Iterator<WordWrapper> i = values.get(position).iterator(); i.hasNext(); ) {
                WordWrapper item = i.next();
                texto += item.getHeader() +  "; ";
            }
            // Drops the trailing "; ". The group is non-empty, so texto is at least two characters
            // long.
            texto = texto.substring(0, texto.length() - 2);
        }



        // sustituirGuion runs before Html.fromHtml so the <sup> tags are still there to replace.
        holder.text.setText(Html.fromHtml(Utils.sustituirGuion(texto)));

        return rowView;
    }

}
