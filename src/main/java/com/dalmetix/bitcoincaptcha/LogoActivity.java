/*
 * Splash screen that gates app start. It checks the location and external-storage permissions and
 * the network, then fetches remote config, which decides maintenance mode and whether this install
 * is out of date. It decrypts two local files to decide whether a saved login is remembered, then
 * starts three background HTTP loads for app settings, own ads and notifications. Their values
 * land in static fields and in `Datos`. Each finished load calls `Finaliza`, which counts them in
 * the shared `numAsyncTask`; at three it waits out the rest of the minimum logo time, then shows
 * an interstitial or moves straight to the next screen. Failures open non-cancelable dialogs whose
 * retry buttons call `Inicializar` again.
 */
package com.dalmetix.bitcoincaptcha;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public static fields below outlive this activity and can be read from anywhere in the app.
 * Most hold the raw `"valor"` strings of the server config array, which
 * `AppConfigTask.onPostExecute` parses into `Datos`.
 */
public class LogoActivity extends AppCompatActivity {

    /**
     * Filled from the config response's `"fecha"` string. For a value shaped like `"a/b-c"`, `dia`
     * becomes `"a"`: the text before the first `"-"`, then before the first `"/"`.
     */
    public static String fecha ="";
    public static String dia = "";

    //Datos de la app
    public static String version = "";
    /**
     * Set from remote config. `obtenerDatosFirebase` continues only when this is exactly
     * `"false"`, and `AppConfigTask` shows the maintenance window when it is exactly `"true"`.
     */
    public static String mantenimiento = "";
    /**
     * Raw server strings. Several get a fixed amount added when copied into `Datos`; see
     * `AppConfigTask.onPostExecute`.
     */
    public static String maxPorDia = "";
    public static String horasEsperar = "";
    public static String minAnuncio = "";
    public static String minVideo = "";
    /**
     * Decided in `Inicializar` from the decrypted files. `cambiarActivity` reads it to pick
     * `MainActivity` (true) or `IngresoActivity` (false). Being static, it keeps its last value
     * across retries when `rec.dat` is empty.
     */
    public static boolean recordarB = false;
    public static String tiempoAntesMostrarAnuncio ="";
    public static String tiempoAAcortar ="";
    public static String guardarEnNubeCada ="";
    public static String ganaElQueRefiere ="";
    public static String minACobrar ="";
    public static String chartboost ="";
    public static String pagarALos ="";
    public static String mostrarRanking ="";
    public static String seguridadCada ="";
    public static String link1 ="";
    public static String linkDestino ="";
    public static String nombreBoton ="";
    public static String equiPush ="";
    public static String host ="";
    /**
     * Raw text body of the blockchain.info tobtc request for 1 USD. It is parsed to a double only
     * in `onPostExecute`, and a failed request or parse leaves `Datos.usdtoBtcOnline` as it was.
     */
    public static String usdtoBtcOnline ="";
    public static String mostrarNativo ="";
    public static String wallets ="";
    public static String pushXCadaCaptcha ="";
    public static String minutosAEsperarLargos ="";
    public static String segundosAEsperarCortos ="";
    public static String verificarVPN ="";
    public static String tiempoLogoMain ="";
    public static String AdmobId ="";
    public static String Admob_Intertitial1 ="";
    public static String Admob_Intertitial2 ="";
    public static String Admob_Intertitial3 ="";
    public static String Admob_Banner ="";
    public static String Admob_Video2 ="";
    public static String Admob_LuegoPantallaLogo ="";
    public static String Admob_MasSatoshi ="";
    public static String Admob_Video1 ="";
    public static String Admob_Video3 ="";
    public static String validacionTiempoTotal ="";
    public static String validacionAnunciosPorPago ="";
    public static String infoMensaje ="";
    public static String registro ="";
    public static String interticialAeserPLC ="";

    /**
     * Stays null when the location lookup throws. It is then passed as-is into the interstitial's
     * `AdRequest`.
     */
    Location lastLocation;
    public AdRequest adRequestLogo;

    private FirebaseRemoteConfig remoteConfig;
    AlertDialog connectionDialog;
    AlertDialog timeoutDialog;

    private InterstitialAd interstitialAd;

    /**
     * Seconds passed to `FirebaseRemoteConfig.fetch`. Cached values younger than 900 s (15
     * minutes) are served without a new network fetch.
     */
    long cacheExpiration = 900;
    /**
     * Taken in `onCreate`. `Finaliza` subtracts it from the current time to see how much of the
     * minimum logo time is left.
     */
    long startTime;
    /**
     * Created with the activity on the main thread, so `launchRunnable` runs on the UI thread.
     */
    Handler handler = new Handler();
    int counter = 0;

