package es.galvaren.estudiante.favoritos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import es.galvaren.estudiante.R;
import es.galvaren.estudiante.adapters.FavoritosAdapter;
import es.galvaren.estudiante.database.DatabaseOpenHelper;

/**
 * Lists the favourites sorted by header and hands the chosen hash and header back to the calling
 * activity as a result.
 */
public class Favoritos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favoritos);

        // Añade la toolbar y fija una flecha para volver a la activdad principal
        Toolbar toolbar = (Toolbar) findViewById(R.id.fav_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ListView favoritosLV = (ListView) findViewById(R.id.favoritosLV);
        favoritosLV.setAdapter(new FavoritosAdapter(this, DatabaseOpenHelper.getInstance(getApplicationContext()).getFavoritos()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Crea el intent de retorno y termina favoritos, pasando el hash y el header a la activity anterior
     */
    public void terminarFavoritos(String hash, String header) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("hash", hash);
        returnIntent.putExtra("header", header);
        setResult(Activity.RESULT_OK, returnIntent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
