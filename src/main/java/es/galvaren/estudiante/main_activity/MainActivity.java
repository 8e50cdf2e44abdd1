/*
 * Runs the dictionary's main screen: a search box with filter modes, a WebView that shows the
 * looked-up entry, left and right drawers, a spinner of word forms and a back/forward bar. Taps,
 * keyboard actions, results from other screens and calls from the page script all become calls on
 * MainActivityPresenter, which is built with this activity. Its public display methods
 * (mostrarCargando, mostrarResultado, rellenarSpinner, finalizarSpinner, ocultarCargando,
 * mostrarError) are how a search shows its progress, result, list of forms and failures. Every new
 * navigation first calls prepararBusquedaLimpiarForward, while back and forward steps call
 * prepararBusqueda. The fields for night mode, font size, anchor and word of the day carry
 * settings from one page load to the next.
 */
package es.galvaren.estudiante.main_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import es.galvaren.estudiante.Constants;
import es.galvaren.estudiante.Constants.EstadosBusqueda;
import es.galvaren.estudiante.R;
import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.adapters.AutoCompleteAdapter;
import es.galvaren.estudiante.adapters.SpinAdapter;
import es.galvaren.estudiante.custom_views.ClearableAutoCompleteTextView;
import es.galvaren.estudiante.custom_views.ToggleImageButton;
import es.galvaren.estudiante.database.DatabaseOpenHelper;
import es.galvaren.estudiante.javascript.JavaScriptHandler;
import es.galvaren.estudiante.menu_busquedas.MenuBusquedasPresenter;
import es.galvaren.estudiante.menu_busquedas.MenuBusquedasPresenterImpl;
import es.galvaren.estudiante.menu_derecha.MenuDerechaPresenter;
import es.galvaren.estudiante.menu_derecha.MenuDerechaPresenterImpl;
import es.galvaren.estudiante.menu_izquierda.MenuIzquierdaPresenter;
import es.galvaren.estudiante.menu_izquierda.MenuIzquierdaPresenterImpl;
import es.galvaren.estudiante.navigationdrawer.DrawerPresenter;
import es.galvaren.estudiante.navigationdrawer.DrawerPresenterImpl;
import es.galvaren.estudiante.widget.MyWidgetProvider;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity{
    private WebView webView;
    /**
     * The presenters are built while the activity object is being created, before onCreate, so
     * their constructors get the activity before any view exists.
     */
    private MainActivityPresenter mainActivityPresenter = new MainActivityPresenterImpl(this);
    private MenuDerechaPresenter menuDerechaPresenter = new MenuDerechaPresenterImpl(this);
    private MenuIzquierdaPresenter menuIzquierdaPresenter = new MenuIzquierdaPresenterImpl();
    private MenuBusquedasPresenter menuBusquedasPresenter = new MenuBusquedasPresenterImpl();
    private DrawerLayout drawer;
    private FrameLayout container;
    private ImageButton search_ab_ib;
    private ImageButton menuBarra;

    private TextView cabeceraWOTD;
    private LinearLayout listadoLL;
    private ImageButton compartirB;
    /**
     * Left package-private, unlike the other views.
     */
    ToggleImageButton favoritosCB;

    private TextView back_mainTV;
    private TextView forward_mainTV;
    private ImageView imagenPresentacionIV;
    private ClearableAutoCompleteTextView searchBox = null;
    private DrawerPresenter drawerPresenter;

    /**
     * Set by consultaWOTD and read once in ocultarCargando, which shows the word-of-the-day header
     * after that load and then resets the flag.
     */
    private boolean isWOTD = false;
    /**
     * 0 selects the day theme and page colours; any other value selects night. mostrarResultado
     * and finalizarSpinner test specifically for 1 or 0.
     */
    private int modoNocheWV = 0;
    /**
     * Font size index: 0, 1 and 2 highlight the small, medium and large buttons. It is passed to
     * the page script on every load.
     */
    private int tamanoLetraWV = 0;

    /**
     * A fragment to scroll to on the next page load. It is set by the navigation methods and
     * cleared in onPageFinished, so it applies to one load only.
     */
    private String ancla = null;

    private LinearLayout contenedor_navegacion_mainLL;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Reads the stored night-mode setting before setContentView, because the theme has to be
        // set before the layout is inflated for it to take effect.
        super.onCreate(savedInstanceState);

        modoNocheWV = menuIzquierdaPresenter.getModoNocheWB(this);
        if (modoNocheWV == 0)
            setTheme(R.style.AppTheme_azul);
        else
            setTheme(R.style.AppTheme_noche_NoActionBar);
        setContentView(R.layout.activity_main);

        // Se prepara el drawer izquierdo
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vista_drawer_izq = null;
        // The left drawer layout is picked by a resource flag: one layout includes the favourites
        // and history entries and the other leaves them out. The same flag is checked again below
        // for the favourite button and the button colours.
        if (getResources().getInteger(R.integer.mostrar_FAVeHIST_menu) == getResources().getInteger(R.integer.view_visible)) {
            vista_drawer_izq = inflater.inflate(R.layout.view_menu_izquierda,
                    (ViewGroup)findViewById(R.id.fragment_navigation_left_LL));
        }
        else {
            vista_drawer_izq = inflater.inflate(R.layout.view_menu_izquierda_nofavshist,
                    (ViewGroup)findViewById(R.id.fragment_navigation_left_LL));
        }
        // The inflated menu is added to the NavigationView by hand, and the font and night-mode
        // buttons set up below live in it, so this has to happen before cambiarFondoBotonesFuente
        // and cambiarFondoBotonModoNoche.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.addView(vista_drawer_izq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Trims the stored history once each time the activity is created.
        DatabaseOpenHelper.getInstance(this).limitarHistorial();

        modoNocheWV = menuIzquierdaPresenter.getModoNocheWB(this);
        tamanoLetraWV = menuIzquierdaPresenter.getTamanoLetraWB(this);
        cambiarFondoBotonesFuente(tamanoLetraWV);
        cambiarFondoBotonModoNoche(modoNocheWV);

        search_ab_ib = (ImageButton) findViewById(R.id.search_ab_imagebutton);
        searchBox = (ClearableAutoCompleteTextView) findViewById(R.id.search_box);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        contenedor_navegacion_mainLL = (LinearLayout) findViewById(R.id.contenedor_navegacion_main_LL);
        back_mainTV = (TextView) findViewById(R.id.back_mainTV);
        back_mainTV.setOnClickListener(onClickBack);
        forward_mainTV = (TextView) findViewById(R.id.forward_mainTV);
        forward_mainTV.setOnClickListener(onClickForward);
        container = (FrameLayout) findViewById(R.id.container);
        compartirB = (ImageButton) findViewById(R.id.compartir_palabra_button);
        menuBarra = (ImageButton) findViewById(R.id.menu_ab_imagebutton);
        cabeceraWOTD = (TextView) findViewById(R.id.cabecera_main);
        listadoLL = (LinearLayout) findViewById(R.id.fragment_listado_resultado_LL);
        imagenPresentacionIV = (ImageView) findViewById(R.id.imagen_presentacion);
        favoritosCB = (ToggleImageButton) findViewById(R.id.favorito_palabra_button);

        // When favourites are hidden, the favourite toggle on the result bar is hidden too.
        if (getResources().getInteger(R.integer.mostrar_FAVeHIST_menu) == getResources().getInteger(R.integer.view_gone)) {
            favoritosCB.setVisibility(View.GONE);
        }
        // If the build does not start on the word of the day, the presentation image is shown
        // instead.
        if (getResources().getInteger(R.integer.iniciar_WOTD) == getResources().getInteger(R.integer.view_gone)) {
            imagenPresentacionIV.setVisibility(View.VISIBLE);
        }

        drawerPresenter = new DrawerPresenterImpl(drawer);

        //Instanciamos el editText para que escuche la acción de búsqueda del teclado
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                // The keyboard's search key closes the suggestion list and then runs the search
                // button's click handling, so it acts the same as tapping the button. Other
                // actions return false and get the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchBox.dismissDropDown();
                    search_ab_ib.callOnClick();
                    return true;
                }
                else
                    return false;
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit to refresh the clear button and the autocomplete adapter.
                triggerSearch(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a suggestion fills the box and then starts the search immediately.
                search_ab_ib.callOnClick();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled because every result page is set up by script calls (preparar,
        // font_size, posicionar). The page script can call back into this activity through the
        // object exposed as "MyHandler".
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptHandler(this), "MyHandler");
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // With the word of the day active, it is queried at start-up. Otherwise the right drawer
        // is locked shut.
        if (Utils.isWOTDactive(this))
            consultaWOTD();
        else
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);

        String action = getIntent().getAction();
        // A launch from the home-screen widget with its word-of-the-day action also starts that
        // query.
        if (action != null && action.equals(MyWidgetProvider.WOTD_ACTION)) {
            consultaWOTD();
        }
    }

    /**
     * Public listeners for the back and forward labels of the navigation bar. They are attached in
     * onCreate.
     */
    public View.OnClickListener onClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickBack();
        }
    };
    public View.OnClickListener onClickForward = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickForward();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a widget launch that reaches the activity while it is already running, with the
        // same action check as onCreate.
        String action = intent.getAction();
        if (action != null && action.equals(MyWidgetProvider.WOTD_ACTION))
            consultaWOTD();
    }

    public void consultaWOTD() {
        // The flag is set before the query, so the ocultarCargando that ends this load shows the
        // word-of-the-day header.
        isWOTD = true;
        mainActivityPresenter.prepararBusquedaLimpiarForward();
        mainActivityPresenter.consultaWOTD();
    }

    public void onClickMenuIzquierda(View v) {
        // The presenter acts on the tapped menu item, and then the left drawer is closed whatever
        // the item was.
        menuIzquierdaPresenter.navegacionMenuIzquierda(v, this);
        drawer.closeDrawer(GravityCompat.START);
    }
    public void onClickMenuBusquedas(View v) {
        menuBusquedasPresenter.desplegarMenuFiltrosBusqueda(this, v);
    }
    /**
     * Back and forward use prepararBusqueda, not the variant that new navigations use, so stepping
     * through history goes through a different preparation path from opening a new entry.
     */
    private void clickBack(){
        mainActivityPresenter.prepararBusqueda();
        mainActivityPresenter.inicializarBusquedaBack();
    }
    private void clickForward(){
        mainActivityPresenter.prepararBusqueda();
        mainActivityPresenter.inicializarBusquedaForward();
    }
    public void onClickPublicidad(View v) {
        Utils.abrirPublicidad(this);
    }
    public void onClickCompartir(View v) {
        // Shares the hash of the form selected in the spinner. This is null when no list is
        // loaded.
        Utils.compartirIntent(this, getCurrentId());
    }
    public void onClickFavorito(View v) {
        mainActivityPresenter.prepararFavorito((ToggleImageButton)v);
    }
    public void onClickMenuFormas(View v){
        // Toggles the right drawer, which holds the metadata filled by setDatosMenuDerecha.
        if (drawer.isDrawerOpen(GravityCompat.END)){
            drawer.closeDrawer(GravityCompat.END);
        } else {
            drawer.openDrawer(GravityCompat.END);
        }
    }
    public void onClickElementosMenuBusquedas(View v){
        // Maps each filter button to its search mode. Any other id falls back to a plain word
        // search (PALABRA). The filter menu is closed after any choice.
        switch (v.getId()) {
            case R.id.contieneButton:
                prepararBotonBusqueda(EstadosBusqueda.CONTIENE);
                break;
            case R.id.anagramasButton:
                prepararBotonBusqueda(EstadosBusqueda.ANAGRAMA);
                break;
            case R.id.aleatoriaButton:
                prepararBotonBusqueda(EstadosBusqueda.ALEATORIA);
                break;
            case R.id.comienzaButton:
                prepararBotonBusqueda(EstadosBusqueda.COMIENZA);
                break;
            case R.id.terminadoButton:
                prepararBotonBusqueda(EstadosBusqueda.TERMINADO);
                break;
            case R.id.exactaButton:
                prepararBotonBusqueda(EstadosBusqueda.EXACTA);
                break;
            default:
                prepararBotonBusqueda(EstadosBusqueda.PALABRA);
                break;
        }
        menuBusquedasPresenter.dismissMenuBusquedas();
    }
    public void onClickBuscar(View v){
        // An empty box is refused with an inline error in white text, except in random mode, which
        // needs no query. For example, empty text in CONTIENE mode shows the error and searches
        // nothing.
        if (searchBox.getText().length() == 0 && (mainActivityPresenter.getEstadosBusqueda() != EstadosBusqueda.ALEATORIA)) {
            searchBox.setError(Html.fromHtml("<font color='#ffffff'>"+getString(R.string.tag_vacio_error)+"</font>"), null);
            return;
        }
        // The adapter is removed before the search starts, so the suggestion list cannot pop up
        // again over the result.
        searchBox.setAdapter(null);
        searchBox.dismissDropDown();
        mainActivityPresenter.prepararBusquedaLimpiarForward();
        mainActivityPresenter.inicializarBusqueda(searchBox.getText().toString(), mainActivityPresenter.getEstadosBusqueda());
    }

    @Override
    public void onBackPressed() {
        // A press that closes an open menu goes no further. With more than one entry on the back
        // stack it steps back; with one or none the activity's default back handling runs.
        if (drawerPresenter.cerrarMenus()) return;
        if (mainActivityPresenter.getPilaBackSize() > 1) clickBack();
        else super.onBackPressed();
    }

    /**
     * These check the drawer's state first, so calling them on a drawer that is already closed or
     * already open does nothing.
     */
    public void closeDrawer(int posicion) {
        if (drawer.isDrawerOpen(posicion)) drawer.closeDrawer(posicion);
    }
    public void openDrawer(int posicion) {
        if (!drawer.isDrawerOpen(posicion)) drawer.openDrawer(posicion);
    }

    /**
     * Start of a load. The search and menu buttons are disabled and all drawers are locked closed
     * until ocultarCargando undoes it, so no second search can start during the load.
     */
    public void mostrarCargando(){
        imagenPresentacionIV.setVisibility(View.GONE);
        search_ab_ib.setEnabled(false);
        menuBarra.setEnabled(false);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        container.setVisibility(View.VISIBLE);
        if (getResources().getInteger(R.integer.mostrar_FAVeHIST_menu) == getResources().getInteger(R.integer.view_visible)) {
            favoritosCB.setVisibility(View.VISIBLE);
        }
        else favoritosCB.setVisibility(View.GONE);
    }
    /**
     * End of a load. It undoes mostrarCargando and hides the container again. Conjugation and
     * numeral pages lose the share and favourite buttons.
     */
    public void ocultarCargando(){
        search_ab_ib.setEnabled(true);
        menuBarra.setEnabled(true);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (mainActivityPresenter.isConjugacion() || mainActivityPresenter.isNumeral()) {
            compartirB.setVisibility(View.GONE);
            favoritosCB.setVisibility(View.GONE);
        }
        container.setVisibility(View.GONE);
        if (!Utils.isWOTDactive(this)) ocultarCabeceraWOTD();
        // Promo counter: -1 turns the promo off for good. Values from 0 to 3 go up by one on each
        // finished load, and once the value reaches 4 each later load shows the popup. Starting
        // from 0, the fourth load stores 4 and the fifth load shows it.
        if (getResources().getInteger(R.integer.mostrar_promo) == getResources().getInteger(R.integer.view_visible)) {
            int promoValue = Utils.getPromoValue(this);
            if (promoValue > -1) {
                if (promoValue < 4){
                    promoValue++;
                    Utils.setPromoValue(promoValue, this);
                }
                else mostrarPromo();
            }
        }
        // Checked last so the header stays visible even if the earlier step hid it because the
        // word of the day is off.
        if (isWOTD) {
            mostrarCabeceraWOTD();
            isWOTD = false;
        }
    }

    public void mostrarResultado(String resultado){
        // A null result from the presenter is shown as the generic error dialog.
        if (resultado == null) {
            mostrarError();
            return;
        }
        String fondo = "#ffffff";
        // In night mode the page background is the app's azul colour. Its alpha byte is masked off
        // and it is formatted as six hex digits, so 0xFF123456 becomes "#123456".
        if (modoNocheWV == 1)
            fondo = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.azul)));
        // A fixed character pair is wrapped in a span of class "guiona" holding a placeholder
        // glyph, so that the page's stylesheet can draw it.
        resultado = resultado.replace("\u2012\u0301", "<span class=\"guiona\">\ue000</span>");
        // The cabecera string takes the background colour as a format argument and opens the page.
        // The pie string closes it.
        resultado = getString(R.string.cabecera, fondo)+resultado+getString(R.string.pie);

        // The base URL points at the app's assets, so relative stylesheet, script and link
        // references in the page load from there.
        webView.loadDataWithBaseURL("file:///android_asset/", resultado, "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each load the page script gets the night mode, the font size and, when
                // there is one, the anchor. For example, night mode 1, size 2 and anchor "x" run
                // javascript:preparar(1, 2, 'x').
                if (ancla == null) webView.loadUrl("javascript:preparar("+modoNocheWV+", "+tamanoLetraWV+")");
                else webView.loadUrl("javascript:preparar("+modoNocheWV+", "+tamanoLetraWV+", '"+ancla+"')");
                ancla = null;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed page load opens the same error dialog as a null result.
                mostrarError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the app's assets load in the WebView. Any other link opens in the
                // browser, away from the page script's handler.
                if (url.startsWith("file:///android_asset/")) return false;
                Utils.abrirNavegador(url, MainActivity.this);
                return true;
            }
        });

   }

    public void mostrarError(){
        // Shows a dialog with the error legend as title and the error text as message.
        mostrarMensaje(getString(R.string.tag_leyenda_error), getString(R.string.tag_error));
    }

    public void mostrarMensaje(String titulo, String mensaje){
        // The message is parsed as HTML, so callers can pass markup.
        new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setTitle(titulo)
                .setMessage(Html.fromHtml(mensaje))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
        // The dialog also ends any load in progress. With an empty back stack the start screen
        // (container and presentation image) comes back. Otherwise the result list reappears if
        // the top entry has a scroll position of 0 or more.
        ocultarCargando();
        if (mainActivityPresenter.getPilaBackSize() <= 0) {
            container.setVisibility(View.VISIBLE);
            imagenPresentacionIV.setVisibility(View.VISIBLE);
        } else if (mainActivityPresenter.getTopPilaBack().getPosicionScroll() >= 0) {
            mostrarListadoResultados();
        }
    }

    public void mostrarPromo() {
        View promoPopup = View.inflate(this, R.layout.promo_popup,null);
        // The dialog cannot be cancelled, so it closes only through one of its three buttons, and
        // each of them stores a new counter value.
        final AlertDialog promoAlertDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                .setCancelable(false)
                .setView(promoPopup)
                .create();

        View.OnClickListener listener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.promo_siB:
                        // Accepting or declining both store -1, which stops the promo for good.
                        // "Remind" stores 0, so the popup returns after another five loads.
                        Utils.setPromoValue(-1, MainActivity.this);
                        Utils.abrirNavegador(getString(R.string.promo_url_menu_izq), MainActivity.this);
                        promoAlertDialog.dismiss();
                        break;
                    case R.id.promo_noB:
                        Utils.setPromoValue(-1, MainActivity.this);
                        promoAlertDialog.dismiss();
                        break;
                    case R.id.promo_recordarB:
                        Utils.setPromoValue(0, MainActivity.this);
                        promoAlertDialog.dismiss();
                        break;
                }
            }
        };
        Button si = (Button)promoPopup.findViewById(R.id.promo_siB);
        Button no = (Button)promoPopup.findViewById(R.id.promo_noB);
        Button recordar = (Button)promoPopup.findViewById(R.id.promo_recordarB);
        si.setOnClickListener(listener);
        no.setOnClickListener(listener);
        recordar.setOnClickListener(listener);
        promoAlertDialog.show();
    }


    /**
     * Sets the mode on the presenter, then the colour of the search button and the hint text.
     * Random mode disables the text box and searches at once with whatever text is there, which
     * may be empty.
     */
    private void prepararBotonBusqueda(EstadosBusqueda estadosBusqueda) {
        searchBox.setEnabled(true);
        mainActivityPresenter.setEstadosBusqueda(estadosBusqueda);
        int colorBusqueda;
        int hint_text;
        switch (estadosBusqueda) {
            case ANAGRAMA:
                colorBusqueda = R.color.cian;
                hint_text = R.string.filtros_anagrama;
                break;
            case EXACTA:
                colorBusqueda = R.color.naranja;
                hint_text = R.string.filtros_exacta;
                break;
            case COMIENZA:
                colorBusqueda = R.color.verde;
                hint_text = R.string.filtros_comienza;
                break;
            case TERMINADO:
                colorBusqueda = R.color.morado;
                hint_text = R.string.filtros_terminado;
                break;
            case CONTIENE:
                colorBusqueda = R.color.rosa;
                hint_text = R.string.filtros_contiene;
                break;
            case ALEATORIA:
                colorBusqueda = R.color.rojo;
                hint_text = R.string.filtros_aleatoria;
                searchBox.setEnabled(false);
                mainActivityPresenter.prepararBusquedaLimpiarForward();
                mainActivityPresenter.inicializarBusqueda(searchBox.getText().toString(), mainActivityPresenter.getEstadosBusqueda());
                break;
            default:
                colorBusqueda = R.color.amarillo;
                hint_text = R.string.filtros_palabra;
                break;
        }
        // Random mode shows a refresh icon, because tapping the button again draws another random
        // word. All other modes show the magnifier.
        if (estadosBusqueda == EstadosBusqueda.ALEATORIA) {
            search_ab_ib.setImageResource(R.drawable.actualizaraleatoria);
        } else search_ab_ib.setImageResource(R.drawable.lupa);
        searchBox.setHint(hint_text);
        search_ab_ib.setBackgroundColor(getResources().getColor(colorBusqueda));
    }
    public void setDatosMenuDerecha(String metadatos) {
        // The metadata string is passed unchanged to the right-drawer presenter, which fills the
        // drawer from it.
        menuDerechaPresenter.rellenarDatosMenuDerecha(metadatos);
    }

    public void prepareWebview(String url){
        // The URL is inserted between single quotes in the script call unchanged.
        webView.loadUrl("javascript:posicionar('"+url+"')");
    }


    public void webViewChangeFont(int tamanoLetra) {
        // The size is stored as well as sent, so the next page load's preparar call keeps the size
        // the user chose.
        tamanoLetraWV = tamanoLetra;
        webView.loadUrl("javascript:font_size("+tamanoLetra+")");
    }


    /**
     * The list must not be empty: its first entry is fetched. The conjugation flag also hides
     * share and favourite in ocultarCargando and keeps the page out of the history.
     */
    public void navegacionConjugacion(ArrayList<WordWrapper> conjugations) {
        mainActivityPresenter.prepararBusquedaLimpiarForward();
        mainActivityPresenter.setConjugacion(true);
        mainActivityPresenter.setCurrentValoresSpinner(conjugations);
        mainActivityPresenter.inicializarFetch(conjugations.get(0).getHash());
    }

    public void navegacionNumeral(ArrayList<WordWrapper> numerales) {
        // Numerals do not go through a presenter fetch. A static asset page is loaded, and this
        // method opens and closes the loading state itself.
        mostrarCargando();
        ImageButton drawerDerecho = (ImageButton)findViewById(R.id.drawer_derecho_button);
        ImageButton numeral = (ImageButton)findViewById(R.id.numeral_palabra_button);
        drawerDerecho.setVisibility(View.GONE);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        numeral.setVisibility(View.GONE);
        mainActivityPresenter.prepararBusquedaLimpiarForward();
        mainActivityPresenter.setNumeral(true);
        mainActivityPresenter.setCurrentValoresSpinner(numerales);
        webView.loadUrl("file:///android_asset/texts/numerales.html");
        // The list of forms is already set two lines above, so rellenarSpinner only updates the
        // favourite toggle for the first numeral.
        rellenarSpinner(numerales.get(0).getHash(), getString(R.string.back_numeral));
        finalizarSpinner();
        ocultarCargando();
    }

    public void navegacionFormasComplejas(String hash, String fragmento) {
        // The fragment is kept until the fetched page finishes loading, where onPageFinished
        // passes it to preparar.
        ancla = fragmento;
        mainActivityPresenter.prepararBusquedaLimpiarForward();
        mainActivityPresenter.inicializarFetch(hash);
    }

    public void navegacionTags(String hash) {
        mainActivityPresenter.prepararBusquedaLimpiarForward();
        mainActivityPresenter.inicializarTagSearch(hash);
    }

    public void navegacionFormasHref(String[] hashFormas) {
        mainActivityPresenter.prepararBusquedaLimpiarForward();
        // Element 0 is the hash to fetch and an optional element 1 is the anchor. For example,
        // {"abc", "f"} fetches abc and then scrolls to f.
        if (hashFormas.length > 1) ancla = hashFormas[1];
        mainActivityPresenter.inicializarFetch(hashFormas[0]);
    }

    public void navegacionMultiplesTags(String[] tags) {
        mainActivityPresenter.prepararBusquedaLimpiarForward();
        mainActivityPresenter.inicializarMultipleTagSearch(tags);

    }

    public void rellenarSpinner(String id, String leyenda) {
        // Only when no list of forms is loaded, a one-entry list is built from the given legend
        // and hash. The favourite toggle is refreshed for that id in either case.
        if (mainActivityPresenter.getCurrentValoresSpinner() == null) {
            ArrayList<WordWrapper> wrapper = new ArrayList<>();
            WordWrapper byTag = new WordWrapper();
            byTag.setHeader(leyenda);
            byTag.setHash(id);
            wrapper.add(byTag);
            mainActivityPresenter.setCurrentValoresSpinner(wrapper);
        }
        prepararBotonFavorito(id);
    }

    public void rellenarSpinner(ArrayList<WordWrapper> palabras) {
        // An existing list is kept. The favourite toggle is updated only when this call installs
        // the list.
        if (mainActivityPresenter.getCurrentValoresSpinner() == null){
            mainActivityPresenter.setCurrentValoresSpinner(palabras);
            prepararBotonFavorito(palabras.get(0).getHash());
        }
    }

    public void prepararBotonFavorito(String id) {
        // Syncs the toggle with the database, both checking and unchecking it.
        DatabaseOpenHelper db = DatabaseOpenHelper.getInstance(this);
        if (db.isFavorito(id)) favoritosCB.setChecked(true);
        else favoritosCB.setChecked(false);
    }

    public void finalizarSpinner() {
        // The spinner is rebuilt and the entry pushed on the back stack only when the presenter
        // asks for a reload. Picking a form from the spinner turns the flag off, so switching
        // forms neither pushes a new entry nor rebuilds the list.
        if (mainActivityPresenter.isSpinnerShouldReload()) {
            mainActivityPresenter.addPilaBack();
            final Spinner formasSpinner = (Spinner) findViewById(R.id.formasSpinner);
            final SpinAdapter adapter = new SpinAdapter(this, R.layout.spinner_row, mainActivityPresenter.getCurrentValoresSpinner());
            formasSpinner.setPopupBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.popup_menu_bg, null));
            formasSpinner.setAdapter(adapter);
            // A single form leaves nothing to choose, so the spinner is disabled and its dropdown
            // background removed.
            if (mainActivityPresenter.getCurrentValoresSpinner().size() > 1){
                formasSpinner.setEnabled(true);
                if (modoNocheWV == 0)
                    formasSpinner.setBackgroundResource(R.drawable.spinner_bg);
                else
                    formasSpinner.setBackgroundResource(R.drawable.spinner_bg_noche);
            }
            else {
                formasSpinner.setEnabled(false);
                formasSpinner.setBackground(null);
            }
            // A null tag marks the spinner as new. The first selection event only stores its
            // position in the tag, and only later selections fetch the chosen form.
            formasSpinner.setTag(null);
            formasSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (formasSpinner.getTag() == null) formasSpinner.setTag(i);
                    else {
                        // Esto está aquí porque el listener se está asignando al crear el spinner y puede dar falsos positivos
                        mainActivityPresenter.setSpinnerShouldReload(false);
                        mainActivityPresenter.inicializarFetch(adapter.getWordId(i));
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
        // Conjugation and numeral pages are not added to the history.
        if (!mainActivityPresenter.isConjugacion() && !mainActivityPresenter.isNumeral()) mainActivityPresenter.putHistorial();
        // The navigation bar is shown when there is somewhere to go: more than one back entry or
        // any forward entry. While it is shown the word-of-the-day header is hidden, and it comes
        // back when the bar goes away.
        if (mainActivityPresenter.getPilaBackSize() > 1 || mainActivityPresenter.getPilaForwardSize() > 0) {
            mostrarBarraBack(contenedor_navegacion_mainLL, back_mainTV, forward_mainTV);
            if (Utils.isWOTDactive(this))
                ocultarCabeceraWOTD();
        }
        else {
            ocultarBarraBack(contenedor_navegacion_mainLL);
            if (Utils.isWOTDactive(this))
                mostrarCabeceraWOTD();
        }
    }

    public void mostrarListadoResultados(){
        // The list is shown only after the loading state is ended, which also unlocks the drawers
        // and buttons.
        ocultarCargando();
        listadoLL.setVisibility(View.VISIBLE);
    }
    public void ocultarListadoResultados(){
        listadoLL.setVisibility(View.GONE);
    }

    public void ocultarCabeceraWOTD() {
        cabeceraWOTD.setVisibility(View.GONE);
    }

    public void mostrarBarraBack(LinearLayout contenedor_navegacion, TextView back, TextView forward){
        String extra_back = "";
        // A supplementary text from Utils is added when the back entry has no id or is a
        // conjugation or numeral entry. The presenter's state is compared by enum ordinal.
        if (mainActivityPresenter.getBackId() == null || mainActivityPresenter.getBackEstado() == EstadosBusqueda.CONJUGACION.ordinal() || mainActivityPresenter.getBackEstado() == EstadosBusqueda.NUMERAL.ordinal())
            extra_back = Utils.getCadenaSuplementariaBack(this, mainActivityPresenter.getBackEstado());
        String backString = mainActivityPresenter.formatearComboLeyendaBack();
        // A null legend hides that side of the bar. The back label also carries the back entry's
        // id as its tag.
        if (backString == null) back.setVisibility(View.GONE);
        else {
            back.setText(Html.fromHtml((backString+extra_back).trim()));
            back.setTag(mainActivityPresenter.getBackId());
            back.setVisibility(View.VISIBLE);
        }
        String forwardString = mainActivityPresenter.formatearComboLeyendaForward();
        if (forwardString == null) forward.setVisibility(View.GONE);
        else {
            String extra_forward = "";
            if (mainActivityPresenter.getForwardId() == null || mainActivityPresenter.getForwardEstado() == EstadosBusqueda.CONJUGACION.ordinal() || mainActivityPresenter.getForwardEstado() == EstadosBusqueda.NUMERAL.ordinal())
                extra_forward = Utils.getCadenaSuplementariaBack(this, mainActivityPresenter.getForwardEstado());
            // Unlike the back label, the forward text is not trimmed and no tag is set on it.
            forward.setText(Html.fromHtml((forwardString+extra_forward)));
            forward.setVisibility(View.VISIBLE);
        }
        contenedor_navegacion.setVisibility(View.VISIBLE);
    }
    public void mostrarCabeceraWOTD(){
        cabeceraWOTD.setVisibility(View.VISIBLE);
    }
    public void ocultarBarraBack(LinearLayout contenedor_navegacion){
        contenedor_navegacion.setVisibility(View.GONE);
    }

    /**
     * Returns null when no list is set. A spinner position past the end of the list falls back to
     * the first entry.
     */
    public String getCurrentId() {
        ArrayList<WordWrapper> currentValoresSpinner = mainActivityPresenter.getCurrentValoresSpinner();
        if (currentValoresSpinner == null) return null;
        int length = currentValoresSpinner.size();
        int pos = ((Spinner)findViewById(R.id.formasSpinner)).getSelectedItemPosition();
        if (pos >= length) pos = 0;
        return currentValoresSpinner.get(pos).getHash();
    }

    public String getFirstId() {
        ArrayList<WordWrapper> currentValoresSpinner = mainActivityPresenter.getCurrentValoresSpinner();
        // Returns null when there is no list. Otherwise it returns the first entry's hash,
        // whatever the spinner shows.
        if (currentValoresSpinner == null) return null;
        return currentValoresSpinner.get(0).getHash();
    }


    /**
     * Expects a current list to be set; the header is taken at the spinner's selected position,
     * or at the first entry when that position is past the end of the list, as in getCurrentId.
     */
    public String getCurrentHeader(){
        Spinner spinner = (Spinner) findViewById(R.id.formasSpinner);
        int pos = spinner.getSelectedItemPosition();
        if (pos >= mainActivityPresenter.getCurrentValoresSpinner().size()) pos = 0;
        return mainActivityPresenter.getCurrentValoresSpinner().get(pos).getHeader();
    }


    private void triggerSearch(CharSequence query){
        // The clear button is shown for any text. Suggestions need at least two characters in word
        // mode: "ca" builds a new adapter, while "c" or any other mode removes the adapter and
        // closes the dropdown.
        String queryString = String.valueOf(query);
        if (queryString.length() > 0)
            searchBox.showClearButton();
        else
            searchBox.hideClearButton();
        if (queryString.length() > 1 && mainActivityPresenter.getEstadosBusqueda() == EstadosBusqueda.PALABRA) { // Autocompletado
            AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, queryString);
            searchBox.setAdapter(adapter);
        }
        else {
            searchBox.setAdapter(null);
            searchBox.dismissDropDown();
        }

    }

    public void cambiarFondoBotonesFuente(int tamanoLetra) {
        ImageButton botonPequeno = (ImageButton)findViewById(R.id.fuentepequena_left_menu);
        ImageButton botonMediano = (ImageButton)findViewById(R.id.fuentemediana_left_menu);
        ImageButton botonGrande = (ImageButton)findViewById(R.id.fuentegrande_left_menu);
        int elegido;
        int noElegido;
        // The highlight colours depend on the layout variant chosen in onCreate, so the chosen
        // button stands out against that menu's background.
        if (getResources().getInteger(R.integer.mostrar_FAVeHIST_menu) == getResources().getInteger(R.integer.view_visible)) {
            elegido = R.color.azul30;
            noElegido = R.color.blanco;
        }
        else {
            elegido = R.color.blanco30;
            noElegido = R.color.azul;
        }
        // 0, 1 and 2 highlight the small, medium and large button. Any other value leaves all
        // three backgrounds as they were.
        switch (tamanoLetra) {
            case 0:
                botonPequeno.setBackgroundResource(elegido);
                botonMediano.setBackgroundResource(noElegido);
                botonGrande.setBackgroundResource(noElegido);
                break;
            case 1:
                botonPequeno.setBackgroundResource(noElegido);
                botonMediano.setBackgroundResource(elegido);
                botonGrande.setBackgroundResource(noElegido);
                break;
            case 2:
                botonPequeno.setBackgroundResource(noElegido);
                botonMediano.setBackgroundResource(noElegido);
                botonGrande.setBackgroundResource(elegido);
                break;
        }
    }

    public void cambiarFondoBotonModoNoche(int modoNoche) {
        ToggleImageButton botonModoNoche = (ToggleImageButton) findViewById(R.id.modonoche_left_menuCB);
        // Only 1 checks the night-mode toggle. Every other value unchecks it.
        if (modoNoche == 1) botonModoNoche.setChecked(true);
        else botonModoNoche.setChecked(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Si hay que refrescar favoritos
        if (resultCode == Activity.RESULT_OK) {
            // The result intent must carry a "hash" extra, plus "header" for favourites. It must be
            // non-null for both codes.
            if (requestCode == Constants.REQUESTCODE_FAVORITOS) {
                // A favourite picked in the favourites screen is a favourite, so the toggle is
                // checked before its search starts.
                favoritosCB.setChecked(true);
                String hash = data.getStringExtra("hash");
                String header = data.getStringExtra("header");
                mainActivityPresenter.busquedaFavorito(hash, header);
            }
            if (requestCode == Constants.REQUESTCODE_HISTORIAL) {
                // A history entry opens as a new navigation through the same fetch path as a link.
                mainActivityPresenter.prepararBusquedaLimpiarForward();
                String hash = data.getStringExtra("hash");
                mainActivityPresenter.inicializarFetch(hash);
            }
        }
        else {
            // Any result other than OK re-reads the favourite state of the current form from the
            // database.
            prepararBotonFavorito(getCurrentId());
        }
    }
}