    /**
     * Each background task uses its own connection instance, so tasks running at the same time
     * never share one.
     */
    ConexionBaseDeDatos exchangeConnection = new ConexionBaseDeDatos();
    ConexionBaseDeDatos configConnection = new ConexionBaseDeDatos();
    ConexionBaseDeDatos adsConnection = new ConexionBaseDeDatos();
    ConexionBaseDeDatos notificationsConnection = new ConexionBaseDeDatos();
    ConexionBaseDeDatos spareConnection = new ConexionBaseDeDatos();
    InfoDataBase databaseInfo = new InfoDataBase();
    Archivo fileStore = new Archivo();
    public Context context;
    /**
     * Counts permissions found granted, either in `onCreate` or in `onRequestPermissionsResult`.
     * Startup continues once it reaches `numeroDePermisosTotales` (location plus storage, so 2).
     */
    public int numeroDePermisos = 0;
    public int numeroDePermisosTotales = 2;
    Button enterButton;
    /**
     * Shared completion counter for the three startup tasks. `obtenerDatosFirebase` resets it to 0
     * and `Finaliza` increments it.
     */
    public static int numAsyncTask = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Datos.DatosPredeterminados();

        context = this;
        // Start of the minimum logo time measured in `Finaliza`.
        startTime =  System.currentTimeMillis();

