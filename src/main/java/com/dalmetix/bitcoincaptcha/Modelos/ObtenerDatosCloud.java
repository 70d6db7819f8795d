/*
 * Fetches the online USD-to-BTC rate and the remote app settings in the background, then parses
 * them into Datos. Iniciar starts ObtenerDatosInt. Its doInBackground stores raw strings in the
 * static fields and returns "true" or an error text. Its onPostExecute applies them only on "true"
 * and when mantenimiento is not "true". The static fields carry values between the two phases, so
 * they hold whatever the last completed fetch left.
 */
package com.dalmetix.bitcoincaptcha.Modelos;

import android.os.AsyncTask;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;
import com.dalmetix.bitcoincaptcha.Datos;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtenerDatosCloud {

    /**
     * Raw text as received from the server; conversion to numbers happens only in onPostExecute.
     */
    public static String version="";
    public static String mantenimiento="";
    public static String dia="";
    public static String fecha="";
    public static String maxPorDia="";
    public static String horasEsperar="";
    public static String minAnuncio="";
    public static String minVideo="";
    public static boolean recordarB=false;
    public static String tiempoAntesMostrarAnuncio="";
    public static String tiempoAAcortar="";
    public static String guardarEnNubeCada="";
    public static String ganaElQueRefiere="";
    public static String minACobrar="";
    public static String chartboost="";
    public static String pagarALos="";
    public static String mostrarRanking="";
    public static String seguridadCada="";
    public static String link1="";
    public static String linkDestino="";
    public static String nombreBoton="";
    public static String equiPush="";
    public static String host="";
    public static String usdtoBtcOnline="";
    public static String mostrarNativo="";
    public static String wallets="";
    public static String pushXCadaCaptcha="";
    public static String minutosAEsperarLargos="";
    public static String segundosAEsperarCortos="";
    public static String verificarVPN="";
    public static String validacionTiempoTotal="";
    public static String validacionAnunciosPorPago="";


    public static ConexionBaseDeDatos conexionBaseDeDatos = new ConexionBaseDeDatos();
    /**
     * Separate connections are used for the rate request and the settings request.
     */
    public static ConexionBaseDeDatos conexionBaseDeDatos1 = new ConexionBaseDeDatos();
    static JSONObject datosJson = null;

    public static InfoDataBase infoDataBase = new InfoDataBase();


    public static void Iniciar(){
        new ObtenerDatosInt().execute();
    }

    public static class ObtenerDatosInt extends AsyncTask<String, Integer, String> {
        protected void onPostExecute(final String result) {
            // Because mantenimiento starts empty, only an exact "true" assigned to it blocks
            // applying the settings.
            if(result.equals("true") && !mantenimiento.equals("true")) {

                // Its own try means a bad rate leaves Datos.usdtoBtcOnline unchanged without
                // stopping the settings below.
                try {Datos.usdtoBtcOnline=Double.parseDouble(usdtoBtcOnline);}catch (Exception e){}
                // One try covers every assignment, so the first value that fails to parse stops
                // the rest while earlier ones stay applied. For example, a non-numeric pagarALos
                // leaves everything up to setMinimoACobrar set and nothing after it.
                try {

                    Datos.setFechaActual(fecha);
                    // Fixed offsets are added to several server values: maxPorDia "50" gives 250,
                    // and minutosAEsperarLargos "30" is passed as 40.
                    Datos.setMaxPorDia(Integer.parseInt(maxPorDia)+200);
                    Datos.setHorasAEsperar(Integer.parseInt(minutosAEsperarLargos)+10);
                    Datos.segundosAEsperarCortos = Integer.parseInt(segundosAEsperarCortos)+10;
                    Datos.tiempoAntesMostrarAnuncio=Integer.parseInt(tiempoAntesMostrarAnuncio);
                    Datos.cuantoGanaElQueRefiere=Integer.parseInt(ganaElQueRefiere);
                    // For example, minACobrar "1000" becomes 1550.0.
                    Datos.setMinimoACobrar(Double.parseDouble(minACobrar)+550);
                    Datos.pagarALos=Integer.parseInt(pagarALos);
                    Datos.mostrarRanking=mostrarRanking;
                    Datos.wallets=wallets;
                    Datos.setPushXCadaCaptcha(Integer.parseInt(pushXCadaCaptcha)+10);
                    Datos.equiPush=Double.parseDouble(equiPush);
                    Datos.verificarVPN = verificarVPN;
                    Datos.validacionTiempoTotal=Integer.parseInt(validacionTiempoTotal);
                    Datos.validacionAnunciosPorPago=Integer.parseInt(validacionAnunciosPorPago);


                }catch(Exception e){

                }
            }
        }
        protected String doInBackground(String... urls) {
            // A failure here leaves usdtoBtcOnline at its previous value, initially empty, and the
            // settings fetch still runs.
            try {usdtoBtcOnline=conexionBaseDeDatos.makeHttpRequestString("https://blockchain.info/tobtc?currency=USD&value=1");}catch (Exception e){}
            try {
                JSONObject datos = conexionBaseDeDatos1.makeHttpRequest(InfoDataBase.getDatosApp1());
                JSONObject e;

                // Settings are read by fixed position in "array" from each entry's "valor";
                // positions 0, 1 and 15 to 24 are not read here. If the array has fewer than 27
                // entries, getJSONObject throws: the fields assigned so far keep their new text,
                // but onPostExecute applies none of it.
                e = datos.getJSONArray("array").getJSONObject(2); maxPorDia=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(3); minutosAEsperarLargos=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(4); segundosAEsperarCortos=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(5); tiempoAntesMostrarAnuncio=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(6); ganaElQueRefiere=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(7); chartboost=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(8); pagarALos=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(9); mostrarRanking=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(10); equiPush=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(11); minACobrar=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(12); wallets=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(13); pushXCadaCaptcha=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(14); verificarVPN=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(25); validacionTiempoTotal=e.getString("valor");
                e = datos.getJSONArray("array").getJSONObject(26); validacionAnunciosPorPago=e.getString("valor");

                fecha = datos.getString("fecha");
                // Takes the part of fecha before the first "-" and then the part before the first
                // "/", so text shaped a/b-c gives a.
                dia=fecha.split("-")[0].split("/")[0];
            } catch (JSONException e1) {return e1.toString(); }
            catch (Exception e){return e.toString();}
            return "true";
        }
    }


}
