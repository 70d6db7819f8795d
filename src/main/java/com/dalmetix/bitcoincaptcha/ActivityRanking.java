/*
 * Shows a leaderboard of players and their satoshi totals, fetched from a server on a background
 * thread and shown in a ListView through ListAdapterRanking. onCreate looks up the views and
 * starts UserPositionTask at once. The global button reruns UserPositionTask, and the daily button
 * sets rankingType to 2 and runs RankingListTask. Both tasks clear the shared usersRanking list,
 * parse a JSON object whose "array" holds ranked entries, and build rows for the top ten, plus
 * rows around the player's own entry when the player ranks lower. The progress bar also works as a
 * busy flag: clicks are ignored while it is visible, and each task hides it when it finishes.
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

public class ActivityRanking extends AppCompatActivity {

    Activity activity;
    public Context context;

    ProgressBar progressBar;
    RelativeLayout rankingLayout;

    Button globalButton;
    Button dailyButton;

    String currentNick = "";
    String currentSatoshis = "";
    /**
     * The player's displayed rank when it lies below the top ten, otherwise 0; showResult selects
     * the last row only when this is above 10.
     */
    int scrollPosition = 0;
    int rankingType = 1; // 1 = global, 2 = daily.

    ListView listView;
    /**
     * Cleared on the UI thread in onPreExecute and filled on the worker thread in doInBackground,
     * then handed to a new adapter in showResult.
     */
    public ArrayList<userRanking> usersRanking = new ArrayList<userRanking>();
    ListAdapterRanking adapter;

    /**
     * Both fields are static, so every instance of this activity shares one connection and one
     * last response, and each task overwrites responseJson.
     */
    static ConexionBaseDeDatos database = new ConexionBaseDeDatos();
    static JSONObject responseJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ranking);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = ActivityRanking.this;
        context = this;

        // Must run before the task and the listeners below, because they use the listView,
        // progressBar and buttons that it looks up.
        initializeElements();

        // The first load uses the player-position request and does not depend on rankingType.
        new UserPositionTask().execute();

        globalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible bar means a task is still running, so the click does nothing until
                // showResult hides the bar again.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    globalButton.setBackgroundResource(R.drawable.b_style1);
                    dailyButton.setBackgroundResource(R.drawable.b_style2);
                    rankingType = 1;

                    // The global button reloads through UserPositionTask, which never reads
                    // rankingType.
                    new UserPositionTask().execute();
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

        // Posted to the UI thread's queue, so it runs after onCreate returns, and it scrolls only
        // if scrollPosition is already above 10 at that moment.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollPosition > 10) {
                    listView.smoothScrollToPosition(adapter.getCount() - 1);
                }
            }
        });
    }

    /**
     * Loads the ranking chosen by rankingType and builds rows from the first ten entries, plus a
     * window around the player's entry further down the array when the player is not among those
     * ten.
     */
    class RankingListTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts. The list is emptied and an
            // adapter over a separate empty list is attached, so the old rows vanish while
            // loading.
            usersRanking.clear();

            adapter = new ListAdapterRanking(activity, new ArrayList<userRanking>());
            listView.setAdapter(adapter);
        }

        protected String doInBackground(String... params) {
            // Ejecutamos solicitud al servidor
            try {
                // If rankingType is neither 1 nor 2, no request is made and responseJson keeps
                // whatever the previous task stored in the static field.
                if (rankingType == 1) {
                    responseJson = database.makeHttpRequest(InfoDataBase.getObtenerRanking());
                } else if (rankingType == 2) {
                    responseJson =  database.makeHttpRequest(InfoDataBase.getObtenerRankingDiario());
                }
            } catch (Exception ex) {
                responseJson = null;
            }

            // Reset on each run, so a scroll target from an earlier load cannot carry over into
            // this one.
            currentNick = "";
            currentSatoshis = "";
            scrollPosition = 0;
            boolean inTopTen = false;

            // Stays "true" unless a step below throws; otherwise it holds the exception text,
            // which showResult treats as a failure.
            String respuesta = "true";

            try {
                // Recorremos el top 10 buscando la posicion del usuario.
                for (int i = 0; i < 10 && i < responseJson.getJSONArray("array").length(); i++) {
                    currentNick = responseJson.getJSONArray("array").getJSONObject(i).getString("nick");
                    // satoshiRanking arrives as a string. It is parsed as a double and formatted
                    // with grouping and no decimals, so "1234567" becomes "1,234,567", using the
                    // default locale's separator.
                    Double satoshis = Double.parseDouble(responseJson.getJSONArray("array").getJSONObject(i).getString("satoshiRanking"));
                    DecimalFormat formatter = new DecimalFormat("###,###,###");
                    currentSatoshis = formatter.format(satoshis);

                    // The fourth argument is "1" only for the player's own row and "0" for the
                    // others; the rank shown is the index plus one.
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

                    // Scans from index 10 onward. Example with 20 entries and the player at index
                    // 14: rows 1 to 10, a "." row, rank 14, rank 15 flagged as the player, rank
                    // 16, a final "." row, and scrollPosition 15.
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

                                // Skipped when the player sits at index 10, because rank 10 is
                                // already the last top-ten row; the player's row then follows it
                                // directly with no separator.
                                usersRanking.add(new userRanking(".", ".", ".", "0"));
                                usersRanking.add(new userRanking("" + (j), anteriorUser, satoshisFormateados, "0"));
                            }

                            usersRanking.add(new userRanking("" + (j + 1), currentNick, currentSatoshis, "1"));
                            foundBelowTopTen = true;
                            // Holds the rank as displayed, so any match in this loop gives at
                            // least 11, which triggers the selection in showResult.
                            scrollPosition = j + 1;

                            // Anadimos al siguiente jugador
                            if ((j + 1) < responseJson.getJSONArray("array").length()) {
                                // Obtenemos los datos para anadir al siguiente jugador
                                String siguienteUser = responseJson.getJSONArray("array").getJSONObject(j + 1).getString("nick");
                                Double satoshisSiguiente = Double.parseDouble(responseJson.getJSONArray("array").getJSONObject(j + 1).getString("satoshiRanking"));
                                DecimalFormat sFormato = new DecimalFormat("###,###,###");
                                String satoshisFormateados = sFormato.format(satoshisSiguiente);

                                // The next neighbour and the trailing separator are added only
                                // when another entry follows the player; if the player is last,
                                // the list ends on the player's row.
                                usersRanking.add(new userRanking("" + (j + 2), siguienteUser, satoshisFormateados, "0"));
                                usersRanking.add(new userRanking(".", ".", ".", "0"));
                            }
                        }
                        // The loop stops on the first match. If the nick is never found, only the
                        // top 10 are shown and scrollPosition stays 0.
                        j++;
                    }
                }
            } catch (JSONException jsonex) {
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
         * Runs on the UI thread. On success it replaces the empty adapter with one over the filled
         * usersRanking; on failure the empty adapter stays and a toast tagged #RA2 is shown.
         */
        protected void showResult(String result) {
            if (result.equals("true")) {
                adapter = new ListAdapterRanking(activity, usersRanking);
                listView.setAdapter(adapter);

                if (scrollPosition > 10) {
                    // The last row is either the player's row or the trailing "." row after the
                    // player's next neighbour.
                    listView.setSelection(adapter.getCount() - 1);
                }
            } else {
                Toast.makeText(ActivityRanking.this.context, Text.errorObteniendoDatos + " #RA2", Toast.LENGTH_LONG).show();
            }

            // Hiding the bar is what allows the buttons to start another load.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds rows from a response where the first ten entries are the top ten and element 10, when
     * present, is treated as the player's entry, with its absolute rank in "num".
     */
    class UserPositionTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            usersRanking.clear();

            adapter = new ListAdapterRanking(activity, new ArrayList<userRanking>());
            listView.setAdapter(adapter);
        }

        protected String doInBackground(String... params) {
            // Ejecutamos solicitud al servidor
            database.setNick(Datos.getNick());
            try {
                // The player's nick is set on the shared connection just before this request.
                responseJson = database.makeHttpRequest(InfoDataBase.getMiPosRanking());
            } catch (Exception ex) {
                responseJson = null;
            }

            currentNick = "";
            currentSatoshis = "";
            scrollPosition = 0;
            boolean inTopTen = false;

            String respuesta = "true";

            try {
                // Recorremos el top 10 buscando la posicion del usuario.
                for (int i = 0; i < 10 && i < responseJson.getJSONArray("array").length(); i++) {
                    currentNick = responseJson.getJSONArray("array").getJSONObject(i).getString("nick");
                    Double satoshis = Double.parseDouble(responseJson.getJSONArray("array").getJSONObject(i).getString("satoshiRanking"));
                    DecimalFormat formatter = new DecimalFormat("###,###,###");
                    currentSatoshis = formatter.format(satoshis);

                    if (Datos.getNick().equals(currentNick)) {
                        inTopTen = true;
                        usersRanking.add(new userRanking("" + (i+1), currentNick, currentSatoshis, "1"));
                    } else {
                        usersRanking.add(new userRanking("" + (i+1), currentNick, currentSatoshis, "0"));
                    }
                }

                if (!inTopTen) { // Si no se encuentra el usuario en el top 10, se anade el mismo.
                    try {
                        // Example: if element 10 has num "57", the rows are the top ten, ".", rank
                        // 57 flagged as the player, and ".", and scrollPosition becomes 57. If
                        // element 10 is absent or num is not an integer, the exception text
                        // becomes the result and only the #RA1 toast appears.
                        String actualPos = responseJson.getJSONArray("array").getJSONObject(10).getString("num");
                        currentNick = responseJson.getJSONArray("array").getJSONObject(10).getString("nick");
                        Double satoshis = Double.parseDouble(responseJson.getJSONArray("array").getJSONObject(10).getString("satoshiRanking"));
                        DecimalFormat formatter = new DecimalFormat("###,###,###");
                        currentSatoshis = formatter.format(satoshis);

                        usersRanking.add(new userRanking(".", ".", ".", "0"));
                        usersRanking.add(new userRanking(actualPos, currentNick, currentSatoshis, "1"));
                        scrollPosition = Integer.parseInt(actualPos);
                        usersRanking.add(new userRanking(".", ".", ".", "0"));
                    } catch (Exception ex) {
                        respuesta = "" +ex;
                    }
                }
            } catch (JSONException jsonex) {
                respuesta = "" + jsonex;
            } catch (Exception ex) {
                respuesta = "" +ex;
            }

            return respuesta;
        }

        protected void onPostExecute(String confirm) {
            showResult(confirm);
        }

        protected void showResult(String result) {
            if (result.equals("true")) {
                adapter = new ListAdapterRanking(activity, usersRanking);
                listView.setAdapter(adapter);

                if (scrollPosition > 10) {
                    listView.setSelection(adapter.getCount() - 1);
                }
            } else {
                Toast.makeText(ActivityRanking.this.context, Text.errorObteniendoDatos + " #RA1", Toast.LENGTH_LONG).show();
            }

            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views and shows the progress bar from the start, so button clicks are ignored
     * until the first task finishes; the global button starts highlighted.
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
        // Requests a garbage collection after the activity is torn down.
        Runtime.getRuntime().gc();
    }
}
