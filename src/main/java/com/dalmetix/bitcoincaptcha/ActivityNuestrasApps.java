/*
 * Fetches the list of apps from the server in a background task, downloads each app's image, and
 * shows them in a list. As with the payments screen, the views and the task are static, each
 * onCreate cancels a running task before starting a new one, and a result of "true" means success.
 * For each app the text is split into a Spanish and an English part, and one part is chosen by
 * Text.idioma. onDestroy recycles the downloaded bitmaps and empties Datos.nuestrasApps.
 */
package com.dalmetix.bitcoincaptcha;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNuestrasApps extends AppCompatActivity {

    static Context appContext;
    static ListView listView;
    static ListAdapterNuestrasApps adapter;
    static Activity activity;
    static TextView titleView;
    static ProgressBar progressBar;

    static ConexionBaseDeDatos dbConnection = new ConexionBaseDeDatos();
    /**
     * Public and static so that a later onCreate can cancel a run that has not finished.
     */
    public static FetchAppsTask obtenerNuestrasAppsTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuestras_apps);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        appContext = ActivityNuestrasApps.this;
        activity = ActivityNuestrasApps.this;

        listView = (ListView) findViewById(R.id.lvNuestrasApps);
        progressBar = (ProgressBar) findViewById(R.id.progressBarNuestrasApps);
        progressBar.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tvNuestrasApps);
        titleView.setText(Text.nuestrasApps);

        try {
            if (obtenerNuestrasAppsTask != null) {
                obtenerNuestrasAppsTask.cancel(true);
            }
        }catch (Exception e){}

        obtenerNuestrasAppsTask = new FetchAppsTask();
        obtenerNuestrasAppsTask.execute();
    }

    /**
     * Downloads and decodes an image with a blocking HTTP request, so it must run off the main
     * thread, as it does inside fetchApps. It returns null on an IOException, and BitmapFactory
     * also gives null when the data cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            myBitmap = null;
        }
        return myBitmap;
    }

    static class FetchAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request: it empties the shared list and builds a
            // connection carrying the current nick.
            Datos.nuestrasApps.clear();

            dbConnection = new ConexionBaseDeDatos();
            dbConnection.setNick(Datos.getNick());
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchApps(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        /**
         * A null response, or one with no "array", counts as success with an empty list. Any
         * exception, including a missing field, returns its text as the result.
         */
        protected String fetchApps(String... strings){
            String r;
            try {
                JSONObject miJson;
                miJson = dbConnection.makeHttpRequest(InfoDataBase.getNuestrasApps());

                String titulo;
                String texto;
                String link;
                String linkFoto;

                if (miJson == null) {
                    r = "true";
                    Datos.nuestrasApps.clear();
                } else {
                    int numero;
                    // A response without the array counts as an empty list
                    try {
                        numero = miJson.getJSONArray("array").length();
                    } catch (JSONException jsons) {
                        Datos.nuestrasApps.clear();
                        return "true";
                    }
                    for (int a = 0; a < numero; a++) {

                        titulo = miJson.getJSONArray("array").getJSONObject(a).getString("titulo");
                        texto = miJson.getJSONArray("array").getJSONObject(a).getString("texto");
                        link = miJson.getJSONArray("array").getJSONObject(a).getString("link");
                        linkFoto = miJson.getJSONArray("array").getJSONObject(a).getString("linkFoto");
                        // The text holds the Spanish and the English version separated by '#'
                        String[] textos = texto.split("#");

                        // These four spellings select the first part, and any other language
                        // selects the second. With "Hola#Hello", Spanish gets "Hola" and English
                        // gets "Hello". Text with no '#' leaves only one part, so a non-Spanish
                        // language throws, and the whole load ends as an error.
                        if(Text.idioma.equals("español") || Text.idioma.equals("Español") || Text.idioma.equals("Spanish") || Text.idioma.equals("spanish")){
                            texto = textos[0];
                        }else{
                            texto = textos[1];
                        }
                        // Images are downloaded one app at a time, each blocking the loop. A
                        // failed download stores a null bitmap.
                        Datos.nuestrasApps.add(new NuestrasApps(titulo, texto, link, getBitmapFromURL(linkFoto) ));

                    }
                    r = "true";
                }

            } catch (JSONException e) {
                r = e.toString();
            } catch (Exception e) {
                r = e.toString();
            }

            return r;
        }

        protected void showResult(String r){
            if(r.equals("true")){
                adapter = new ListAdapterNuestrasApps(activity, Datos.nuestrasApps);
                listView.setAdapter(adapter);
            }else{
                Toast.makeText(appContext, Text.errorObteniendoDatos+r+" #9", Toast.LENGTH_LONG).show();
            }
            // The spinner is hidden on success and on error alike.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // The main-thread cleanup on cancel empties the list and binds an empty adapter, and
            // the try covers views that are not set.
            Datos.nuestrasApps.clear();

            try {
                adapter = new ListAdapterNuestrasApps(activity, Datos.nuestrasApps);
                listView.setAdapter(adapter);
            }catch (Exception e){
                Toast.makeText(appContext, Text.errorObteniendoDatos+" NA#1", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycling frees each bitmap's memory before the list is cleared, and the null check
        // skips apps whose image failed to load. After this the bitmaps must not be drawn.
        for(int a = 0; a < Datos.nuestrasApps.size(); a++){
            if (Datos.nuestrasApps.get(a).imagen != null) {
                Datos.nuestrasApps.get(a).imagen.recycle();
            }
        }

        Datos.nuestrasApps.clear();
    }
}