        //Obtener la locacion
        try {
            // Without the location permission the lookup throws `SecurityException`, which is
            // swallowed so startup goes on with a null location.
            lastLocation=UtilLocation.getLastKnownLocation(true,context);
        }catch (SecurityException e){}
        //Inicializar el anuncio intertitial
        interstitialAd = new InterstitialAd(this);
        // When the interstitial shown by `launchRunnable` is closed, navigation continues from
        // here. This is the only way forward after the ad is shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                cambiarActivity();
            }
        });

        // Clears every notification this app has posted each time the splash screen opens.
        NotificationManager nm =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancelAll();

        remoteConfig= FirebaseRemoteConfig.getInstance();
        enterButton=(Button)findViewById(R.id.button3);

        // The button only raises the `Datos.datos` flag; it neither navigates nor starts loading.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Datos.datos =true;
            }
        });

        //Obtiene el idioma del sistema y lo selecciona
        String idioma= Locale.getDefault().getDisplayLanguage();
        // `getDisplayLanguage()` names the language in the device's own locale, so a Spanish
        // device reports `"español"`. Only the four spellings tested select Spanish texts; every
        // other language gets English.
        if(idioma.equals("español") || idioma.equals("Español") || idioma.equals("Spanish") || idioma.equals("spanish")){
            Text.Español(context);
        }else{
            Text.Ingles(context);
        }

        // Reset before counting so a recreated activity does not carry over an old count.
        numeroDePermisos=0;

        //NECESITA PERMISOS-------------------------------------------------------------
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // A missing permission opens an explanatory dialog. The count then continues in
            // `onRequestPermissionsResult` rather than here.
            AlertaPermisos(1);
        } else {
            numeroDePermisos++;
        }
        //Guardar y leer info
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED){
            // Without storage permission both files are overwritten with empty text. `Inicializar`
            // then finds `rec.dat` empty and skips the remembered-login check.
            fileStore.GuardarArchivo(context, "", "rec.dat");
            fileStore.GuardarArchivo(context, "", "dat.dat");
            AlertaPermisos(2);
        } else {
            numeroDePermisos++;
        }
        //------------------------------------------------------------------------------

        if(numeroDePermisos>=numeroDePermisosTotales){
            //Verificar internet
            if(isNetworkConnected()){
                Inicializar();
            }else{
                ventanaConexion(1);
            }
        }
    }
    /**
     * Starts the asynchronous remote-config fetch first, then decides `recordarB` synchronously on
     * the UI thread. Because the fetch callback is delivered to this same thread, `recordarB` is
     * settled before any of the startup tasks can be launched.
     */
    public void Inicializar(){
        obtenerDatosFirebase();
        Encriptacion.init(context);

        try{
            //---------LEER INFO------------------------------------------
            String info= fileStore.LeerArchivo(context,"rec.dat");
            // An empty or missing `rec.dat` skips the whole check and leaves `recordarB` at its
            // current value.
            if(info== null || info.equals("")){}else{
                // Cipher key, algorithm and transformation names come from string resources. The
                // same setup is repeated for `db.dat` below, and `OwnAdsTask` uses it too.
                IvParameterSpec iv = new IvParameterSpec(context.getString(R.string.iv).getBytes());
                SecretKeySpec secretKeySpec = new SecretKeySpec(context.getString(R.string.k1).getBytes(), context.getString(R.string.s1));
                Cipher cipher = Cipher.getInstance(context.getString(R.string.s2));
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
                // The files store hex text. Decrypted bytes become a `String` with the platform
                // default charset.
                byte[] encrypted2 = Encriptacion.hexToBytes(info);
                byte[] original = cipher.doFinal(encrypted2);
                String dec= new String(original);

                // The decrypted `rec.dat` holds at least two `"#"`-separated fields; fewer makes
                // index 1 throw, which lands in the catch below.
                String check1 = dec.split("#")[0];
                String check2 = dec.split("#")[1];

                String info2= fileStore.LeerArchivo(context,"db.dat");
                IvParameterSpec iv2 = new IvParameterSpec(context.getString(R.string.iv).getBytes());
                SecretKeySpec secretKeySpec2 = new SecretKeySpec(context.getString(R.string.k1).getBytes(), context.getString(R.string.s1));
                Cipher cipher2 = Cipher.getInstance(context.getString(R.string.s2));
                cipher2.init(Cipher.DECRYPT_MODE, secretKeySpec2, iv2);
                byte[] encrypted22 = Encriptacion.hexToBytes(info2);
                byte[] original2 = cipher2.doFinal(encrypted22);
                String dec2= new String(original2);

                // Fields 9 and 10 of the decrypted `db.dat` are compared with fields 0 and 1 of
                // `rec.dat`. A match on either pair sets `recordarB` to true.
                String emailB = dec2.split("#")[9];
                String usser = dec2.split("#")[10];

                if(check1.equals(emailB) || check2.equals(usser)){
                    recordarB =true;
                }else{
                    recordarB =false;
                }
                // Independently of the match, field 10 must contain `"@"`. For example, `rec.dat`
                // field 0 equal to `db.dat` field 9 still gives false if field 10 is `"abc"`.
                if(!dec2.split("#")[10].contains("@")){
                    recordarB = false;
                }
            }
        }catch (Exception e){
            //Si hay error es porque el archivo esta corrupto y lo reseteamos
            fileStore.GuardarArchivo(context, "", "db.dat");
            // Any failure, such as bad hex, a decryption error or too few fields, empties both
            // files. That makes the next start skip the check.
            fileStore.GuardarArchivo(context, "", "rec.dat");
            recordarB =false;
        }
    }
    /**
     * Both branches call `finish()`, so the splash screen is not left in the back stack. Only the
     * `IngresoActivity` path passes the boolean extra `"info"` as true.
     */
    public void cambiarActivity(){
        if(recordarB){
            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);
            finish();
        }else{
            Intent i = new Intent(context, IngresoActivity.class);
            i.putExtra("info",true);
            startActivity(i);
            finish();
        }
    }
    /**
     * Skips loading when an ad is already loaded. The ad unit id must already be set, which
     * `AppConfigTask.onPostExecute` does just before calling this.
     */
    public void loadIntertitialAdLogo() {
        if (!interstitialAd.isLoaded()) {

            adRequestLogo = new AdRequest.Builder()
                    .setLocation(lastLocation)
                    .build();

            interstitialAd.loadAd(adRequestLogo);
        }
    }
    public void obtenerDatosFirebase(){
        // Reset here as well as before the tasks start, so a retry through `Inicializar` never
        // adds to an earlier run's count.
        numAsyncTask = 0;
        //Con esto definimos los tiempos para tomar datos de la BD
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // A failed fetch opens connection dialog code 9.
                if (task.isSuccessful()) {
                    //En caso de que la query funcione entonces toma los datos
                    remoteConfig.activateFetched();
                    mantenimiento = remoteConfig.getString("mantenimiento");
                    version = remoteConfig.getString("version");
                    Datos.setHost(remoteConfig.getString("host"));
                    Datos.minDiasPago = Integer.parseInt(remoteConfig.getString("diasMinPago"));
                    // Any value other than exactly `"false"`, including an empty one, shows the
                    // maintenance window instead of continuing.
                    if(mantenimiento.equals("false")){

                        // `estaActualizadoVersion` returns `"true"`, `"false"` or `"error"`. It is
                        // called a second time only when the first result was not `"true"`.
                        // `"error"` opens connection dialog code 10.
                        if(estaActualizadoVersion().equals("true")) {
                            InfoDataBase.init(context);
                            //obtener la ip del usuario
                            ObtenerIP.Run();
                            // Each of the three tasks below counts once toward the three that
                            // `Finaliza` waits for.
                            numAsyncTask = 0;

                            // Started with `execute()`, AsyncTask runs these one after another on
                            // a shared background thread on current Android versions.
                            AppConfigTask miTask = new AppConfigTask();
                            miTask.execute();
                            OwnAdsTask miTask2 = new OwnAdsTask();
                            miTask2.execute();
                            NotificationsTask miTask3 = new NotificationsTask();
                            miTask3.execute();
                        }else if(estaActualizadoVersion().equals("false")){
                            ventanaVersion();
                        }else{
                            ventanaConexion(10);
                        }
                    }else{
                        Ventanas.ventanaMantenimiento(LogoActivity.this);
                    }
                }else{
                    ventanaConexion(9);
                }
            }
        });
    }

    public String estaActualizadoVersion(){
        // Returned unchanged when the package lookup or version parsing throws, which
        // `obtenerDatosFirebase` treats as connection error 10.
        String res = "error";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;

            info = manager.getPackageInfo(
                    context.getPackageName(), 0);

            String versionActual = info.versionName;
            String versionRemota = version;
            // Side effect: the installed version name is published to `Datos.versionApp` on every
            // check.
            Datos.versionApp=versionActual;

            // Both versions are parsed with Maven's version ordering, so "1.10" sorts after "1.9",
            // unlike a plain string compare. v1 holds the installed version and v2 the remote
            // one. Only an installed version lower than the remote one gives
            // "false"; an equal or higher one gives "true".
            ArtifactVersion v1 = new DefaultArtifactVersion(versionActual);
            ArtifactVersion v2 = new DefaultArtifactVersion(versionRemota);

            if(v1.compareTo(v2)<0){
                res="false";
            }else{
                res="true";
            }
        }catch (Exception e){
        }
        return  res;
    }
    /**
     * Removes any pending copy of itself before acting. If the interstitial is loaded it is shown
     * and navigation waits for `onAdClosed`; otherwise navigation happens at once.
     */
    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(launchRunnable);
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }else{
                cambiarActivity();
            }
        }
    };

    /*Ventanas*/

    public void ventanaVersion(){
        final String appPackageName = getPackageName();

        new android.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(Text.actualizar)
                .setMessage(Text.nuevaVersion+ " " + Text.recomendacionActualizacion)
                .setNegativeButton(Text.actualizar, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id)
                    {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            finish();
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            finish();
                        }
                    }

                }).setPositiveButton(Text.salir, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false)
                .show();
    }
    /**
     * Shows the error code in parentheses, such as `"(9)"` for a failed config fetch. Codes used
     * here: 1 offline at start, 2 config values unparsable, 3 config request failed, 5 own-ads
     * failure, 7 retry while offline, 8 timeout retry while offline, 9 fetch failed, 10 version
     * check error.
     */
    public void ventanaConexion(int error){
        try{
            // Any connection dialog still showing is cancelled first, so only one is on screen at
            // a time.
            if (connectionDialog != null && connectionDialog.isShowing()) {
                connectionDialog.cancel();
            }
        }catch (Exception e){}
        connectionDialog= new android.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(Text.sinConexion)
                .setMessage(Text.revisar + " ("+error+")")
                .setNegativeButton(Text.reitentar, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id)
                    {
                        try{
                            // `timeoutDialog` is null until a timeout has been shown. The
                            // resulting exception is swallowed.
                            timeoutDialog.cancel();
                        }catch (Exception e){}
                        // Retry checks the network, then the VPN rule, before restarting with
                        // `Inicializar`. Permissions are not checked again.
                        if (!isNetworkConnected()) {
                            ventanaConexion(7);
                        } else {
                            if(isVpnActive()){
                                ventanaVPN();
                            }else{
                                Inicializar();
                            }
                        }
                    }

                }).setPositiveButton(Text.salir, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false)
                .show();
    }
    /**
     * Same retry logic as `ventanaConexion`. This dialog is not kept in a field, so nothing else
     * can cancel it.
     */
    public void ventanaVPN(){
        new android.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("VPN")
                .setMessage(Text.textoVPN)
                .setNegativeButton(Text.reitentar, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id)
                    {
                        try{
                            timeoutDialog.cancel();
                        }catch (Exception e){}
                        if (!isNetworkConnected()) {
                            ventanaConexion(7);
                        } else {
                            if(isVpnActive()){
                                ventanaVPN();
                            }else{
                                Inicializar();
                            }
                        }
                    }

                }).setPositiveButton(Text.salir, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false)
                .show();
    }
    /**
     * Shown when the own-ads response fails JSON parsing. Its retry checks only the network (code
     * 8 when offline), not the VPN rule, before calling `Inicializar`.
     */
    public void AlertaTiempoAgotado(){
        timeoutDialog= new android.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Ups")
                .setMessage(Text.servidorNoResponde)
                .setNegativeButton(Text.reitentar, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id)
                    {
                        try{
                            connectionDialog.cancel();
                        }catch (Exception e){}
                        if (!isNetworkConnected()) {
                            ventanaConexion(8);
                        } else {
                            Inicializar();
                        }
                    }

                }).setPositiveButton(Text.salir, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false)
                .show();
    }
    /**
     * Offers only an exit button and cannot be cancelled, so the user must leave the app.
     */
    public void ventanaEmulador(){
        new android.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Ups!")
                .setMessage(Text.esEmulador)
                .setPositiveButton(Text.salir, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false)
                .show();
    }
    /*Funciones para validar conexion*/

    private boolean isVpnActive (){
        // Returns false unless `Datos.verificarVPN` is exactly `"true"`. That value is replaced
        // from the server in `AppConfigTask.onPostExecute`.
        boolean vpnConnection=false;
        if(Datos.verificarVPN.equals("true")) {

            try{
                Context context = LogoActivity.this;
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo vpnInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                // `getNetworkInfo` returns null when the device has no VPN network type. The
                // resulting exception is swallowed and the result stays false.
                vpnConnection = vpnInfo.isConnectedOrConnecting();
            }catch (Exception e){}

        }
        return vpnConnection;
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network at all counts as disconnected.
        if (ni == null) {
            return false;
        } else
            return ni.isConnected();
    }

    /*Permisos*/

    public void AlertaPermisos(final int permiso){
        // `permiso` 1 asks for fine location and 2 for external storage, each with a request code
        // equal to `permiso`. When both are missing, `onCreate` opens both dialogs.
        new android.app.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(Text.permisos)
                .setMessage(Text.importanciaPermisos)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogo1, int id)
                    {

                        if(permiso==1) {

                            ActivityCompat.requestPermissions(LogoActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        }else if(permiso==2){
                            ActivityCompat.requestPermissions(LogoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                        }
                    }

                }).setCancelable(false)
                .show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Each granted result adds one to `numeroDePermisos`. The result that brings the count to
        // 2 continues startup exactly as `onCreate` would.
        switch (requestCode) {
            case 1:
                // `grantResults` is empty when the request was interrupted, which is handled like
                // a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    numeroDePermisos++;
                    if(numeroDePermisos>=numeroDePermisosTotales){

                        if(isNetworkConnected()){
                            Inicializar();
                        }else{
                            ventanaConexion(1);
                        }
                    }
                } else {
                    // A denial shows a toast, opens this app's system settings page and closes the
                    // splash screen.
                    Toast.makeText(context, Text.permisoUbicacion,Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                return;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    numeroDePermisos++;
                    if(numeroDePermisos>=numeroDePermisosTotales){

                        if(isNetworkConnected()){
                            Inicializar();
                        }else{
                            ventanaConexion(1);
                        }
                    }
                } else {
                    Toast.makeText(context, Text.permisoUbicacion,Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                return;
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    numeroDePermisos++;
                    if(numeroDePermisos>=numeroDePermisosTotales){
                        if(isNetworkConnected()){
                            Inicializar();
                        }else{
                            ventanaConexion(1);
                        }
                    }
                } else {
                    Toast.makeText(context, Text.permisoUbicacion,Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
                return;
        }
    }
    /**
     * Loads app notifications. Only entries whose `"disponible"` is `"true"` are appended to
     * `Datos.notificacionesApp`; the list is not cleared here first. `onPostExecute` calls
     * `Finaliza` whatever the result, so a failed notification load never blocks startup.
     */
    class NotificationsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {

            String estado="error";
            try {

                JSONObject json = notificationsConnection.makeHttpRequest(databaseInfo.getObtenerNotificaciones());
                int length = json.getJSONArray("array").length();
                for (int i = 0; i < length; i++) {

                    String disponible = json.getJSONArray("array").getJSONObject(i).getString("disponible");

                    if(disponible.equals("true")){
                        String id = json.getJSONArray("array").getJSONObject(i).getString("id");
                        String fecha = json.getJSONArray("array").getJSONObject(i).getString("fecha");
                        String titulo = json.getJSONArray("array").getJSONObject(i).getString("titulo");
                        String texto = json.getJSONArray("array").getJSONObject(i).getString("texto");

                        String tituloAux;
                        String textoAux;
                        // Title and text hold a Spanish and an English part separated by `"#"`.
                        // For example, `"Hola#Hello"` gives `"Hello"` outside Spanish. A value
                        // with no `"#"` makes index 1 throw, which ends the task with `"error"`
                        // and keeps the entries already added.
                        if(Text.idioma.equals("español")){
                            try {
                                tituloAux = titulo.split("#")[0];
                                textoAux = texto.split("#")[0];
                            }catch (Exception e){
                                return estado;
                            }
                        }else{
                            try {
                                tituloAux = titulo.split("#")[1];
                                textoAux= texto.split("#")[1];
                            }catch (Exception e){
                                return estado;
                            }
                        }
                        // The id must parse as an int. Otherwise the outer catch ends the task
                        // with `"error"`.
                        Datos.notificacionesApp.add(new NotificacionesApp(Integer.parseInt(id),fecha,tituloAux,textoAux,0));
                    }

                }
                estado="true";
            } catch (JSONException e) {
                estado="errorJSON";
            } catch (Exception e) {
                estado="error";
            }
            return estado;
        }
        protected void onPostExecute(String result) {
            Finaliza();
        }
    }
    /**
     * Loads the app's own ads with the same language split as `NotificationsTask`. Unlike that
     * task, it calls `Finaliza` only on success, so any failure here stops startup at a dialog.
     */
    class OwnAdsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {

            String estado="error";
            try {

                JSONObject json = adsConnection.makeHttpRequest(databaseInfo.getObtenerAnunciosPropios());
                int length = json.getJSONArray("array").length();
                for (int i = 0; i < length; i++) {
                    String titulo = json.getJSONArray("array").getJSONObject(i).getString("titulo");
                    String texto = json.getJSONArray("array").getJSONObject(i).getString("texto");

                    String tituloAux;
                    String textoAux;
                    if(Text.idioma.equals("español")){
                        try {
                            tituloAux = titulo.split("#")[0];
                            textoAux = texto.split("#")[0];
                        }catch (Exception e){
                            return estado;
                        }
                    }else{
                        try {
                            tituloAux = titulo.split("#")[1];
                            textoAux = texto.split("#")[1];
                        }catch (Exception e){
                            return estado;
                        }
                    }

                    // `"codigo"` is hex text decrypted with the same key setup as in
                    // `Inicializar`. Decryption and the `"cadaXAnuncio"` parse run for every entry
                    // before `"disponible"` is checked, so one bad entry fails the whole task.
                    String codigoI = json.getJSONArray("array").getJSONObject(i).getString("codigo");
                    String codigo;
                    //Desencriptacion
                    IvParameterSpec iv = new IvParameterSpec(context.getString(R.string.iv).getBytes());
                    SecretKeySpec secretKeySpec = new SecretKeySpec(context.getString(R.string.k1).getBytes(), context.getString(R.string.s1));
                    Cipher cipher = Cipher.getInstance(context.getString(R.string.s2));
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
                    byte[] encrypted2 = Encriptacion.hexToBytes(codigoI);
                    byte[] original = cipher.doFinal(encrypted2);
                    codigo = new String(original);

                    String link = json.getJSONArray("array").getJSONObject(i).getString("link");
                    String cadaXAnuncio = json.getJSONArray("array").getJSONObject(i).getString("cadaXAnuncio");
                    String disponible = json.getJSONArray("array").getJSONObject(i).getString("disponible");
                    String ocultarLetras = json.getJSONArray("array").getJSONObject(i).getString("ocultarLetras");
                    if(disponible.equals("true")){
                        Datos.anunciosPersonales.add(new AnunciosPersonales(tituloAux,textoAux,codigo,link, Integer.parseInt(cadaXAnuncio),ocultarLetras));
                    }
                }
                estado="true";
            } catch (JSONException e) {
                estado="errorJSON";
            } catch (Exception e) {
                // The exception's text never equals `"true"` or `"errorJSON"`, so `onPostExecute`
                // treats it as connection code 5.
                estado=e+"";
            }
            return estado;
        }
        protected void onPostExecute(String result) {
            // A JSON parsing failure opens the timeout dialog. Every other failure, including an
            // early `"error"` return from the language split, opens connection code 5.
            if(result.equals("true")){

                Finaliza();

            }else if(result.equals("errorJSON")){
                AlertaTiempoAgotado();
            }else{
                ventanaConexion(5);
            }
        }
    }

    /**
     * Reaches three only when `AppConfigTask` and `OwnAdsTask` succeed. `NotificationsTask` counts
     * in every case.
     */
    public void Finaliza(){
        numAsyncTask++;
        //Cuando terminan las tres tareas, espera el tiempo minimo del logo y continua
        if(numAsyncTask>=3){
            if(!isVpnActive()){
                // `tiempoLogoMain` is in milliseconds, matching `currentTimeMillis` and
                // `postDelayed`. With 3000 and 1200 elapsed the wait is 1800 ms; with 4000 elapsed
                // it stays at the 1 ms minimum.
                long endTime =  System.currentTimeMillis();
                long tiempoTranscurrido = endTime - startTime;
                long tiempoEspera = 1;
                if(tiempoTranscurrido<Datos.tiempoLogoMain){
                    tiempoEspera=Datos.tiempoLogoMain-tiempoTranscurrido;
                }
                // Removing first leaves at most one pending launch even if this point is reached
                // more than once.
                handler.removeCallbacks(launchRunnable);
                handler.postDelayed(launchRunnable, tiempoEspera);
            }else{
                // With an active VPN the launch is not scheduled. Retrying from the VPN dialog
                // reruns `Inicializar`, which resets the counter.
                ventanaVPN();
            }
        }
    }

    class AppConfigTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {

            try{

                // The exchange-rate request runs first. Its failure is ignored and only leaves the
                // previous rate in place.
                usdtoBtcOnline= exchangeConnection.makeHttpRequestString("https://blockchain.info/tobtc?currency=USD&value=1");

            }catch (Exception e){
            }



            String estado="error";
            try {

                JSONObject json = configConnection.makeHttpRequest(databaseInfo.getDatosApp1());

                // Config entries are read by fixed position in `"array"`, taking each `"valor"`.
                // Positions 2 through 30 are used, and position 30 feeds `Admob_Video3`. A missing
                // position throws `JSONException`, whose text becomes the result and leads to
                // connection code 3.
                maxPorDia= json.getJSONArray("array").getJSONObject(2).getString("valor");
                minutosAEsperarLargos = json.getJSONArray("array").getJSONObject(3).getString("valor");

                segundosAEsperarCortos = json.getJSONArray("array").getJSONObject(4).getString("valor");

                tiempoAntesMostrarAnuncio = json.getJSONArray("array").getJSONObject(5).getString("valor");
                ganaElQueRefiere= json.getJSONArray("array").getJSONObject(6).getString("valor");
                chartboost = json.getJSONArray("array").getJSONObject(7).getString("valor");

                pagarALos = json.getJSONArray("array").getJSONObject(8).getString("valor");
                mostrarRanking = json.getJSONArray("array").getJSONObject(9).getString("valor");
                equiPush = json.getJSONArray("array").getJSONObject(10).getString("valor");
                minACobrar = json.getJSONArray("array").getJSONObject(11).getString("valor");
                wallets = json.getJSONArray("array").getJSONObject(12).getString("valor");
                pushXCadaCaptcha = json.getJSONArray("array").getJSONObject(13).getString("valor");
                verificarVPN = json.getJSONArray("array").getJSONObject(14).getString("valor");
                tiempoLogoMain = json.getJSONArray("array").getJSONObject(15).getString("valor");
                AdmobId = json.getJSONArray("array").getJSONObject(16).getString("valor");
                Admob_Intertitial1 = json.getJSONArray("array").getJSONObject(17).getString("valor");
                Admob_Intertitial2 = json.getJSONArray("array").getJSONObject(18).getString("valor");
                Admob_Intertitial3 = json.getJSONArray("array").getJSONObject(19).getString("valor");
                Admob_Banner = json.getJSONArray("array").getJSONObject(20).getString("valor");
                Admob_Video2 = json.getJSONArray("array").getJSONObject(21).getString("valor");
                Admob_LuegoPantallaLogo = json.getJSONArray("array").getJSONObject(22).getString("valor");
                Admob_MasSatoshi = json.getJSONArray("array").getJSONObject(23).getString("valor");
                Admob_Video1 = json.getJSONArray("array").getJSONObject(24).getString("valor");
                Admob_Video3 = json.getJSONArray("array").getJSONObject(30).getString("valor");
                validacionTiempoTotal = json.getJSONArray("array").getJSONObject(25).getString("valor");
                validacionAnunciosPorPago = json.getJSONArray("array").getJSONObject(26).getString("valor");
                infoMensaje = json.getJSONArray("array").getJSONObject(27).getString("valor");
                registro = json.getJSONArray("array").getJSONObject(28).getString("valor");
                interticialAeserPLC = json.getJSONArray("array").getJSONObject(29).getString("valor");
                fecha = json.getString("fecha");
                dia = fecha.split("-")[0].split("/")[0];
                estado="true";
            } catch (JSONException e) {
                estado = e+"";
            } catch (Exception e) {
                estado = e+"";
            }
            return estado;
        }
        protected void onPostExecute(String result) {
            if(result.equals("true")){
                // Maintenance is checked again with the remote-config value read in
                // `obtenerDatosFirebase`.
                if(mantenimiento.equals("true")){
                    Ventanas.ventanaMantenimiento(LogoActivity.this);
                }else{
                    try {
                        // An unparsable rate is ignored, keeping whatever `Datos.usdtoBtcOnline`
                        // held.
                        Datos.usdtoBtcOnline = Double.parseDouble(usdtoBtcOnline);
                    }catch (Exception e){
                    }
                    try {
                        Datos.setFechaActual(fecha);
                        // Several values get a fixed amount added before storing. For example, a
                        // server `maxPorDia` of 50 stores 250; similarly +10 is added to both wait
                        // values and to `pushXCadaCaptcha`, and +550 to the minimum payout.
                        Datos.setMaxPorDia(Integer.parseInt(maxPorDia)+200);
                        Datos.setHorasAEsperar(Integer.parseInt(minutosAEsperarLargos)+10);
                        Datos.segundosAEsperarCortos = Integer.parseInt(segundosAEsperarCortos)+10;
                        Datos.tiempoAntesMostrarAnuncio = Integer.parseInt(tiempoAntesMostrarAnuncio);
                        Datos.cuantoGanaElQueRefiere= Integer.parseInt(ganaElQueRefiere);
                        Datos.setMinimoACobrar(Double.parseDouble(minACobrar)+550);
                        Datos.pagarALos = Integer.parseInt(pagarALos);
                        Datos.mostrarRanking = mostrarRanking;
                        Datos.wallets = wallets;
                        Datos.setPushXCadaCaptcha(Integer.parseInt(pushXCadaCaptcha)+10);
                        Datos.equiPush = Double.parseDouble(equiPush);
                        Datos.verificarVPN = verificarVPN;
                        // Any value other than exactly `"false"` enables this flag.
                        if(chartboost.equals("false")){
                            Datos.chartboost = false;
                        }else{
                            Datos.chartboost = true;
                        }
                        // Used by `Finaliza` as the minimum splash time in milliseconds. It is
                        // assigned before `Finaliza` runs below.
                        Datos.tiempoLogoMain = Integer.parseInt(tiempoLogoMain);
                        Datos.AdmobId= AdmobId;
                        Datos.Admob_Intertitial1 = Admob_Intertitial1;
                        Datos.Admob_Intertitial2 = Admob_Intertitial2;
                        Datos.Admob_Intertitial3 = Admob_Intertitial3;
                        Datos.Admob_Banner = Admob_Banner;
                        Datos.Admob_Video2 = Admob_Video2;
                        Datos.Admob_LuegoPantallaLogo = Admob_LuegoPantallaLogo;
                        Datos.Admob_MasSatoshi = Admob_MasSatoshi;
                        Datos.Admob_Video1 = Admob_Video1;
                        Datos.Admob_Video3 = Admob_Video3;
                        Datos.validacionTiempoTotal = Integer.parseInt(validacionTiempoTotal);
                        Datos.validacionAnunciosPorPago = Integer.parseInt(validacionAnunciosPorPago);
                        Datos.infoMensaje=infoMensaje;
                        Datos.registro =registro;
                        Datos.aeServInterticialPLC =interticialAeserPLC;

                        //Define el nombre del anuncio
                        if (interstitialAd.getAdUnitId() == null) {
                            interstitialAd.setAdUnitId(Datos.Admob_LuegoPantallaLogo);
                        }
                        // Loading starts here but may not finish before `launchRunnable` runs. In
                        // that case navigation goes on without the ad.
                        loadIntertitialAdLogo();

                        // Counts this task's success. It is reached only when every value above
                        // parsed.
                        Finaliza();
                    }catch (Exception e){
                        // A parse failure part-way leaves the values already copied in `Datos` and
                        // opens connection code 2.
                        ventanaConexion(2);
                    }
                }
            }else{
                ventanaConexion(3);
            }
        }
    }
}
