/*
 * Shows one of three bundled HTML pages (help, legal notice or presentation) in a WebView, chosen
 * by the TEXT_TYPE extra of the launching intent. In onCreate the theme is picked from the stored
 * night-mode setting before the layout is inflated, then the toolbar is installed as the action
 * bar with an up arrow. The up arrow and the back key both end in onBackPressed, which closes the
 * screen with a slide animation.
 */
package es.galvaren.estudiante.textos_legales;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import es.galvaren.estudiante.Constants;
import es.galvaren.estudiante.R;

public class TextosLegales extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Zero, which is also the default when the key was never saved, selects the blue theme,
        // and any other value selects the night theme; setTheme has to run before setContentView
        // or the inflated views would not pick it up.
        if(prefs.getInt(Constants.SP_MODONOCHE,0) == 0){
            setTheme(R.style.AppTheme_azul);
        }else{
            setTheme(R.style.AppTheme_noche_NoActionBar);
        }

        setContentView(R.layout.textos_legales);

        Toolbar toolbar = (Toolbar) findViewById(R.id.text_toolbar);
        // The toolbar must become the support action bar first, because the calls below and the
        // title changes go through getSupportActionBar().
        setSupportActionBar(toolbar);

        // Obtenemos el SupportActionBar para personalizarlo.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        WebView webView = (WebView) findViewById(R.id.textos_legalesWB);
        webView.getSettings().setJavaScriptEnabled(true);
        Bundle extra = getIntent().getExtras();
        // With no extras the page and title stay empty; a TEXT_TYPE value matching none of the
        // three constants leaves them empty too.
        if (extra != null){
            String tipoTexto =  extra.getString(Constants.TEXT_TYPE);
            if (tipoTexto.equals(Constants.TEXT_AYUDA)){
                getSupportActionBar().setTitle(getString(R.string.ayuda_menu_izq));
                webView.loadUrl("file:///android_asset/texts/ayuda.html");
            }else if(tipoTexto.equals(Constants.TEXT_CONDICIONES)){
                getSupportActionBar().setTitle(getString(R.string.copyright_menu_izq));
                webView.loadUrl("file:///android_asset/texts/aviso_legal.html");
            }else if (tipoTexto.equals(Constants.TEXT_PRESENTACION)){
                getSupportActionBar().setTitle(getString(R.string.presentacion_menu_izq));
                webView.loadUrl("file:///android_asset/texts/presentacion.html");
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is sent through the same exit
        // path as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // This runs after finish so the slide animation replaces the default one for this exit.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
