package es.galvaren.estudiante;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): the host's part and no more. Starts the dictionary server
 * stand-in, launches MainActivity from its launcher intent, runs it until the word of the day has
 * loaded (playing the page script's call to MyHandler.enviar) and saves the screen as
 * target/pantalla.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanzador extends PruebaApp {

    @Test
    public void lanzar() throws Exception {
        arrancar();
        View pantalla = actividad.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
