package es.galvaren.estudiante.historial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import es.galvaren.estudiante.R;
import es.galvaren.estudiante.adapters.HistorialAdapter;
import es.galvaren.estudiante.database.DatabaseOpenHelper;
import es.galvaren.estudiante.wrappers.HistorialWrapper;

import java.util.ArrayList;

/**
 * Lists the saved history and hands the chosen hash back to the calling activity as a result.
 */
public class Historial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historial);

        // Añade la toolbar y fija una flecha para volver a la activdad principal
        Toolbar toolbar = (Toolbar) findViewById(R.id.hist_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so getSupportActionBar returns the toolbar
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The list is read once in onCreate, so entries added later appear only when the activity
        // is reopened.
        DatabaseOpenHelper databaseOpenHelper = DatabaseOpenHelper.getInstance(getApplicationContext());

        // Obtiene el listado de palabras del historial
        final ArrayList<HistorialWrapper> lista = databaseOpenHelper.getHistorial();

        // Rellena la listview del historial con el listado seleccionado
        final ListView historialLV = ((ListView) findViewById(R.id.historialLV));
        historialLV.setAdapter(new HistorialAdapter(Historial.this, lista));

        // Botón de borrado de la base de datos
        Button borrarHistorialB = ((Button) findViewById(R.id.limpiar_historialB));
        borrarHistorialB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Llama la función de borrado de la base de datos
                DatabaseOpenHelper.getInstance(Historial.this).limpiarHistorial();
                // Removing the adapter empties the view without reading the database again.
                historialLV.setAdapter(null);
            }
        });

    }

    /*
    Sobreescribe la función del botón back de la action bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar arrow goes through onBackPressed so it gets the same exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Crea el intent de retorno y termina el historial, pasando el hash a la activity anterior
      */
    public void terminarHistorial(String hash) {
        // The caller reads the extra under the key "hash". setResult must come before
        // onBackPressed, because finishing delivers whatever result was set by then.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("hash", hash);
        setResult(Activity.RESULT_OK, returnIntent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Overrides the activity's exit animation for both back paths.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
