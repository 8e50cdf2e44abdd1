package es.galvaren.estudiante.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.galvaren.estudiante.Constants;
import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.custom_views.TextViewGuion;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

/**
 * Feeds a Spinner with word entries. The closed spinner shows the chosen entry's header in bold
 * with the asset font, coloured by the night-mode preference, while the open list shows each
 * header larger and in blue. getWordId gives the hash of the entry at a position, so a selection
 * can be turned back into a word id.
 */
public class SpinAdapter extends ArrayAdapter<WordWrapper> {

    private ArrayList<WordWrapper> values;
    private Context context;

    public SpinAdapter(Context activity, int textViewResId, ArrayList<WordWrapper> datosList) {

        super(activity, textViewResId, datosList);
        this.context = activity;
        this.values = datosList;

    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public WordWrapper getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change if the list is reordered.
        return position;
    }

    // Used to make the selected element into the widget look like a Button and not a normal ListView row.
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Each call inflates a new view and loads the font from assets again; convertView is not
        // reused.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tv = (TextView)inflater.inflate(R.layout.spinner_row, viewgroup,false);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
        tv.setPadding(10, 10, 10, 10);
        tv.setTypeface(font);
        tv.setText(Html.fromHtml("<b>"+Utils.sustituirGuion(values.get(i).getHeader())+"</b>"));
        // SP_MODONOCHE set to 1 gives white text; any other value, or none stored, gives the
        // header colour.
        if(PreferenceManager.getDefaultSharedPreferences(context).getInt(Constants.SP_MODONOCHE, 0)==1){
            tv.setTextColor(ContextCompat.getColor(context, R.color.blanco));
        }else{
            tv.setTextColor(ContextCompat.getColor(context, R.color.colorEncabezamiento));
        }
        return tv;
    }

    // Used to make the dropdown of the spinner.
    @Override
    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextViewGuion tv = (TextViewGuion)inflater.inflate(R.layout.spinner_row, viewgroup,false);
        // Dropdown rows use 18 sp text and no custom font, unlike the closed view.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP , 18);
        tv.setTextColor(context.getResources().getColor(R.color.azul));
        tv.setText(Html.fromHtml(Utils.sustituirGuion(values.get(i).getHeader())));
        return tv;
    }

    public String getWordId(int position){
        // values.get throws if the position is outside the list.
        return values.get(position).getHash();
    }

}
