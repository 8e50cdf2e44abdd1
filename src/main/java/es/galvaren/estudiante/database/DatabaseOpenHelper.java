/*
 * Keeps the app's local SQLite data: favorites, a browsing history capped to its newest entries,
 * and the combo words saved with each history entry. getInstance hands out one shared helper built
 * on the application context, and each data method opens the database, runs its queries and closes
 * it again before returning. putHistorial inserts a history row and then one combo row per word
 * pointing at the new row id, which getHistorialSpinnerValues reads back in insertion order. Any
 * version change drops every table and recreates them empty.
 */
package es.galvaren.estudiante.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import es.galvaren.estudiante.Utils;
import es.galvaren.estudiante.wrappers.FavoritoWrapper;
import es.galvaren.estudiante.wrappers.HistorialWrapper;
import es.galvaren.estudiante.wrappers.WordWrapper;

import java.util.ArrayList;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Caps both how many rows getHistorial returns and how many rows limitarHistorial keeps.
     */
    private static final int HISTORIAL_MAX_RESULT = 100;

    /**
     * Changing this number in either direction runs onUpgrade or onDowngrade on existing installs,
     * which deletes all stored favorites and history.
     */
    public static final int DATABASE_VERSION = 9;

    public static final String DATABASE_NAME = "dile.db";

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    /**
     * Shared instance created lazily by getInstance.
     */
    private static DatabaseOpenHelper mInstance = null;


    /**
     * Read positionally by getFavoritos: the CREATE statement orders the columns as _id, header,
     * hash, timestamp, header_normalizado, so indices 0 to 3 depend on that order.
     */
    public static abstract class FavoritosEntry implements BaseColumns {
        public static final String TABLE_NAME = "favoritos";
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_HEADER = "header";
        public static final String COLUMN_NAME_HEADER_NORMALIZADO = "header_normalizado";
        public static final String COLUMN_NAME_HASH = "hash";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    }

    /**
     * Only the table name exists here. It is used to drop this table on upgrade and is never
     * created by onCreate.
     */
    public static abstract class BackEntry implements BaseColumns {
        public static final String TABLE_NAME = "back";
    }

    /**
     * Unlike the constant order here, the table stores hash before header, so cursor index 1 is
     * hash and index 2 is header.
     */
    public static abstract class HistorialEntry implements BaseColumns {
        public static final String TABLE_NAME = "historial";
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_HEADER = "header";
        public static final String COLUMN_NAME_HASH = "hash";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
    }

    /**
     * Each row is one word tied to a history entry through id_principal, which holds the history
     * row id returned by insert even though the column is declared TEXT.
     */
    public static abstract class ComboEntry implements BaseColumns {
        public static final String TABLE_NAME = "combo";
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_HEADER = "header";
        public static final String COLUMN_NAME_HASH = "hash";
        public static final String COLUMN_NAME_ID_PRINCIPAL = "id_principal";

    }

    public static abstract class ComboBackEntry implements BaseColumns {
        public static final String TABLE_NAME = "comboBack";
    }


    public static DatabaseOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            // Uses the application context so the long-lived shared helper keeps no reference to
            // the caller's own context.
            mInstance = new DatabaseOpenHelper(context.getApplicationContext());
        }
        return mInstance;

    }


    public DatabaseOpenHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Column order fixes the positional indices read in getFavoritos. Adding or reordering columns
     * shifts them.
     */
    private static final String SQL_CREATE_FAVORITOS =
            "CREATE TABLE " + FavoritosEntry.TABLE_NAME + " (" +
                    FavoritosEntry.COLUMN_NAME_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    FavoritosEntry.COLUMN_NAME_HEADER + TEXT_TYPE + COMMA_SEP +
                    FavoritosEntry.COLUMN_NAME_HASH + TEXT_TYPE + COMMA_SEP +
                    FavoritosEntry.COLUMN_NAME_TIMESTAMP + TEXT_TYPE + COMMA_SEP +
                    FavoritosEntry.COLUMN_NAME_HEADER_NORMALIZADO + TEXT_TYPE +
                    " )";
    private static final String SQL_CREATE_HISTORIAL =
            "CREATE TABLE " + HistorialEntry.TABLE_NAME + " (" +
                    HistorialEntry.COLUMN_NAME_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    HistorialEntry.COLUMN_NAME_HASH + TEXT_TYPE + COMMA_SEP +
                    HistorialEntry.COLUMN_NAME_HEADER + TEXT_TYPE + COMMA_SEP +
                    HistorialEntry.COLUMN_NAME_TIMESTAMP + TEXT_TYPE +
                    " )";
    /**
     * Column order is _id, hash, header, id_principal, which getHistorialSpinnerValues reads by
     * index.
     */
    private static final String SQL_CREATE_COMBO =
            "CREATE TABLE " + ComboEntry.TABLE_NAME + " (" +
                    ComboEntry.COLUMN_NAME_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    ComboEntry.COLUMN_NAME_HASH + TEXT_TYPE + COMMA_SEP +
                    ComboEntry.COLUMN_NAME_HEADER + TEXT_TYPE + COMMA_SEP +
                    ComboEntry.COLUMN_NAME_ID_PRINCIPAL + TEXT_TYPE + "," +
                    " FOREIGN KEY " + "(" + ComboEntry.COLUMN_NAME_ID_PRINCIPAL + ")" + " REFERENCES " + HistorialEntry.TABLE_NAME + " (" + HistorialEntry.COLUMN_NAME_ID + ")" +
                    " )";

    private static final String SQL_DELETE_FAVORITOS =
            "DROP TABLE IF EXISTS " + FavoritosEntry.TABLE_NAME;
    private static final String SQL_DELETE_HISTORIAL =
            "DROP TABLE IF EXISTS " + HistorialEntry.TABLE_NAME;
    private static final String SQL_DELETE_COMBO =
            "DROP TABLE IF EXISTS " + ComboEntry.TABLE_NAME;
    /**
     * IF EXISTS lets these drops succeed on databases where the table was never created, including
     * the back tables, which onCreate does not make.
     */
    private static final String SQL_DELETE_BACK =
            "DROP TABLE IF EXISTS " + BackEntry.TABLE_NAME;
    private static final String SQL_DELETE_COMBO_BACK =
            "DROP TABLE IF EXISTS " + ComboBackEntry.TABLE_NAME;

    /**
     * Called by SQLiteOpenHelper the first time the database file is opened and does not yet
     * exist.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_FAVORITOS);
        db.execSQL(SQL_CREATE_HISTORIAL);
        db.execSQL(SQL_CREATE_COMBO);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // By default, delete old tables and re-create them
        db.execSQL(SQL_DELETE_FAVORITOS);
        db.execSQL(SQL_DELETE_HISTORIAL);
        db.execSQL(SQL_DELETE_COMBO);
        // Also drops the back and comboBack tables, which onCreate does not recreate, so they
        // disappear after any version change.
        db.execSQL(SQL_DELETE_BACK);
        db.execSQL(SQL_DELETE_COMBO_BACK);
        onCreate(db);
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Reuses the drop-and-recreate path, because SQLiteOpenHelper's default downgrade throws
        // an exception.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * No duplicate check: saving the same hash twice stores two rows. isFavorito still reports
     * true, and removeFavorito deletes both.
     */
    public void putFavorito(FavoritoWrapper favorito) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FavoritosEntry.COLUMN_NAME_HEADER, favorito.getHeader());
        values.put(FavoritosEntry.COLUMN_NAME_HASH, favorito.getHash());
        values.put(FavoritosEntry.COLUMN_NAME_TIMESTAMP, favorito.getTimestamp());
        // Stored only so that getFavoritos can sort on it. It is not read back into the wrapper.
        values.put(FavoritosEntry.COLUMN_NAME_HEADER_NORMALIZADO, Utils.normalizarHeaderFavorito(favorito.getHeader()));

        db.insert(FavoritosEntry.TABLE_NAME, null, values);
        db.close();

    }

    public void removeFavorito(String hash) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this hash. A null hash becomes the text "null" through
        // String.valueOf.
        db.delete(FavoritosEntry.TABLE_NAME, FavoritosEntry.COLUMN_NAME_HASH + " = ?", new String[]{String.valueOf(hash)});
        db.close();

    }


    public ArrayList<FavoritoWrapper> getFavoritos() {

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<FavoritoWrapper> favoritos = new ArrayList<FavoritoWrapper>();
        // Sorted by the normalized header, so the order follows that normalization rather than the
        // raw header text.
        String selectQuery = "SELECT * FROM " + FavoritosEntry.TABLE_NAME + " ORDER BY " + FavoritosEntry.COLUMN_NAME_HEADER_NORMALIZADO;
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty table, leaving an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                // Indices 0 to 3 are _id, header, hash and timestamp. Column 4,
                // header_normalizado, is skipped.
                FavoritoWrapper favorito = new FavoritoWrapper(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                favoritos.add(favorito);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return favoritos;

    }

    public boolean isFavorito(String hash) {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT COUNT(" + FavoritosEntry.COLUMN_NAME_ID + ") FROM " + FavoritosEntry.TABLE_NAME + " WHERE " + FavoritosEntry.COLUMN_NAME_HASH + " = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(hash)});
        // A COUNT query always yields exactly one row, so the first row exists. The count is 0
        // when no row has the hash.
        cursor.moveToFirst();
        int contador = cursor.getInt(0);
        cursor.close();
        db.close();

        return (contador != 0);

    }

    public void putHistorial(HistorialWrapper historial, ArrayList<WordWrapper> combos) {

        SQLiteDatabase db = this.getWritableDatabase();
        String countQuery = "SELECT COUNT(" + HistorialEntry.COLUMN_NAME_ID + ") FROM " + HistorialEntry.TABLE_NAME + " WHERE " + HistorialEntry.COLUMN_NAME_HASH + " = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(historial.getHash())});
        cursor.moveToFirst();
        int contador = cursor.getInt(0);
        cursor.close();

        // A new hash is inserted with its combo words. A known hash only gets its timestamp
        // refreshed, so an entry appears once and moves to the front of getHistorial.
        if (contador == 0) {
            ContentValues itemValues = new ContentValues();
            itemValues.put(HistorialEntry.COLUMN_NAME_HASH, historial.getHash());
            itemValues.put(HistorialEntry.COLUMN_NAME_HEADER, historial.getHeader());
            itemValues.put(HistorialEntry.COLUMN_NAME_TIMESTAMP, historial.getTimestamp());

            // insert returns the new row's id, or -1 on failure, and every combo row below is
            // linked to that value.
            long idPrincipal = db.insert(HistorialEntry.TABLE_NAME, null, itemValues);
            for (WordWrapper combo : combos) {
                ContentValues comboValues = new ContentValues();
                comboValues.put(ComboEntry.COLUMN_NAME_HASH, combo.getHash());
                comboValues.put(ComboEntry.COLUMN_NAME_HEADER, combo.getHeader());
                comboValues.put(ComboEntry.COLUMN_NAME_ID_PRINCIPAL, idPrincipal);
                // Combo rows get rising _id values in list order, which is the order
                // getHistorialSpinnerValues returns them.
                db.insert(ComboEntry.TABLE_NAME, null, comboValues);
            }
        } else {
            // Only the timestamp changes. The stored header and the combo words from the first
            // visit are kept as they were.
            db.execSQL("UPDATE " + HistorialEntry.TABLE_NAME + " SET " + HistorialEntry.COLUMN_NAME_TIMESTAMP + "=? WHERE " + HistorialEntry.COLUMN_NAME_HASH + " = ?",
                    new Object[]{String.valueOf(historial.getTimestamp()), String.valueOf(historial.getHash())});

        }

        db.close();
    }

    public ArrayList<WordWrapper> getHistorialSpinnerValues(int id) {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + ComboEntry.TABLE_NAME + " WHERE " + ComboEntry.COLUMN_NAME_ID_PRINCIPAL + " = " + id + " ORDER BY " + ComboEntry.COLUMN_NAME_ID;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Stays null when the entry has no combo words, so callers must check for null instead of
        // an empty list.
        ArrayList<WordWrapper> resultados = null;
        //Cuando realice la consulta obtendra algún resultado
        if (cursor.getCount() > 0) {
            resultados = new ArrayList<WordWrapper>();
            // The cursor starts before the first row, so moveToNext alone walks every row.
            while (cursor.moveToNext()) {

                // Index 2 is the header and index 1 is the hash, passed in that order with a zero
                // and a null for the remaining arguments.
                WordWrapper resultado = new WordWrapper(cursor.getString(2), cursor
                        .getString(1), 0, null);
                resultados.add(resultado);
            }
        }
        cursor.close();
        db.close();
        return resultados;

    }

    public ArrayList<HistorialWrapper> getHistorial() {

        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HistorialWrapper> historial = new ArrayList<HistorialWrapper>();

        // Newest first by timestamp, and at most HISTORIAL_MAX_RESULT rows even if
        // limitarHistorial has not trimmed the table.
        String selectQuery = "SELECT * FROM " + HistorialEntry.TABLE_NAME + " ORDER BY " + HistorialEntry.COLUMN_NAME_TIMESTAMP + " DESC LIMIT " + HISTORIAL_MAX_RESULT;
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            HistorialWrapper historialItem = new HistorialWrapper(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            historial.add(historialItem);
        }

        cursor.close();
        db.close();

        return historial;

    }

    /**
     * Returns the newest entry whose timestamp is strictly below currentMilis, or null when none
     * is older. With stored timestamps 100, 200 and 300 and currentMilis 300, the result is the
     * row with 200.
     */
    public HistorialWrapper getLastFromHist(String currentMilis) {
        SQLiteDatabase db = this.getReadableDatabase();
        // currentMilis is placed into the SQL unquoted, so it must be a bare number.
        String selectQuery = "SELECT * FROM " + HistorialEntry.TABLE_NAME + " WHERE " + HistorialEntry.COLUMN_NAME_TIMESTAMP + " < " + currentMilis + " ORDER BY " + HistorialEntry.COLUMN_NAME_TIMESTAMP + " DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        HistorialWrapper lastHist = null;
        if (cursor.moveToFirst()) {
            lastHist = new HistorialWrapper(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
        }

        cursor.close();
        db.close();
        return lastHist;
    }

    public HistorialWrapper getRowFromHist(int lastId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + HistorialEntry.TABLE_NAME + " WHERE " + HistorialEntry.COLUMN_NAME_ID + " = " + lastId;
        Cursor cursor = db.rawQuery(selectQuery, null);
        HistorialWrapper lastHist = null;
        // Assumes the id exists. With no matching row the cursor is empty, and getInt throws
        // instead of returning null.
        cursor.moveToFirst();
        lastHist = new HistorialWrapper(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));

        cursor.close();
        db.close();
        return lastHist;
    }

    public void limitarHistorial() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Keeps the HISTORIAL_MAX_RESULT newest rows by timestamp and deletes the rest. Combo rows
        // are not touched here.
        db.execSQL("delete from " + HistorialEntry.TABLE_NAME + " where " + HistorialEntry.COLUMN_NAME_ID + " not in (select " + HistorialEntry.COLUMN_NAME_ID + " from " + HistorialEntry.TABLE_NAME + " order by " + HistorialEntry.COLUMN_NAME_TIMESTAMP + " desc limit " + HISTORIAL_MAX_RESULT + ")");
        db.close();

    }

    /**
     * Empties both history and combo words, while favorites are kept.
     */
    public void limpiarHistorial() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("delete from " + HistorialEntry.TABLE_NAME);
        db.execSQL("delete from " + ComboEntry.TABLE_NAME);
        db.close();
    }


}
