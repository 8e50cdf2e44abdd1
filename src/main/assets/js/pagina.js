// Script of the entry page (the cabecera string loads it). MainActivity calls preparar, font_size
// and posicionar; the page answers through MyHandler.
var TAMANOS_LETRA = ['100%', '125%', '150%'];

function font_size(tamano) {
    document.body.style.fontSize = TAMANOS_LETRA[tamano] || TAMANOS_LETRA[0];
}

function posicionar(id) {
    var elemento = document.getElementById(id);
    if (elemento) elemento.scrollIntoView();
}

// Applies night colours (1) and the font size (0-2), goes to the anchor, then hands the entry's
// data for the right-hand menu to the app.
function preparar(modoNoche, tamanoLetra, ancla) {
    if (modoNoche == 1) document.body.className += ' noche';
    font_size(tamanoLetra);
    if (ancla) posicionar(ancla);
    var datos = document.getElementById('datos');
    if (datos) MyHandler.enviar(datos.getAttribute('data-menu'));
}

// Shares one sense of the entry.
function compartir(ancla) {
    var acepcion = document.getElementById(ancla);
    MyHandler.compartir(JSON.stringify({anchor: ancla, texto: acepcion.textContent}));
}
