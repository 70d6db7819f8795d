package com.dalmetix.bitcoincaptcha;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;
import com.dalmetix.bitcoincaptcha.Modelos.ObtenerCountryIP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Main screen: the user's balance, one captcha click at a time up to the daily maximum, then the wait.
 * It also starts the screens and alarms that hang off it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Last output of EncriptarVariables. It is what db.dat and the upload receive, and it is ""
     * after a failed encryption.
     */
    public static String allEnc = "";
    public static AlertDialog alertErrorGuardarMayor;

    /**
     * Static so actualizarPushEqui can refresh them from other code; null until onCreate sets
     * them.
     */
    static TextView tvPush, tvUsd;

    public Context context;
    TextView tvNick, tvClicks, tvEspera;
    Button bCaptcha, bRetirar, bMasSatoshi, bCerrarSesion;

    ConexionBaseDeDatos conexion = new ConexionBaseDeDatos();
    Archivo archivo = new Archivo();

    static final SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;

        // getDisplayLanguage names the language in the default locale, hence the several
        // spellings. Any other language gets the English texts.
        String idioma = Locale.getDefault().getDisplayLanguage();
        if (idioma.equals("español") || idioma.equals("Español") || idioma.equals("Spanish") || idioma.equals("spanish")) {
            Text.Español(context);
        } else {
            Text.Ingles(context);
        }

        tvNick = (TextView) findViewById(R.id.tvNick);
        tvPush = (TextView) findViewById(R.id.tvPush);
        tvUsd = (TextView) findViewById(R.id.tvUsd);
        tvClicks = (TextView) findViewById(R.id.tvClicks);
        tvEspera = (TextView) findViewById(R.id.tvEspera);
        bCaptcha = (Button) findViewById(R.id.bCaptcha);
        bRetirar = (Button) findViewById(R.id.bRetirar);
        bMasSatoshi = (Button) findViewById(R.id.bMasSatoshi);
        bCerrarSesion = (Button) findViewById(R.id.bCerrarSesion);

        // Without readable saved data, the saved session is cleared and the start screen opened.
        // The return keeps the rest of onCreate from using unset Datos.
        if (!LeerEncriptado(context)) {
            Toast.makeText(context, Text.errorObteniendoDatos + " #M1", Toast.LENGTH_LONG).show();
            archivo.GuardarArchivo(context, "", "rec.dat");
            LogoActivity.recordarB = false;
            startActivity(new Intent(context, LogoActivity.class));
            finish();
            return;
        }

        tvNick.setText(Datos.getNick());
        // Same amount that Captcha adds through sumarPush.
        bCaptcha.setText("Captcha +" + (Datos.getPushXCadaCaptcha() - 10) + " PUSH");
        bRetirar.setText(Text.retirar);
        bMasSatoshi.setText(Text.masSatoshi);
        bCerrarSesion.setText(Text.cerrarSesion);

        bCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Captcha();
            }
        });
        bRetirar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PaymentActivity.class));
            }
        });
        bMasSatoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MasSatoshiActivity.class));
            }
        });
        bCerrarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                archivo.GuardarArchivo(context, "", "rec.dat");
                LogoActivity.recordarB = false;
                Datos.DatosPredeterminados();
                Intent i = new Intent(context, IngresoActivity.class);
                i.putExtra("cerrarSesion", true);
                startActivity(i);
                finish();
            }
        });

        ProgramarNotificaciones();
        ObtenerCountryIP.Run();
        // The nick is set before ReferidosTask runs, since its request goes through this
        // connection.
        conexion.setNick(Datos.getNick());
        new ReferidosTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance and the wait on every return from another screen.
        actualizarPushEqui();
        actualizarEspera();
    }

    /** One solved captcha: its PUSH, the click count, and what the clicks lead to. */
    public void Captcha() {
        // A click during the wait only shows the minutes left; nothing is counted or saved.
        if (minutosRestantes() > 0) {
            Toast.makeText(context, textoEspera(), Toast.LENGTH_LONG).show();
            return;
        }
        // Balance before this click, for the upload check below.
        int pushAntes = Datos.getSatoshi() - 120;
        sumarPush(Datos.getPushXCadaCaptcha() - 10);
        Datos.setClicksDia(Datos.getClicksDia() + 1);
        // The stored count is 35 above the count shown: a stored 40 is click 5.
        int clicks = Datos.getClicksDia() - 35;

        // Opens at most the first ad whose interval divides clicks. An interval of 0 or less is
        // skipped, which also avoids dividing by zero.
        for (int i = 0; i < Datos.anunciosPersonales.size(); i++) {
            if (Datos.anunciosPersonales.get(i).cadaXAnuncio > 0 && clicks % Datos.anunciosPersonales.get(i).cadaXAnuncio == 0) {
                Intent anuncio = new Intent(context, ActivityAnunciosPersonales.class);
                anuncio.putExtra("anuncio", i);
                startActivity(anuncio);
                break;
            }
        }
        // mostrarSeguridadCadaXClicksDia must not be 0, or this throws ArithmeticException.
        if (clicks % Datos.mostrarSeguridadCadaXClicksDia == 0) {
            startActivity(new Intent(context, ActivitySeguridad.class));
        }
        // Reaching the maximum starts the wait now and sets the stored count back to 35, shown as
        // 0.
        if (clicks >= Datos.getMaxPorDia() - 200) {
            Datos.setFecha(formatoFecha.format(new Date()));
            Datos.setClicksDia(35);
            AlarmManager alarmas = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Same span of minutes that minutosRestantes waits. Request code 0 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer alarm replaces an older
            // one.
            alarmas.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (Datos.getHorasAEsperar() - 10) * 60000L,
                    PendingIntent.getBroadcast(context, 0, new Intent(context, OnAlarmReceive.class), PendingIntent.FLAG_UPDATE_CURRENT));
            Toast.makeText(context, Text.maximoPorDia, Toast.LENGTH_LONG).show();
        }

        // Encryption comes first: both the file write and the upload send allEnc.
        EncriptarVariables(context);
        GuardarEncriptado(context);
        // Uploaded each time the balance passes a multiple of guardarEnNubeCada, however often the screen was opened.
        if ((Datos.getSatoshi() - 120) / Datos.getGuardarEnNubeCada() != pushAntes / Datos.getGuardarEnNubeCada()) {
            // With guardarEnNubeCada 500, going from 480 to 510 gives 0 versus 1 and uploads; 510
            // to 530 does not. A value of 0 throws.
            new SubirUsuarioTask().execute();
        }
        actualizarPushEqui();
        actualizarEspera();
    }

    /**
     * Balance, var1 and conteoAtras move together: var1 goes up and conteoAtras down by the same
     * amount.
     */
    static void sumarPush(int push) {
        Datos.setSatoshi(Datos.getSatoshi() + push);
        Datos.setVar1(Datos.getVar1() + push);
        Datos.setConteoAtras(Datos.getConteoAtras() - push);
    }

    /** Minutes left of the wait that started at Datos fecha; 0 when there is none. */
    static long minutosRestantes() {
        try {
            // The multiplier is one minute in milliseconds, so horasAEsperar - 10 counts minutes
            // here.
            long fin = formatoFecha.parse(Datos.getFecha()).getTime() + (Datos.getHorasAEsperar() - 10) * 60000L;
            long restante = fin - System.currentTimeMillis();
            // Rounds up: 61 s left gives 2 minutes. An empty or unparseable fecha falls to the
            // catch and means no wait.
            return restante > 0 ? (restante + 59999) / 60000 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The wait message with the minutes left, or "" when there is no wait. */
    static String textoEspera() {
        long minutos = minutosRestantes();
        return minutos > 0 ? Text.infoEsperar + " " + minutos + Text.minutos : "";
    }

    void actualizarEspera() {
        tvEspera.setText(textoEspera());
        // Both numbers are shown without their offsets: clicksDia 40 and maxPorDia 250 show
        // "5/50".
        tvClicks.setText((Datos.getClicksDia() - 35) + "/" + (Datos.getMaxPorDia() - 200));
    }

    public static void actualizarPushEqui() {
        // Skipped until onCreate has set the views.
        if (tvPush != null) {
            tvPush.setText((Datos.getSatoshi() - 120) + " PUSH");
            // A satoshi of 1120 shows 1000 PUSH. The USD value has four decimals and uses the
            // default locale's format.
            tvUsd.setText(String.format("%.4f", ((Datos.getSatoshi() - 120) * Datos.equiPush)) + " USD");
        }
    }

    /** The user's fields joined with '#', in the order the server and the other screens read them. */
    public static void EncriptarVariables(Context context) {
        Encriptacion.init(context);
        // Order and count must match the indexes LeerEncriptado reads. No field may contain '#',
        // or every later field shifts.
        String datos = Datos.getVar1() + "#" + Datos.getSatoshi() + "#" + Datos.getAnuncios() + "#" + Datos.getVideos() + "#"
                + Datos.getConteoAtras() + "#" + Datos.getClicksDia() + "#" + Datos.getFecha() + "#" + Datos.getAnuncioEn() + "#"
                + Datos.getVideoEn() + "#" + Datos.getNick() + "#" + Datos.getPass() + "#" + Datos.getCodigoReferido() + "#"
                + Datos.getNumPagos() + "#" + Datos.getVideoVisto() + "#" + Datos.getCodigosUsados() + "#";
        try {
            allEnc = Encriptacion.Enc(datos);
        } catch (Exception e) {
            // On failure, "" is what gets saved and uploaded.
            allEnc = "";
        }
    }

    public static void GuardarEncriptado(final Context context) {
        // The dialog cannot be dismissed; each retry writes the current allEnc until a write
        // succeeds.
        if (!new Archivo().GuardarArchivo(context, allEnc, "db.dat")) {
            alertErrorGuardarMayor = new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(Text.alerta)
                    .setMessage(Text.noSePudoGuardar)
                    .setPositiveButton(Text.reitentar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GuardarEncriptado(context);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /** Reads db.dat back into Datos; false when it is missing or cannot be read. */
    static boolean LeerEncriptado(Context context) {
        try {
            IvParameterSpec iv = new IvParameterSpec(context.getString(R.string.iv).getBytes());
            SecretKeySpec llave = new SecretKeySpec(context.getString(R.string.k1).getBytes(), context.getString(R.string.s1));
            Cipher cipher = Cipher.getInstance(context.getString(R.string.s2));
            cipher.init(Cipher.DECRYPT_MODE, llave, iv);
            // Limit -1 keeps empty fields. The trailing '#' and the NULs that pad added end up in
            // an unused 16th element.
            String[] datos = new String(cipher.doFinal(Encriptacion.hexToBytes(new Archivo().LeerArchivo(context, "db.dat")))).split("#", -1);
            // Fields are set one by one, so a failing parse leaves Datos partly updated while
            // returning false.
            Datos.setVar1(Integer.parseInt(datos[0]));
            Datos.setSatoshi(Integer.parseInt(datos[1]));
            Datos.setAnuncios(Integer.parseInt(datos[2]));
            Datos.setVideos(Integer.parseInt(datos[3]));
            Datos.setConteoAtras(Integer.parseInt(datos[4]));
            Datos.setClicksDia(Integer.parseInt(datos[5]));
            Datos.setFecha(datos[6]);
            Datos.setAnuncioEn(Integer.parseInt(datos[7]));
            Datos.setVideoEn(Integer.parseInt(datos[8]));
            Datos.setNick(datos[9]);
            Datos.setPass(datos[10]);
            Datos.setCodigoReferido(datos[11]);
            Datos.setNumPagos(Integer.parseInt(datos[12]));
            Datos.setVideoVisto(datos[13]);
            Datos.setCodigosUsados(datos[14]);
            // Set only after every field has parsed.
            Datos.datos = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** One alarm per server notification whose date is still ahead, at that date; each is set once. */
    void ProgramarNotificaciones() {
        AlarmManager alarmas = (AlarmManager) getSystemService(ALARM_SERVICE);
        for (NotificacionesApp notificacion : Datos.notificacionesApp) {
            try {
                // A date that does not parse is skipped by the empty catch.
                long cuando = formatoFecha.parse(notificacion.fecha).getTime();
                if (notificacion.notificada == 0 && cuando > System.currentTimeMillis()) {
                    Intent intent = new Intent(context, OnAlarmReceiveNotificationApp.class);
                    // The id is also the request code, so each notification gets its own alarm.
                    intent.putExtra("id", notificacion.id);
                    intent.putExtra("titulo", notificacion.titulo);
                    intent.putExtra("texto", notificacion.texto);
                    alarmas.set(AlarmManager.RTC_WAKEUP, cuando,
                            PendingIntent.getBroadcast(context, notificacion.id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    // Marked in memory so a later call does not set the alarm again.
                    notificacion.notificada = 1;
                }
            } catch (Exception e) {
            }
        }
    }

    /** Loads the user's referrals and claims each pending one whose PUSH reached Datos.pagarALos. */
    class ReferidosTask extends AsyncTask<String, String, String> {
        /**
         * Counted on the background thread and read only in onPostExecute, on the main thread.
         */
        int reclamados = 0;

        @Override
        protected String doInBackground(String... args) {
            try {
                JSONObject json = conexion.makeHttpRequest(InfoDataBase.getVerReferidos());
                // Cleared before the loop; a failure partway leaves only the rows read so far.
                Datos.referidos.clear();
                for (int i = 0; i < json.getJSONArray("array").length(); i++) {
                    JSONObject fila = json.getJSONArray("array").getJSONObject(i);
                    Referido referido = new Referido(fila.getString("fecha"), fila.getString("nick"), fila.getString("estado"), fila.getString("satoshi"));
                    if (referido.estado.equals("PENDIENTE") && Integer.parseInt(referido.satoshi) >= Datos.pagarALos) {
                        ConexionBaseDeDatos reclamo = new ConexionBaseDeDatos();
                        reclamo.setNick(referido.nick);
                        reclamo.setReferido(Datos.getNick());
                        reclamo.setEstado("RECLAMADO");
                        // Claims made before an error still count in reclamados, though the task
                        // returns "error".
                        reclamo.makeHttpRequest(InfoDataBase.getActualizarReferido()).getString("estado");
                        referido.estado = "RECLAMADO";
                        reclamados++;
                    }
                    Datos.referidos.add(referido);
                }
                return "true";
            } catch (Exception e) {
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs after "error" too: the PUSH for claims already made is still added.
            if (reclamados > 0) {
                sumarPush(reclamados * Datos.cuantoGanaElQueRefiere);
                EncriptarVariables(context);
                GuardarEncriptado(context);
                actualizarPushEqui();
                Toast.makeText(context, Text.nuevosReferidos + (reclamados * Datos.cuantoGanaElQueRefiere) + " PUSH", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Sends the saved data to the server (actUsuN). */
    class SubirUsuarioTask extends AsyncTask<String, String, String> {
        ConexionBaseDeDatos subida = new ConexionBaseDeDatos();

        @Override
        protected void onPreExecute() {
            // Read on the main thread before the request starts, so later changes to Datos are not
            // sent.
            subida.setInfo(allEnc);
            subida.setNick(Datos.getNick());
            subida.setEmail(Datos.getPass());
            subida.setIp(Datos.ip);
            // A satoshi of 1120 and numPagos of 112 give 1000 + 2 * 25000 = 51000.
            subida.setSatoshiRanking("" + (Datos.getSatoshi() - 120 + (Datos.getNumPagos() - 110) * 25000));
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The response is not read; any exception just gives "error".
                subida.makeHttpRequest(InfoDataBase.getActualizarUsuarioNuevo());
                return "true";
            } catch (Exception e) {
                return "error";
            }
        }
    }
}
