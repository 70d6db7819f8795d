/*
 * Looks up the device's country code from the ip-api.com JSON service, using the address already
 * held in Datos.ip, and stores it in Datos.countryIP. Run chains that lookup to an upload of the
 * country together with the user's nick, while Obtener only stores the code. Network calls run in
 * doInBackground off the main thread, and the results are written to Datos in onPostExecute. All
 * three tasks share one static connection object, and every failure is swallowed, leaving an empty
 * country.
 */
package com.dalmetix.bitcoincaptcha.Modelos;

import android.os.AsyncTask;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;
import com.dalmetix.bitcoincaptcha.Datos;

public class ObtenerCountryIP {
    public static ConexionBaseDeDatos conexionBaseDeDatos = new ConexionBaseDeDatos();

    /**
     * Lookup followed by the country upload when a code was found.
     */
    public static void Run(){
        try{
            new ExternalIP().execute();
        }catch(Exception e){}
    }
    /**
     * Lookup only: stores the country without uploading it.
     */
    public static void Obtener(){
        try{
            new ExternalIPRegistro().execute();
        }catch(Exception e){}
    }


    public static class ExternalIP extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0){
            // Starting from an empty string means a failed request still hands onPostExecute a
            // non-null value, so its replace call cannot hit null.
            String publicaCountry = "";
            try {
                publicaCountry=conexionBaseDeDatos.makeHttpRequest("http://ip-api.com/json/"+Datos.ip).getString("countryCode");
            }catch(Exception e){}
            return publicaCountry;
        }

        @Override
        protected void onPostExecute(String ip){
            // Empty string when the lookup failed, and then no country is uploaded; the newline
            // strip guards against a trailing line break in the value.
            Datos.countryIP  =ip.replace("\n","");

            try {
                //mandar
                if (!Datos.countryIP.equals("")) {
                    new GuardarSoloCountry().execute();
                }
            }catch(Exception e){}
        }
    }
    public static class ExternalIPRegistro extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0){
            String publicaCountry = "";
            try {
                publicaCountry=conexionBaseDeDatos.makeHttpRequest("http://ip-api.com/json/"+Datos.ip).getString("countryCode");
            }catch(Exception e){}
            return publicaCountry;
        }

        @Override
        protected void onPostExecute(String ip){
            Datos.countryIP  =ip.replace("\n","");
        }
    }

    public static class GuardarSoloCountry extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            // Nick and country are put on the shared static connection before the update request,
            // so a lookup task running at the same time uses the same object.
            conexionBaseDeDatos.setNick(Datos.getNick());
            conexionBaseDeDatos.setPais(Datos.countryIP);

            // Becomes "true" only when the request did not throw; onPostExecute ignores the value.
            String msg = "false";

            try {
                conexionBaseDeDatos.makeHttpRequest(InfoDataBase.getActualizarPais());
                msg = "true";
            } catch (Exception e) {}

            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

}
