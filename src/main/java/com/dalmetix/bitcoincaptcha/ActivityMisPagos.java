/*
 * Loads the current user's payments from the server in a background task, then shows their count
 * and a list of them. The views, the activity and the task live in static fields, so the static
 * nested task can reach whichever screen was created last. Each onCreate cancels any task still
 * running and starts a new one. The task clears Datos.misPagos, builds a connection carrying the
 * user's nick, and fills the list from the JSON "array". Its result is either "true" for success
 * or an exception's text, which is shown in a toast.
 */
package com.dalmetix.bitcoincaptcha;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMisPagos extends AppCompatActivity {

    /**
     * These are static so that FetchPaymentsTask, a static class, can update them; they point at
     * the most recently created instance.
     */
    static TextView totalPagos;
    static TextView tvTitle;
    static ProgressBar progressBar;
    static ListView lvPagos;
    static ListAdapterMisPagos adapter;

    static Activity activity;
    static Context appContext;

    static ConexionBaseDeDatos baseDeDatos = new ConexionBaseDeDatos();
    /**
     * Kept public and static so that a later onCreate can cancel a run that has not finished.
     */
    public static FetchPaymentsTask obtenerMisPagosTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = ActivityMisPagos.this;
        appContext = ActivityMisPagos.this;

        tvTitle = (TextView) findViewById(R.id.tvPagosTitulo);
        tvTitle.setText(Text.misPagos);
        totalPagos = (TextView) findViewById(R.id.tvTotalPagos);
        progressBar = (ProgressBar) findViewById(R.id.progressBar10);
        progressBar.setVisibility(View.VISIBLE);

        lvPagos = (ListView) findViewById(R.id.lvPagos);

        // The shared list starts empty, so stale payments never appear while the new request
        // loads.
        Datos.misPagos.clear();

        try {
            if (obtenerMisPagosTask != null) {
                // With cancel(true), the old task gets onCancelled instead of onPostExecute, so it
                // cannot overwrite the new screen's results.
                obtenerMisPagosTask.cancel(true);
            }
        }catch (Exception e){}

        obtenerMisPagosTask = new FetchPaymentsTask();
        obtenerMisPagosTask.execute();
    }

    static class FetchPaymentsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            Datos.misPagos.clear();

            // A new connection for each run picks up the current nick from Datos.getNick().
            baseDeDatos = new ConexionBaseDeDatos();
            baseDeDatos.setNick(Datos.getNick());
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchPayments(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        /**
         * Runs on the background thread. A null response, or one with no "array", counts as
         * success with an empty list. Any exception returns its text as the result.
         */
        protected String fetchPayments(String... strings){
            String r;
            try {
                JSONObject miJson;
                miJson = baseDeDatos.makeHttpRequest(InfoDataBase.getObtenerMisPagos());

                String fecha;
                // texto is never assigned from the JSON, so every MisPagos gets an empty text.
                String texto = "";
                String estado;
                String correo;
                String wallet;
                String valor;

                if (miJson == null) {
                    r = "true";
                    Datos.misPagos.clear();
                } else {
                    int numero;
                    // A response without the array counts as an empty list
                    try {
                        numero = miJson.getJSONArray("array").length();
                    } catch (JSONException jsons) {
                        Datos.misPagos.clear();
                        return "true";
                    }
                    // If an entry lacks any of the five fields, a JSONException ends the loop.
                    // Earlier entries stay in the list, but the result is the error text.
                    for (int a = 0; a < numero; a++) {

                        fecha = miJson.getJSONArray("array").getJSONObject(a).getString("fecha");
                        estado = miJson.getJSONArray("array").getJSONObject(a).getString("estado");
                        correo = miJson.getJSONArray("array").getJSONObject(a).getString("correo");
                        wallet = miJson.getJSONArray("array").getJSONObject(a).getString("wallet");
                        valor = miJson.getJSONArray("array").getJSONObject(a).getString("valor");
                        Datos.misPagos.add(new MisPagos(fecha, texto, estado, correo, wallet, valor));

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
                // The count comes from the list size: three parsed entries show "3".
                totalPagos.setText(Datos.misPagos.size()+"");
                adapter = new ListAdapterMisPagos(activity, Datos.misPagos);
                lvPagos.setAdapter(adapter);
            }else{
                // On failure the list view is left unchanged and the exception text goes into the
                // toast.
                Toast.makeText(appContext, Text.errorObteniendoDatos+r+" #9", Toast.LENGTH_LONG).show();
            }
            // The spinner is hidden on success and on error alike.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Runs on the main thread when the task is cancelled. It empties the list and rebinds
            // an empty adapter, and the try catches the case where the views are not set.
            Datos.misPagos.clear();

            try {
                adapter = new ListAdapterMisPagos(activity, Datos.misPagos);
                lvPagos.setAdapter(adapter);
            }catch (Exception e){
                Toast.makeText(appContext, Text.errorObteniendoDatos+" MP#2", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared list on destroy means the next screen starts from an empty list.
        Datos.misPagos.clear();

        try {
            adapter = new ListAdapterMisPagos(activity, Datos.misPagos);
            lvPagos.setAdapter(adapter);
        }catch (Exception e){
            Toast.makeText(appContext, Text.errorObteniendoDatos+" MP#1", Toast.LENGTH_SHORT).show();
        }
    }
}
