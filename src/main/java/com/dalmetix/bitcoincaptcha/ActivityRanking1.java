/*
 * Shows the global or daily leaderboard of players and their satoshi totals, fetched from a server
 * on a background thread and shown in a ListView through ListAdapterRanking. onCreate looks up the
 * views and loads the ranking chosen by rankingType, which starts as global. Both buttons set
 * rankingType, restyle themselves and reload through the same task. RankingListTask parses the
 * response's "array" into rows for the top ten, plus a window around the player when the player
 * ranks lower. showResult then attaches those rows and hides the progress bar.
 */
package com.dalmetix.bitcoincaptcha;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRanking1 extends AppCompatActivity {

    Activity activity;
    public Context context;

    ProgressBar progressBar;
    RelativeLayout rankingLayout;

    Button globalButton;
    Button dailyButton;

    String currentNick = "";
    String currentSatoshis = "";
    /**
     * Set to the player's displayed rank when it is found below the top ten and left at 0
     * otherwise; showResult compares it with 10 to decide whether to jump to the last row.
     */
    int scrollPosition = 0;
    int rankingType = 1; // 1 = global, 2 = daily.

    ListView listView;
    public ArrayList<userRanking> usersRanking = new ArrayList<userRanking>();
    ListAdapterRanking adapter;

    static ConexionBaseDeDatos database = new ConexionBaseDeDatos();
    /**
     * Static fields, so every instance of this activity shares one connection and one last
     * response.
     */
    static JSONObject responseJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ranking);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = ActivityRanking1.this;
        context = this;

        // Must precede the task and the listeners, because they use the views it looks up; it also
        // shows the progress bar, which blocks clicks during the first load.
        initializeElements();

        // rankingType is still 1 here, so the first load is the global ranking.
        new RankingListTask().execute();

        globalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible progress bar blocks new clicks, so only one RankingListTask fills
                // usersRanking at a time.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    globalButton.setBackgroundResource(R.drawable.b_style1);
                    dailyButton.setBackgroundResource(R.drawable.b_style2);
                    // doInBackground reads rankingType on the worker thread, so it is set before
                    // execute.
                    rankingType = 1;

                    new RankingListTask().execute();
                }
            }
        });

        dailyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    globalButton.setBackgroundResource(R.drawable.b_style2);
                    dailyButton.setBackgroundResource(R.drawable.b_style1);
                    rankingType = 2;

                    new RankingListTask().execute();
                }
            }
        });

        // Runs after onCreate returns, and scrolls only if scrollPosition is already above 10 by
        // then.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollPosition > 10) {
                    listView.smoothScrollToPosition(adapter.getCount() - 1);
                }
            }
        });
    }

    class RankingListTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // The old rows are removed and an adapter over an empty list of its own is attached
            // before the background thread starts adding to usersRanking.
            usersRanking.clear();

            adapter = new ListAdapterRanking(activity, new ArrayList<userRanking>());
            listView.setAdapter(adapter);
        }

        protected String doInBackground(String... params) {
            // Comprobamos el tipo de ranking
            try {
                // Any other rankingType makes no request and leaves the previous static
                // responseJson in place.
                if (rankingType == 1) {
                    responseJson = database.makeHttpRequest(InfoDataBase.getObtenerRanking());
                } else if (rankingType == 2) {
                    responseJson =  database.makeHttpRequest(InfoDataBase.getObtenerRankingDiario());
                }
            } catch (Exception ex) {
                responseJson = null;
            }

            currentNick = "";
            currentSatoshis = "";
            // Cleared on each run, so an earlier load's scroll target does not leak into this one.
            scrollPosition = 0;
            boolean inTopTen = false;

            // Remains "true" unless parsing throws; then it carries the exception text, which
            // showResult reports as an error.
            String respuesta = "true";

            try {
                // Recorremos el top 10 buscando la posicion del usuario.
                for (int i = 0; i < 10 && i < responseJson.getJSONArray("array").length(); i++) {
                    currentNick = responseJson.getJSONArray("array").getJSONObject(i).getString("nick"); // Obtenemos el nick del usuario actual
                    // The string value is parsed as a double and formatted with grouping and no
                    // decimals; for example "2500000" becomes "2,500,000" in a locale that uses
                    // commas.
                    Double satoshis = Double.parseDouble(responseJson.getJSONArray("array").getJSONObject(i).getString("satoshiRanking"));
                    DecimalFormat formatter = new DecimalFormat("###,###,###");
                    currentSatoshis = formatter.format(satoshis);

                    // The flag "1" marks the player's own row, and every other row gets "0".
                    if (Datos.getNick().equals(currentNick)) {
                        inTopTen = true;
                        usersRanking.add(new userRanking("" + (i+1), currentNick, currentSatoshis, "1"));
                    } else {
                        usersRanking.add(new userRanking("" + (i+1), currentNick, currentSatoshis, "0"));
                    }
                }

                if (!inTopTen) { // Si no se encuentra el usuario en el primer top 10, se busca mas adelante.
                    boolean foundBelowTopTen = false;
                    int j = 10;

                    // Example with 15 entries and the player at index 10: rows 1 to 10, then rank
                    // 11 flagged as the player, rank 12 and a "." row, with scrollPosition 11.
                    while (!foundBelowTopTen && j < responseJson.getJSONArray("array").length()) {
                        currentNick = responseJson.getJSONArray("array").getJSONObject(j).getString("nick");
                        if (currentNick.equals(Datos.getNick())) {
                            Double satoshis = Double.parseDouble(responseJson.getJSONArray("array").getJSONObject(j).getString("satoshiRanking"));
                            DecimalFormat formatter = new DecimalFormat("###,###,###");
                            currentSatoshis = formatter.format(satoshis);

                            // Anadimos al jugador anterior
                            if (j != 10) {
                                // Obtenemos los datos para anadir al anterior jugador
                                String anteriorUser = responseJson.getJSONArray("array").getJSONObject(j - 1).getString("nick");
                                Double satoshisAnterior = Double.parseDouble(responseJson.getJSONArray("array").getJSONObject(j - 1).getString("satoshiRanking"));
                                DecimalFormat sFormato = new DecimalFormat("###,###,###");
                                String satoshisFormateados = sFormato.format(satoshisAnterior);

                                // Added only when the player is below index 10. The separator and
                                // the previous player sit between rank 10 and the player's row.
                                usersRanking.add(new userRanking(".", ".", ".", "0"));
                                usersRanking.add(new userRanking("" + (j), anteriorUser, satoshisFormateados, "0"));
                            }

                            usersRanking.add(new userRanking("" + (j + 1), currentNick, currentSatoshis, "1"));
                            foundBelowTopTen = true;
                            // Because j is at least 10 here, this value is always above 10 and
                            // causes the last row to be selected.
                            scrollPosition = j + 1;

                            // Anadimos al siguiente jugador
                            if ((j + 1) < responseJson.getJSONArray("array").length()) {
                                // Obtenemos los datos para anadir al siguiente jugador
                                String siguienteUser = responseJson.getJSONArray("array").getJSONObject(j + 1).getString("nick");
                                Double satoshisSiguiente = Double.parseDouble(responseJson.getJSONArray("array").getJSONObject(j + 1).getString("satoshiRanking"));
                                DecimalFormat sFormato = new DecimalFormat("###,###,###");
                                String satoshisFormateados = sFormato.format(satoshisSiguiente);

                                // Left out when the player is the final entry, so the list then
                                // ends on the player's row with no trailing separator.
                                usersRanking.add(new userRanking("" + (j + 2), siguienteUser, satoshisFormateados, "0"));
                                usersRanking.add(new userRanking(".", ".", ".", "0"));
                            }
                        }
                        // The search ends at the first match. If the nick is absent,
                        // scrollPosition stays 0.
                        j++;
                    }
                }
            } catch (JSONException jsonex) {
                // A null responseJson after a failed request ends up in the generic catch below,
                // and is reported just like a parse error.
                respuesta = "" + jsonex;
            } catch (Exception ex) {
                respuesta = "" +ex;
            }

            return respuesta;
        }

        protected void onPostExecute(String confirm) {
            showResult(confirm);
        }

        /**
         * On success it attaches a new adapter over the filled list; otherwise the empty adapter
         * from onPreExecute stays and a toast tagged #RA1 appears.
         */
        protected void showResult(String result) {
            if (result.equals("true")) {
                adapter = new ListAdapterRanking(activity, usersRanking);
                listView.setAdapter(adapter);

                // Selects the last row, which is the player's row or the separator after the next
                // neighbour.
                if (scrollPosition > 10) {
                    listView.setSelection(adapter.getCount() - 1);
                }
            } else {
                Toast.makeText(ActivityRanking1.this.context, Text.errorObteniendoDatos + " #RA1", Toast.LENGTH_LONG).show();
            }

            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views, labels the daily button, shows the ranking layout and progress bar, and
     * highlights the global button to match the initial rankingType.
     */
    protected void initializeElements() {
        listView = (ListView) findViewById(R.id.lvRanking);
        progressBar = (ProgressBar) findViewById(R.id.progressBar7);

        globalButton = (Button) findViewById(R.id.bGlobal);
        dailyButton = (Button) findViewById(R.id.bHoy);
        dailyButton.setText(Text.hoy);

        rankingLayout = (RelativeLayout) findViewById(R.id.rlRankingGlobal);
        rankingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        globalButton.setBackgroundResource(R.drawable.b_style1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
