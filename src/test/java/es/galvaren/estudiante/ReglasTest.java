package es.galvaren.estudiante;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.galvaren.estudiante.services.JsonParser;
import es.galvaren.estudiante.wrappers.MenuDerechaWrapper;
import es.galvaren.estudiante.wrappers.SearchWrapper;

/** The rules under the jobs: how a server reply is read, and how headers are normalised. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

    @Test
    public void unaRespuestaDeBusquedaDecideListadoOPagina() {
        // One group: a page with its homographs.
        assertFalse(JsonParser.searchParser("{\"approx\":0,\"res\":[{\"header\":\"a\",\"id\":\"1\",\"grp\":0},{\"header\":\"a\",\"id\":\"2\",\"grp\":0}]}").isVariasEntradas());
        // Approximations are always a list, even with one entry.
        assertTrue(JsonParser.searchParser("{\"approx\":1,\"res\":[{\"header\":\"a\",\"id\":\"1\",\"grp\":0}]}").isVariasEntradas());
        // Entries without a group are numbered in order, so two of them are a list.
        SearchWrapper sinGrupo = JsonParser.searchParser("{\"approx\":0,\"res\":[{\"header\":\"a\",\"id\":\"1\"},{\"header\":\"b\",\"id\":\"2\"}]}");
        assertTrue(sinGrupo.isVariasEntradas());
        assertEquals(1, sinGrupo.getRes().get(1).getGroup());
        // Nothing found: no list, and an empty result.
        assertTrue(JsonParser.searchParser("{\"approx\":0,\"res\":[]}").getRes().isEmpty());
    }

    @Test
    public void unaRespuestaMalaSeLeeComoNula() {
        assertNull(JsonParser.searchParser("<html>Error</html>"));
        assertNull(JsonParser.searchParser("{\"res\":[]}"));
        assertNull(JsonParser.wotdParser("sin llamada"));
        assertNull(JsonParser.wotdParser("jsonp({\"header\":\"casa\"})"));
        assertNull(JsonParser.menuDerechaParser("{\"id\":\"casa\",\"formas\":[{\"forma\":\"casa de campo\"}]}"));
        assertNull(JsonParser.headerParser(null));
    }

    @Test
    public void losDatosDelMenuDerechoAceptanClavesNulas() {
        MenuDerechaWrapper menu = JsonParser.menuDerechaParser("{\"id\":\"cama\",\"header\":\"cama\",\"apendice\":null,\"envios\":[{\"envio\":\"casa\",\"href\":\"casa#s1\"}]}");
        assertNull(menu.getApendice());
        assertTrue(menu.getFormasListado().isEmpty());
        assertEquals("casa#s1", menu.getEnviosListado().get(0).getHref());
    }

    @Test
    public void losFavoritosSeOrdenanSinAcentosNiMarcas() {
        assertEquals("cancion", Utils.normalizarHeaderFavorito("Canción-"));
        assertEquals("si", Utils.normalizarHeaderFavorito("<b>sí</b>"));
        assertEquals("{\"id\":\"casa\"}", Utils.jsonpToJson("jsonp({\"id\":\"casa\"})\n"));
    }
}
