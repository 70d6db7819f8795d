/*
 * Lets the user request a withdrawal of their balance to a chosen wallet email, after a
 * server-backed check of their earning history. The request button checks the balance, the wallet
 * and the two email fields, and then a confirmation dialog starts AnalysisTask. Its result decides
 * estado and infoAnalisis and then calls enviarDatosACobrar, which fills the shared cdb and starts
 * ChargeTask. A successful charge deducts the amount from Datos and starts UploadUserTask, which
 * pushes the updated user record, saves it to db.dat and shows the closing dialog. The fields
 * enviando, InfoEnviada, estado and infoAnalisis carry state between these asynchronous steps,
 * which run in this fixed order.
 */
package com.dalmetix.bitcoincaptcha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;
import com.dalmetix.bitcoincaptcha.Modelos.ObtenerDatosCloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Holds the activity itself, assigned in onCreate, so listeners and inner tasks can show
     * toasts and read string resources.
     */
    public Context context;
    private TextView tvTitulo;
    private TextView tvEmail1,tvEmail2,tvCantidad,tvCantidadTengo,tvCantidadTengo1,tvInfoPayment,tvMinRetiro,tvBitcoinsMomento;
    private Spinner spWallets;
    private EditText etEmail1,etEmail2;
    private Button bRequest;
    private ProgressBar pb;
    /**
     * Read from the first email field when the request passes validation; used in the confirmation
     * message and, lowercased, as the payout email in enviarDatosACobrar.
     */
    private String emailElegido;

    /**
     * The same instance receives setter calls from AnalysisTask, enviarDatosACobrar, ChargeTask
     * and UploadUserTask before each of their requests.
     */
    ConexionBaseDeDatos cdb=new ConexionBaseDeDatos();
    InfoDataBase idb=new InfoDataBase();
    Archivo archivo=new Archivo();

    /**
     * True from the confirmation dialog until habilitarCobro runs; while it is true, onKeyDown
     * does not close the activity itself.
     */
    private boolean enviando=false;

    /**
     * Written by handleAnalysis and, through calcularFecha, estado too; both are read by
     * enviarDatosACobrar, and estado again by envioCorrecto.
     */
    private String infoAnalisis="";
    private String estado="";

    /**
     * Counts upload retries in handleUpload; it is never reset, so it counts across the whole life
     * of the activity.
     */
    public int intentos=0;
    List<String> nombresWallets=new ArrayList<>();
    /**
     * Index of the chosen spinner entry; 0 is the prompt entry, which means no wallet is chosen.
     */
    public int spinnerPosition=0;
    /**
     * Reset to 0 on confirmation; enviarDatosACobrar increments it and only proceeds when it
     * reaches 1, so the several error paths of handleAnalysis send at most once per confirmation.
     */
    public int InfoEnviada=0;
    /**
     * Holds the last JSON response of the analysis or charge request; it is written in
     * doInBackground and read in onPostExecute.
     */
    static JSONObject jFunction=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context=this;

        // getDisplayLanguage names the language in the default locale, so a Spanish device reports
        // "español"; the checks also accept capitalized and English spellings, and anything else
        // loads the English texts.
        String idioma=Locale.getDefault().getDisplayLanguage();

        if(idioma.equals("español")||idioma.equals("Español")||idioma.equals("Spanish")||idioma.equals("spanish")){
            Text.Español(context);
        }else{
            Text.Ingles(context);
        }
        ObtenerDatosCloud.Iniciar();
        try {
            // If MainActivity's error dialog is showing, this activity closes at once; any
            // exception from the check is ignored. The same check is repeated in the spinner and
            // button handlers, so it also applies later.
            if(MainActivity.alertErrorGuardarMayor!=null){
                if(MainActivity.alertErrorGuardarMayor.isShowing()) {
                    finish();
                }
            }
        }catch (Exception e){

        }

        tvTitulo=(TextView)findViewById(R.id.tvTitulo);
        tvEmail1=(TextView)findViewById(R.id.tvEmail1);
        tvEmail2=(TextView)findViewById(R.id.tvEmail2);
        tvCantidad=(TextView)findViewById(R.id.tvCantidad);
        tvCantidadTengo=(TextView)findViewById(R.id.tvCantidadTengo);
        tvCantidadTengo1=(TextView)findViewById(R.id.tvCantidadTengo1);
        bRequest=(Button)findViewById(R.id.bRequest);
        pb=(ProgressBar)findViewById(R.id.progressBar5);
        pb.setVisibility(View.GONE);


        spWallets=(Spinner)findViewById(R.id.spWallets);

        // Arrays.asList returns a fixed-size list, so set works but add or remove would throw.
        // Entry 0 is replaced by the prompt text, so index 0 is never a wallet; for example
        // "x#A#B" becomes [prompt, A, B].
        nombresWallets= Arrays.asList(Datos.wallets.split("#"));
        nombresWallets.set(0,Text.seleccionarWallet);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nombresWallets);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        spWallets.setAdapter(adapter);
        spWallets.setSelection(0);
        spWallets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView)parent.getChildAt(0)).setTextSize(20);
                ((TextView)parent.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);

                try {
                    if(MainActivity.alertErrorGuardarMayor!=null){
                        if(MainActivity.alertErrorGuardarMayor.isShowing()) {
                            finish();
                        }
                    }
                }catch (Exception e){

                }

                // Puts the wallet name into both email labels, or plain labels when the prompt
                // entry is selected.
                if(position!=0){
                    tvEmail1.setText(nombresWallets.get(position)+" Email:");
                    tvEmail2.setText(Text.repetirCorreo+nombresWallets.get(position)+" Email:");
                }else{
                    tvEmail1.setText("Email:");
                    tvEmail2.setText(Text.repetirCorreo+" Email:");
                }
                spinnerPosition=position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etEmail1=(EditText)findViewById(R.id.etEmail1);
        etEmail2=(EditText)findViewById(R.id.etEmail2);

        tvTitulo.setText(Text.requerirPago);
        tvEmail2.setText(Text.repetirCorreo +" Email:");
        tvCantidad.setText(Text.cantidad);
        tvCantidadTengo.setText(Text.cantidadTengo);
        // Shows the balance as (getSatoshi() - 120) * equiPush with four decimals; for example
        // 1120 and 0.001 give "1.0000". String.format uses the default locale, so the decimal
        // separator may be a comma.
        String resultado =String.format("%.4f", ((Datos.getSatoshi()-120)*Datos.equiPush));
        tvCantidadTengo1.setText(resultado+" USD");
        tvInfoPayment=(TextView)findViewById(R.id.tvInfoPayment);
        tvMinRetiro=(TextView)findViewById(R.id.tvMinRetiro);
        // The minimum withdrawal is getMinimoACobrar() - 550; for example 555 shows "5 USD". The
        // click check, the confirmation message and cdb's valor use the same expression.
        tvMinRetiro.setText((Datos.getMinimoACobrar()-550)+" USD");
        tvBitcoinsMomento=(TextView)findViewById(R.id.tvBitcoinsMomento);
        // Converts that minimum to BTC with the usdtoBtcOnline rate, printed with eight decimals.
        tvBitcoinsMomento.setText(Text.infoUSDBTC+(Datos.getMinimoACobrar()-550)+"USD = "+String.format("%.8f",Datos.usdtoBtcOnline*(Datos.getMinimoACobrar()-550))+Text.infoUSDBTC1+(Datos.getMinimoACobrar()-550)+Text.infoUSDBTC2);

        bRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if(MainActivity.alertErrorGuardarMayor!=null){
                        if(MainActivity.alertErrorGuardarMayor.isShowing()) {
                            finish();
                        }
                    }
                }catch (Exception e){

                }
                // The checks run in order: balance against minimum, wallet chosen, "@" present,
                // both fields equal and non-empty. The first one that fails shows its toast; for
                // example a balance of 4.5 against a minimum of 5 never reaches the wallet check.
                if(((Datos.getSatoshi()-120)*Datos.equiPush)>=(Datos.getMinimoACobrar()-550)) {
                    if (spinnerPosition != 0) {
                        emailElegido = etEmail1.getText().toString();
                        if(emailElegido.contains("@")) {
                            // String.equals is case-sensitive, so two emails that differ only in
                            // letter case are rejected.
                            if (emailElegido.equals(etEmail2.getText().toString()) && !emailElegido.equals("")) {
                                ventanaConfirmar();
                            } else {
                                Toast.makeText(context, Text.errorCorreos, Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(context, Text.correoErroneo, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, Text.DebesSeleccionarWallet, Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(context,Text.satoshiMinimos+(Datos.getMinimoACobrar()-550)+Text.satoshiMinimos1,Toast.LENGTH_LONG).show();
                    // With too little balance, MainActivity.actualizarPushEqui() is called and the
                    // activity closes instead of letting the user retry.
                    MainActivity.actualizarPushEqui();
                    finish();
                }

            }
        });
    }

    /**
     * Builds estado as a payment date: it parses Datos.getFechaActual(), adds minDiasPago days and
     * then moves forward day by day to the next Saturday.
     */
    private void calcularFecha(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");
            Date myDate = sdf.parse(Datos.getFechaActual());
            Calendar mydate2=Calendar.getInstance();
            mydate2.setTime(myDate);
            mydate2.add(Calendar.DAY_OF_MONTH,Datos.minDiasPago);
            // A date that is already a Saturday stays as it is; a Wednesday moves three days
            // ahead.
            while (mydate2.get(Calendar.DAY_OF_WEEK)!=Calendar.SATURDAY){
                mydate2.add(Calendar.DAY_OF_MONTH,1);
            }
            if(Text.idioma.equals("ingles")){
                // Calendar.MONTH counts from 0, hence the +1; day and month are not zero-padded.
                estado="PAY-"+mydate2.get(Calendar.DAY_OF_MONTH)+"/"+(mydate2.get(mydate2.MONTH)+1)+"/"+mydate2.get(mydate2.YEAR);
            }else{
                estado="PAGO-"+mydate2.get(Calendar.DAY_OF_MONTH)+"/"+(mydate2.get(mydate2.MONTH)+1)+"/"+mydate2.get(mydate2.YEAR);
            }
        }catch (Exception e){}
    }

    /**
     * Fills cdb with the payout data and starts ChargeTask, but only on the first call after
     * confirmation (see InfoEnviada). The estado and infoAnalisis sent are whatever they held at
     * that first call.
     */
    private void enviarDatosACobrar(){
        InfoEnviada++;
        if(InfoEnviada==1) {
            try {
                cdb.setCorreo(emailElegido.toLowerCase());
                // Appends the ad and video counts and NP, which is getNumPagos() + 1 - 110, to the
                // analysis text.
                cdb.setInfo(infoAnalisis + "\n#A:" + Datos.getAnuncios() + "#V:" + Datos.getVideos() + "#NP:" + ((Datos.getNumPagos() + 1) - 110));
                cdb.setNick(Datos.getNick());
                cdb.setEstado(estado);
                cdb.setValor("" + (Datos.getMinimoACobrar() - 550));
                // The amount in the balance's own unit is the USD minimum divided by equiPush; for
                // example 5 / 0.001 gives 5000.0.
                cdb.setPush("" + ((Datos.getMinimoACobrar() - 550) / Datos.equiPush));
                cdb.setWallet("" + nombresWallets.get(spinnerPosition));
                cdb.setIp(Datos.ip);

                // Uses getSatoshi() without the 120 offset and truncates the quotient to int; a
                // negative result shows an apology and unlocks the form without charging.
                if(Datos.getSatoshi()-(int)((Datos.getMinimoACobrar() - 550) / Datos.equiPush)<0){
                    Toast.makeText(context,Text.disculpaMolestias,Toast.LENGTH_LONG).show();
                    habilitarCobro();
                }else {
                    new ChargeTask().execute();
                }
            } catch (Exception e) {
                Toast.makeText(context, "Error Enc" + e, Toast.LENGTH_LONG).show();
                habilitarCobro();
            }
        }
    }

    /** Undoes what confirming the withdrawal locked, so that a failed request can be sent again. */
    private void habilitarCobro(){
        pb.setVisibility(View.GONE);
        bRequest.setEnabled(true);
        enviando=false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back closes the activity only while no request is in progress; otherwise the key goes to
        // the default handling.
        if(keyCode==event.KEYCODE_BACK&&!enviando){
            finish();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    class AnalysisTask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute() {
            // Sets the nick so the analysis request refers to the current user.
            cdb.setNick(Datos.getNick());
        }

        @Override
        protected String doInBackground(String... params) {
            return runAnalysis(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleAnalysis(s);
        }

        /**
         * Returns "true" only if the request completes without throwing; the response is left in
         * the static jFunction.
         */
        protected String runAnalysis(String... param){
            String res="error";
            try {
                jFunction = cdb.makeHttpRequest(InfoDataBase.getAnalizarUsuario());
                res="true";
            }catch (Exception e){

            }
            return res;
        }

        /**
         * Classifies the withdrawal from the server history and always ends in enviarDatosACobrar,
         * either with the result or with the "SIN ANALISIS" fallback.
         */
        protected void handleAnalysis(String s){
            if(s.equals("error")){
                infoAnalisis="SIN ANALISIS";
                estado="PENDIENTE";
                enviarDatosACobrar();
            }else{
                estado="";
                infoAnalisis="";
                // Each row of lp is [fecha, nick, decrypted fields...], so the decrypted field n
                // sits at row index n + 2.
                List<List<String>> lp = new ArrayList<>();
                try {

                    for (int i = 0; i < jFunction.getJSONArray("array").length(); i++) {
                        String fecha=jFunction.getJSONArray("array").getJSONObject(i).getString("fecha");
                        String nick=jFunction.getJSONArray("array").getJSONObject(i).getString("nick");
                        String info=jFunction.getJSONArray("array").getJSONObject(i).getString("info");

                            // La info llega cifrada en hexadecimal; se descifra con los parametros de los recursos
                            IvParameterSpec ivSpec = new IvParameterSpec(context.getString(R.string.iv).getBytes());
                            // Key bytes, algorithm and transformation all come from string
                            // resources; the hex text is turned into bytes before decryption.
                            byte[] encoded = context.getString(R.string.k1).getBytes();
                            SecretKeySpec newKey = new SecretKeySpec(encoded, context.getString(R.string.s1));
                            Cipher cipher = Cipher.getInstance(context.getString(R.string.s2));
                            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
                            byte[] decoded = Encriptacion.hexToBytes(info);


                            // The decrypted text is split on "#"; fields 0, 1, 5 and 12 must then
                            // parse as integers.
                            String nuevaInfo[] = new String(cipher.doFinal(decoded)).split("#");

                            // Subtracts fixed constants from four fields. A parse failure, or
                            // fewer than 13 fields, throws to the outer catch, which sends the
                            // request as pending without analysis.
                            nuevaInfo[0]=""+ (Integer.parseInt(nuevaInfo[0]) - 52);
                            nuevaInfo[1]=""+ (Integer.parseInt(nuevaInfo[1]) - 120);
                            nuevaInfo[5]=""+ (Integer.parseInt(nuevaInfo[5]) - 35);
                            nuevaInfo[12]=""+ (Integer.parseInt(nuevaInfo[12]) - 110);
                        List<String> sp = new ArrayList<>();
                        sp.add(fecha);
                        sp.add(nick);
                            for (int j = 0; j < nuevaInfo.length; j++) {
                                sp.add(nuevaInfo[j]);
                            }
                            lp.add(sp);
                    }

                    // Counters for the pass over lp: push is the running increase of field 0 since
                    // the last reset, and the others collect the flags checked at the end.
                    int push = 0;
                    int contAnuncios = 0;
                    int pushAnterior = 0;
                    long tiempo=0;
                    long tiempoAnterior=0;
                    double tInicio=0;
                    long tFinal=0;
                    boolean masAnuncios=false, modificado=false;
                    int tiempoValido=0;
                    int mayorA200=0,cantPayPerClick=0,totalPayPerClick=0,cantTiempoBajo=0;
                    Calendar ca;

                    for (int i = 0; i < lp.size(); i++) {
                        // pushPrimera is decrypted field 0 of this record; its difference from the
                        // previous record is added to push.
                        int pushPrimera = Integer.parseInt(lp.get(i).get(2));
                        int cantSatoshi = lp.get(i).get(16).split(",").length;
                        if (i > 0) {
                            push = push + (pushPrimera - pushAnterior);
                        } else {
                            // The first record's date sets both the start time and the reference
                            // time for the first interval.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");
                            ca = Calendar.getInstance();
                            Date d=sdf.parse(lp.get(i).get(0));
                            ca.setTime(d);
                            tInicio = ca.getTimeInMillis();
                            tiempoAnterior=ca.getTimeInMillis();
                        }
                        // Only the pass with j equal to 4 does any work, so the checks run once
                        // per record as long as the first record has at least five entries.
                        for (int j = 0; j < lp.get(0).size(); j++) {
                            if (j == 4) {
                                try{
                                // Reads decrypted fields 1, 0 and 4, which are row indexes 3, 2
                                // and 6.
                                int tiempoRecibido=Integer.parseInt(lp.get(i).get(3));
                                int satoshiRecibido=Integer.parseInt(lp.get(i).get(2));
                                int satoshiUsado=Integer.parseInt(lp.get(i).get(6));
                                // Adds the current running push, not just this record's step; for
                                // example, field 0 values 100, 150, 300 give push 50 and then 250,
                                // so contAnuncios becomes 300.
                                if (push > 0) {
                                    contAnuncios=contAnuncios+push;
                                }
                                if (push < 200) {

                                    // A record is consistent when three sums stay within 50:
                                    // tiempoRecibido against satoshiRecibido, and each of them
                                    // plus satoshiUsado against 100000. For example 40000, 40010
                                    // and 60000 give deviations of 10, 10 and 0, which pass.
                                    if((tiempoRecibido-satoshiRecibido>50||tiempoRecibido-satoshiRecibido<-50)||(tiempoRecibido+satoshiUsado-100000>50||tiempoRecibido+satoshiUsado-100000<-50)||(satoshiRecibido+satoshiUsado-100000>50||satoshiRecibido+satoshiUsado-100000<-50)){
                                        cantPayPerClick++;
                                        modificado=true;
                                    }else{
                                        // A negative running push is reset to 0 only when the
                                        // record is consistent.
                                        if (push < 0) {
                                            push=0;
                                        }
                                    }
                                }else {
                                    // Reached when push is at least 200; tiempo is the time since
                                    // the previous record that reached this branch, or since the
                                    // first record.
                                    try{
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");
                                        ca = Calendar.getInstance();
                                        Date d=sdf.parse(lp.get(i).get(0));
                                        ca.setTime(d);
                                        tFinal = ca.getTimeInMillis();
                                        tiempo = tFinal-tiempoAnterior;
                                        tiempoAnterior = tFinal;
                                        if(push>200){
                                            // A step above 2000 adds to totalPayPerClick and
                                            // mayorA200 instead of being checked for consistency.
                                            if(push>2000){
                                                totalPayPerClick=totalPayPerClick+push;
                                                mayorA200++;
                                                masAnuncios=true;
                                            }
                                        }else{
                                            if((tiempoRecibido-satoshiRecibido>50||tiempoRecibido-satoshiRecibido<-50)||(tiempoRecibido+satoshiUsado-100000>50||tiempoRecibido+satoshiUsado-100000<-50)||(satoshiRecibido+satoshiUsado-100000>50||satoshiRecibido+satoshiUsado-100000<-50)){
                                                cantPayPerClick++;
                                                modificado=true;
                                            }else{
                                                // For consistent records, an interval shorter than
                                                // (getHorasAEsperar() - 10) * validacionTiempoTotal
                                                // milliseconds counts as a short interval.
                                                if(tiempo<(Datos.getHorasAEsperar()-10)*Datos.validacionTiempoTotal) {
                                                    cantTiempoBajo++;
                                                }
                                            }
                                        }

                                    }catch (Exception e){
                                        // These catches send right away as pending; the loop still
                                        // continues, but later calls to enviarDatosACobrar do
                                        // nothing.
                                        infoAnalisis="SIN ANALISIS";
                                        estado="PENDIENTE";
                                        enviarDatosACobrar();
                                    }
                                    // Clears the running increase after each record in this
                                    // branch, so the next 200 is counted afresh.
                                    push = 0;
                                }
                                } catch (Exception e) {
                                    infoAnalisis="SIN ANALISIS";
                                    estado="PENDIENTE";
                                    enviarDatosACobrar();
                                }
                            }
                        }
                        pushAnterior = pushPrimera;
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");
                    ca = Calendar.getInstance();
                    // An empty lp throws here on index -1, so the outer catch sends the request as
                    // pending.
                    Date d=sdf.parse(lp.get(lp.size()-1).get(0));
                    ca.setTime(d);
                    tFinal = ca.getTimeInMillis();

                    // Average time per 200 units of contAnuncios. contAnuncios / 200 is integer
                    // division, and the numerator is a double, so a zero divisor gives an infinite
                    // or NaN quotient instead of an exception.
                    if(((tFinal-tInicio)/(contAnuncios/200))<Datos.validacionTiempoTotal){
                        tiempoValido=1;
                        modificado=true;
                    }

                    int cantRef=0;
                    int mayorA200Valido=mayorA200;
                    // Counts claimed referrals. If totalPayPerClick minus their earnings does not
                    // exceed 200 per large step, the large-step, timing and count flags are
                    // cleared, though modificado stays set.
                    if(mayorA200>0) {
                        for (int k = 0; k < Datos.referidos.size(); k++) {
                            if (Datos.referidos.get(k).estado.equals("RECLAMADO")) {
                                cantRef++;
                            }
                        }
                        if(totalPayPerClick-(Datos.cuantoGanaElQueRefiere*cantRef)>mayorA200*200){

                        }else{
                            masAnuncios=false;
                            tiempoValido=0;
                            mayorA200Valido=0;
                        }
                    }

                    // Each claimed referral adds 200 to the total ads used for the per-payment
                    // average.
                    int totalAnuncios=Datos.getAnuncios()+Datos.getVideos()+(cantRef*200);
                    // Approval needs every flag clear, at most 20 short intervals per payment, and
                    // at least validacionAnunciosPorPago ads per payment. Both are integer
                    // divisions by getNumPagos() - 110 + 1; for example getNumPagos() of 110
                    // divides by 1.
                    if(!masAnuncios&&!modificado&&tiempoValido<=0&&mayorA200Valido<=0&&cantPayPerClick<=0&&cantTiempoBajo/((Datos.getNumPagos()-110)+1)<=20&&totalAnuncios/((Datos.getNumPagos()-110)+1)>=Datos.validacionAnunciosPorPago){
                        infoAnalisis="BIEN\n";
                        // The counters are appended after "BIEN" so the server record keeps the
                        // figures behind the approval.
                        infoAnalisis=infoAnalisis+"#T:"+cantTiempoBajo+"#S:"+cantPayPerClick+"#M:"+mayorA200Valido+"#To:"+tiempoValido;
                        if(mayorA200>0){
                            infoAnalisis=infoAnalisis+"#SM:"+totalPayPerClick+"#SP"+(cantRef*Datos.cuantoGanaElQueRefiere);
                        }
                        // Only an approved request gets a dated estado; the other branch always
                        // sets a pending estado in the current language.
                        calcularFecha();
                    }else{
                        infoAnalisis="T:"+cantTiempoBajo+"#S:"+cantPayPerClick+"#M:"+mayorA200Valido+"#To:"+tiempoValido;
                        if(mayorA200>0){
                            infoAnalisis=infoAnalisis+"#SM:"+totalPayPerClick+"#SP"+(cantRef*Datos.cuantoGanaElQueRefiere);
                        }
                        if(Text.idioma.equals("ingles")){
                            estado="PENDING";
                        }else{
                            estado="PENDIENTE";
                        }
                    }
                    // Runs for both outcomes. If an earlier inner catch already sent, this call is
                    // ignored.
                    enviarDatosACobrar();
                } catch (Exception e) {
                    // Any other failure in the analysis sends the request as pending, labelled in
                    // the current language.
                    infoAnalisis="SIN ANALISIS";
                    if(Text.idioma.equals("ingles")){
                        estado="PENDING";
                    }else{
                        estado="PENDIENTE";
                    }
                    enviarDatosACobrar();
                }
            }
        }
    }


    /**
     * Asks the user to confirm the amount and email. The "change" button just closes the dialog,
     * and the dialog cannot be dismissed any other way.
     */
    public void ventanaConfirmar(){
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(Text.alerta)
                .setMessage(Text.estasSeguroEmail+(Datos.getMinimoACobrar()-550)+Text.estasSeguroEmail1+emailElegido)
                .setNegativeButton(Text.cambiar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                })
                .setPositiveButton(Text.continuar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Locks the form and resets InfoEnviada before analysis, so exactly one
                        // send can happen for this confirmation.
                        pb.setVisibility(View.VISIBLE);
                        bRequest.setEnabled(false);
                        enviando=true;
                        InfoEnviada=0;
                        new AnalysisTask().execute();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Builds the final message: pending states get the pending text, any other estado (a payment
     * date or empty) is appended as is. OK closes the activity.
     */
    public void envioCorrecto(){
        String finalizar=Text.datosCanjeo;

        if(estado.equals("PENDIENTE")||estado.equals("PENDING")){
            finalizar=finalizar+Text.datosCanjeo1;
        }else{
            finalizar=finalizar+estado;
        }

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(Text.felicitaciones)
                .setMessage(finalizar)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { finish(); }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Sends the updated user data after a successful charge, retrying on failure, then saves it
     * locally and shows the closing dialog.
     */
    class UploadUserTask extends AsyncTask<Void, Void, String>{
        @Override
        protected void onPreExecute() {
            // Encrypts the current variables into MainActivity.allEnc before the background work;
            // the same value is later written to db.dat.
            MainActivity.EncriptarVariables(context);
            cdb.setInfo(MainActivity.allEnc);
            cdb.setNick(Datos.getNick());
            cdb.setEmail(Datos.getPass());
            cdb.setIp(Datos.ip);
        }

        @Override
        protected String doInBackground(Void... params) {
            return runUpload(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleUpload(s);
        }

        /**
         * Failures of the ranking step and of the final insert are swallowed; only a failure of
         * the update request returns "error".
         */
        protected String runUpload(Void... param){

            try{
                cdb.setNick(Datos.getNick());
                JSONObject jdev=cdb.makeHttpRequest(InfoDataBase.getObtenerMisPagos());
                int num=0;
                try{
                    // A missing or malformed array leaves num at 0, so the ranking is just the
                    // current balance.
                    num=jdev.getJSONArray("array").length();
                }catch (JSONException e){

                }catch (Exception e){

                }
                int pagado=0;
                // Sums the "push" values of all past payments; entries that do not parse count as
                // 0.
                for(int i=0;i<num;i++){
                    int pago=0;
                    try{
                        pago=Integer.parseInt(jdev.getJSONArray("array").getJSONObject(i).getString("push"));
                    }catch (Exception e){

                    }
                    if(pago!=0){
                        pagado=pagado+pago;
                    }
                }
                // Ranking = current balance (getSatoshi() - 120) plus everything already paid out.
                int sumaReferidos=(Datos.getSatoshi()-120)+pagado;
                cdb.setSatoshiRanking(sumaReferidos+"");
            }catch (Exception e){

            }

            try{
                cdb.makeHttpRequest(idb.getActualizarUsuarioNuevo());
            }catch (Exception e){
                return "error";
            }

            try{
                // Fetches the server's id, registration date, language, country and email, so a
                // fresh connection object can send them back together with the local counters.
                ConexionBaseDeDatos cconexionBaseDeDatos2=new ConexionBaseDeDatos();
                cconexionBaseDeDatos2.setNick(Datos.getNick());
                JSONObject jFunction3=cconexionBaseDeDatos2.makeHttpRequest(idb.getDatosUsuario());

                cconexionBaseDeDatos2=new ConexionBaseDeDatos();
                String id;
                String fechaReg,lenguaje,pais,email;
                    id=jFunction3.getString("id");
                    fechaReg=jFunction3.getString("fecha");
                    lenguaje=jFunction3.getString("lenguaje");
                    pais=jFunction3.getString("pais");
                    email=jFunction3.getString("email");
                    cconexionBaseDeDatos2.setId(id);
                    cconexionBaseDeDatos2.setFechaReg(fechaReg);
                    cconexionBaseDeDatos2.setLenguaje(lenguaje);
                    cconexionBaseDeDatos2.setPais(pais);
                    cconexionBaseDeDatos2.setEmail(email);

                cconexionBaseDeDatos2.setNick(Datos.getNick());
                // Counters are sent with the same constant offsets that the rest of the screen
                // subtracts.
                cconexionBaseDeDatos2.setVar1((Datos.getVar1()-52)+"");
                cconexionBaseDeDatos2.setPush((Datos.getSatoshi()-120)+"");
                cconexionBaseDeDatos2.setAnuncios(Datos.getAnuncios()+"");
                cconexionBaseDeDatos2.setVideos(Datos.getVideos()+"");
                cconexionBaseDeDatos2.setConteoA(Datos.getConteoAtras()+"");
                cconexionBaseDeDatos2.setClicksDia((Datos.getClicksDia()-35)+"");
                cconexionBaseDeDatos2.setFecha(Datos.getFecha());
                cconexionBaseDeDatos2.setAnuncioEn(Datos.getAnuncioEn()+"");
                cconexionBaseDeDatos2.setVideoEn(Datos.getVideoEn()+"");
                cconexionBaseDeDatos2.setNickEnc(Datos.getNick());
                cconexionBaseDeDatos2.setEmailEnc(Datos.getPass());
                cconexionBaseDeDatos2.setCodRef(Datos.getCodigoReferido());
                cconexionBaseDeDatos2.setNumPag((Datos.getNumPagos()-110)+"");
                cconexionBaseDeDatos2.setVideoVisto(Datos.getVideoVisto());


                cconexionBaseDeDatos2.makeHttpRequestString(idb.getInsertUpdateUsuarioNuevo());
            }catch (Exception e){
            }
            // An empty string means success to handleUpload, even if the last insert failed.
            return "";
        }
        protected void handleUpload(String s){
            if(s.equals("error")){
                // intentos starts at 0 and is checked before incrementing, so up to four retries
                // follow the first attempt.
                if(intentos<=3){
                    intentos++;
                    new UploadUserTask().execute();
                }else {
                    // After the retries run out the data is only saved locally, yet the success
                    // dialog is still shown.
                    archivo.GuardarArchivo(context, MainActivity.allEnc, "db.dat");
                    envioCorrecto();
                    pb.setVisibility(View.GONE);
                }
            }else{
                // On success the local save is tried twice; the dialog appears only if one of the
                // two writes reports success.
                if(!archivo.GuardarArchivo(context, MainActivity.allEnc, "db.dat")){
                    if(archivo.GuardarArchivo(context, MainActivity.allEnc, "db.dat")){
                        envioCorrecto();
                        pb.setVisibility(View.GONE);
                    }
                }else {
                    envioCorrecto();
                    pb.setVisibility(View.GONE);
                }
            }
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the charge request with the payout data already set on cdb by enviarDatosACobrar.
     */
    class ChargeTask extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... params) {
            return charge(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleCharge(s);
        }
        protected String charge(String... param){
            String res="error";
            try {
                jFunction = cdb.makeHttpRequest(idb.getCobro());
                res="true";
            } catch (Exception e) {
            }
            return res;
        }
        /**
         * A failed request shows an apology and unlocks the form, with Datos left unchanged.
         */
        protected void handleCharge(String s){
            if(s.equals("error")){
                Toast.makeText(context,Text.disculpaMolestias,Toast.LENGTH_LONG).show();
                habilitarCobro();
            }else{
                // Deducts the amount, as an int of the minimum over equiPush, from the balance and
                // from var1, and adds it to the countdown.
                Datos.setSatoshi(Datos.getSatoshi()-(int)((Datos.getMinimoACobrar()-550) / Datos.equiPush));
                Datos.setVar1(Datos.getVar1()-(int)((Datos.getMinimoACobrar()-550) / Datos.equiPush));
                Datos.setConteoAtras(Datos.getConteoAtras()+(int)((Datos.getMinimoACobrar()-550) / Datos.equiPush));
                // Both are set relative to the new balance, at offsets 20 and 30 above
                // getSatoshi() - 120.
                Datos.setAnuncioEn(Datos.getSatoshi()-120+20);
                Datos.setVideoEn(Datos.getSatoshi()-120+30);

                // The payment count rises before the upload, so the uploaded record and later
                // per-payment averages include this payment.
                Datos.setNumPagos(Datos.getNumPagos()+1);
                new UploadUserTask().execute();
            }
        }
    }
}
