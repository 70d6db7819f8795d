/*
 * Fetches a text response over HTTP on a background thread and stores it in Datos.ip with newlines
 * stripped. Run starts the task and returns at once, so Datos.ip changes only later, on the main
 * thread.
 */
package com.dalmetix.bitcoincaptcha;

import android.os.AsyncTask;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;

public class ObtenerIP
{
    public static ConexionBaseDeDatos conexionBaseDeDatos = new ConexionBaseDeDatos();

    public static void Run()
    {
        try
        {
            new ObtenerIP.ExternalIP().execute();
        }
        catch (Exception e)
        {
            //Se ignora el error
        }
    }

    public static class ExternalIP extends AsyncTask<Void, Void, String>
    {

        //----- Al empezar -----

        @Override
        protected String doInBackground(Void... params)
        {
            // Starting empty means a thrown request still hands onPostExecute a string, so
            // Datos.ip ends up empty.
            String ip = "";
            try
            {
                ip = conexionBaseDeDatos.makeHttpRequestString(InfoDataBase.getMiIp());
            }
            catch (Exception e)
            {
                //Error obteniendo la ip
            }

            return ip;
        }

        //----- Al terminar -----

        @Override
        protected void onPostExecute(String ip)
        {
            Datos.ip = ip.replace("\n","");
        }

    }
}
