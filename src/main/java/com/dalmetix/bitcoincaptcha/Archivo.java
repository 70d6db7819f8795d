package com.dalmetix.bitcoincaptcha;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Archivo {
    /**
     * Writes data through openFileOutput in private mode, which replaces any existing file.
     * Returns true only if the write and the close both complete. Any exception just yields false.
     */
    public boolean GuardarArchivo(Context context, String data, String nombreArchivo) {
        boolean ok = false;
        try {
            OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(nombreArchivo, Context.MODE_PRIVATE));
            out.write(data);
            out.close();
            ok = true;
        } catch (Exception e) {
        }
        return ok;
    }

    // Returns only the first line of the file, or null if it cannot be read
    public String LeerArchivo(Context context, String nombreArchivo) {
        String texto;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(context.openFileInput(nombreArchivo)));
            texto = br.readLine();
            br.close();
        } catch (Exception e) {
            texto = null;
        }
        return texto;
    }
}
