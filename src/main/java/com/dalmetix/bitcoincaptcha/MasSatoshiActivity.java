package com.dalmetix.bitcoincaptcha;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetix.bitcoincaptcha.BaseDeDatos.ConexionBaseDeDatos;
import com.dalmetix.bitcoincaptcha.BaseDeDatos.InfoDataBase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class MasSatoshiActivity extends AppCompatActivity {

    //----- Atributos globales -----

    public Context context; //Guarda este contexto
    public AdRequest adRequest4;
    public AdRequest adRequestMasSatoshi; //Objeto de peticion de un anuncio para esta seccion

    //----- Anuncios -----
    private AdView bannerAd; //Anuncio de admob
    private InterstitialAd interstitialAd; //Anuncio intersticial

    RelativeLayout adContainer;
    Location lastLocation;

    //----- Elementos graficos -----

    RelativeLayout
            backgroundLayout,
            referralCodePanel, //Panel que muestra el codigo de referido
            promoCodePanel, //Panel que muestra el codigo promocional
            donatePanel; //Panel para donar

    TextView
            promoCodeInfoText,
            donateText, //Panel con informacion para donar
            donateText1, //Panel con informacion para donar
            donateText2, //Panel con informacion para donar
            promoCodeText, //Panel con informacion del codigo promocional
            referralCodeText, //Panel que muestra el codigo de referido
            referralText1, //Panel con informacion sobre porque pedir un codigo de referido
            referralText2, //Panel con informacion sobre el valor del codigo de referido
            versionLabel, //Muestra la version actual de la app
            donateTitle,
            usedCodesTitle, //Titulo ver codigos usados
            myReferralsTitle, //Titulo mis referidos
            myPaymentsTitle,
            ourAppsTitle,
            promoCodeTitle,
            referralCodesTitle, //Muestra el titulo codigo referidos
            rankingTitle, //Muestra el titulo ranking
            nickText, //Muestra el nick
            walletText, //Muestra la wallet
            walletText1; //Muestra la wallet

    ProgressBar progressBar; //Muestra un progreso en pantalla

    Button
            promoCodeButton, //Muestra el codigo promocional
            usedCodesButton, //Boton ver codigos usados
            donateButton,
            redeemPromoButton, //Ingresar codigo promocional
            ourAppsButton,
            referralCodeButton, //Muestra el codigo de referido
            myReferralsButton, //Boton mis referidos
            rankingButton, //Boton ranking
            myPaymentsButton; //Boton mis pagos

    EditText promoCodeInput; //Input del codigo promocional

    //----- Variables globales -----

    ConexionBaseDeDatos
            conexionBaseDeDatos = new ConexionBaseDeDatos(); //Se conecta a una base de datos
    InfoDataBase infoBaseDeDatos = new InfoDataBase(); //Obtenidor de info de bases de datos
    int conteoAnuncios = 2;

    //----- Objetos JSON -----

    static JSONObject jsonCodigos = null; //Guarda los codigo promocionales en formato JSON

    //----- Al iniciar la actividad -----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mas_satoshi_nuevo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Orientacion de la pantalla

        //----- Asociando la parte grafica y otros -----

        context = this; //Obtiene el contexto actual de la app

        //----- Textos segun idioma -----

        String idioma = Locale.getDefault().getDisplayLanguage(); //Obtiene el idioma actual del usuario

        //Coloca todos los textoe elementos segun el idioma
        if (idioma.equals("español") || idioma.equals("Español") || idioma.equals("Spanish") || idioma.equals("spanish")) {
            Text.Español(context);
        } else {
            Text.Ingles(context);
        }

        referralCodesTitle = (TextView) findViewById(R.id.tvCodigoReferidosT);
        promoCodeTitle = (TextView) findViewById(R.id.tvCodigoPromocionalT);
        donateTitle = (TextView) findViewById(R.id.tvDonarT);
        usedCodesTitle = (TextView) findViewById(R.id.tvCodigosUsadosT);
        myReferralsTitle = (TextView) findViewById(R.id.tvMisReferidosT);
        rankingTitle = (TextView) findViewById(R.id.tvRankingT);
        myPaymentsTitle = (TextView) findViewById(R.id.tvMisPagosT);
        ourAppsTitle = (TextView) findViewById(R.id.tvNuestrasAppsT);

        progressBar = (ProgressBar) findViewById(R.id.progressBar12); //Obtiene el progreso en pantalla

        //----- Codigo de referido -----

        referralCodeButton = (Button) findViewById(R.id.bCodigoReferido); //Muestra el codigo de referido

        referralCodesTitle.setText(Text.botonCodigoReferido);

        referralCodePanel = (RelativeLayout) findViewById(R.id.rlCodigoReferido); //Panel que muestra el codigo de referido
        referralCodeText = (TextView) findViewById(R.id.tvCodigoReferido); //Panel que muestra el codigo de referido
        referralText1 = (TextView) findViewById(R.id.tvReferido1); //Panel con informacion sobre porque pedir un codigo de referido
        nickText = (TextView) findViewById(R.id.tvNick); //Muestra el nick
        referralText2 = (TextView) findViewById(R.id.tvReferido2); //Panel con informacion sobre el valor del codigo de referido

        referralText1.setText(Text.referir1);
        referralText2.setText(Text.referir2 + Datos.pagarALos + Text.referir3 + Datos.cuantoGanaElQueRefiere + Text.referir4);
        nickText.setText(Datos.getNick() + "");
        referralCodeText.setText(Text.botonCodigoReferido);

        referralCodePanel.setVisibility(View.GONE); //Oculta esta ventana

        //Muestra la version de la app
        versionLabel = (TextView) findViewById(R.id.tvVersion);
        versionLabel.setText("Version: " + Datos.versionApp);

        //----- Codigo promocional -----

        promoCodeButton = (Button) findViewById(R.id.bCodigoPromocional); //Muestra el codigo promocional

        promoCodeTitle.setText(Text.botonCodigoPromocional);

        redeemPromoButton = (Button) findViewById(R.id.bIngresarCodigoPromocional); //Boton ingresar codigo promocional
        promoCodePanel = (RelativeLayout) findViewById(R.id.rlCodigoPromocional); //Panel que muestra el codigo promocional
        promoCodeText = (TextView) findViewById(R.id.tvCodigoPromocional); //Panel con informacion del codigo promocional
        promoCodeInfoText = (TextView) findViewById(R.id.tvCodigoPromocionalInfo);

        promoCodeText.setText(Text.botonCodigoPromocional);
        promoCodeInfoText.setText(Text.codigoPromocionalInfo);

        promoCodePanel.setVisibility(View.GONE); //Oculta esta ventana

        promoCodeInput = (EditText) findViewById(R.id.etCodigoPromocional); //Input del codigo promocional
        promoCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()}); //Coloca el input en mayusculas

        //----- Donar -----

        donateButton = (Button) findViewById(R.id.bDonar); //Boton para donar
        donatePanel = (RelativeLayout) findViewById(R.id.rlDonar); //Panel para donar

        donatePanel.setVisibility(View.GONE); //Oculta esta ventana

        donateText = (TextView) findViewById(R.id.tvDonar); //Panel con informacion para donar
        donateText.setText(Text.donar);

        donateText1 = (TextView) findViewById(R.id.tvDonar1); //Panel con informacion para donar
        donateText1.setText(Text.donar1);

        donateText2 = (TextView) findViewById(R.id.tvDonar2); //Panel con informacion para donar
        donateText2.setText(Text.donar2);

        walletText = (TextView) findViewById(R.id.tvWallet); //Muestra la wallet
        walletText1 = (TextView) findViewById(R.id.tvWallet1); //Muestra la wallet

        //----- Codigos usados -----

        usedCodesButton = (Button) findViewById(R.id.bCodigosUsados); //Boton para ver codigos usados

        usedCodesTitle.setText(Text.codigosUsadosTitulo);

        // ----- GPS -----

        try {
            lastLocation = UtilLocation.getLastKnownLocation(true, context);
        } catch (SecurityException se) {
            //Sin permiso de ubicacion
        }

        //----- Anuncio intersticial -----

        interstitialAd = new InterstitialAd(this); //Crea el objeto del anuncio intersticial
        interstitialAd.setAdUnitId(Datos.Admob_MasSatoshi); //ID del anuncio intersticial
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadIntertitialAdMasSatoshi(); //Carga el anuncio intersticial
            }
        });

        loadIntertitialAdMasSatoshi(); //Carga el anuncio intersticial

        //----- Anuncio tipo banner -----

        adContainer = (RelativeLayout) findViewById(R.id.adView1);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        adContainer.removeAllViews();
        bannerAd = new AdView(this); //Crea un objeto de tipo banner
        bannerAd.setAdSize(AdSize.SMART_BANNER); //Coloca el tamaño del anuncio
        bannerAd.setAdUnitId(Datos.Admob_Banner); //ID del banner

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        //Agrega los datos de gps
        adRequestBuilder.setLocation(lastLocation);
        //Dispositivo de prueba
        adRequestBuilder.addTestDevice("383DF8F01D9EBBD6D35B43398456C4B4");
        adContainer.addView(bannerAd); //Lo coloca en la parte publicitaria
        bannerAd.loadAd(adRequestBuilder.build()); //Carga el anuncio con los datos obtenidos

        //----- Verifica todos los botones de interaccion -----

        //Codigo de referido
        referralCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OcultarVentanas(); //Oculta otras ventanas abiertas excepto esta misma
                MostrarAnuncio(); //Muestra el anuncio
                referralCodePanel.setVisibility(View.VISIBLE); //Muestra esta ventana
            }
        });

        //Cierra el panel de referidos si se hace click dentro
        referralCodePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (referralCodePanel.getVisibility() == View.VISIBLE) {
                    MostrarAnuncio();
                    referralCodePanel.setVisibility(View.GONE);
                }
            }
        });

        //Codigo promocional
        promoCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OcultarVentanas(); //Oculta otras ventanas abiertas excepto esta misma
                MostrarAnuncio(); //Muestra el anuncio
                promoCodePanel.setVisibility(View.VISIBLE); //Muestra esta ventana
            }
        });

        //Ingresa el codigo promocional: carga los codigos promocionales y luego los verifica
        redeemPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                new LoadCodesTask().execute();
            }
        });

        //Cierra el panel de promocionales si se hace click dentro
        promoCodePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promoCodePanel.getVisibility() == View.VISIBLE) {
                    MostrarAnuncio();
                    promoCodePanel.setVisibility(View.GONE);
                }
            }
        });

        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Muestra la ventana para donar
                OcultarVentanas(); //Oculta otras ventanas abiertas excepto esta misma
                donatePanel.setVisibility(View.VISIBLE); //Muestra esta ventana
            }
        });

        donateTitle.setText(Text.donar);

        //Cierra el panel de donar si se hace click dentro
        donatePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (donatePanel.getVisibility() == View.VISIBLE) {
                    MostrarAnuncio();
                    donatePanel.setVisibility(View.GONE);
                }
            }
        });

        //Copia la wallet al hacer click
        walletText.setClickable(true);
        walletText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", walletText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_LONG).show();
            }
        });

        //Copia la wallet al hacer click
        walletText1.setClickable(true);
        walletText1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", walletText1.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_LONG).show();
            }
        });

        //Ver codigos usados
        usedCodesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Intent para abrir otra actividad
                MostrarAnuncio();
                Intent i = new Intent(context, CodigosUsadosActivity.class);
                startActivity(i); //Inicia la actividad
            }
        });

        //Mis referidos
        myReferralsButton = (Button) findViewById(R.id.bMisReferidos); //Muestra el boton mis referidos

        myReferralsTitle.setText(Text.misReferidos);

        myReferralsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MostrarAnuncio();
                Intent i = new Intent(context, ActivityMisReferidos.class); //Intent para abrir otra actividad
                startActivity(i); //Inicia la actividad
            }
        });

        //Ranking
        rankingButton = (Button) findViewById(R.id.bRanking); //Muestra el boton ranking si esta activado

        if (!Datos.mostrarRanking.equals("true")) {
            rankingButton.setVisibility(View.GONE);
        } else {
            rankingButton.setVisibility(View.VISIBLE);
        }

        rankingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MostrarAnuncio();
                Intent i = new Intent(context, ActivityRanking.class); //Intent para abrir otra actividad
                startActivity(i); //Inicia la actividad
            }
        });

        //Mis pagos
        myPaymentsButton = (Button) findViewById(R.id.bMisPagos); //Muestra el boton mis pagos

        myPaymentsTitle.setText(Text.misPagos);

        myPaymentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MostrarAnuncio();
                Intent i = new Intent(context, ActivityMisPagos.class); //Intent para abrir otra actividad
                startActivity(i); //Inicia la actividad
            }
        });

        //Nuestras aplicaciones
        ourAppsButton = (Button) findViewById(R.id.bNuestrasApps); //Muestra el boton nuestras aplicaciones
        ourAppsTitle.setText(Text.nuestrasApps);
        ourAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MostrarAnuncio();
                Intent i = new Intent(context, ActivityNuestrasApps.class); //Intent para abrir otra actividad
                startActivity(i); //Inicia la actividad
            }
        });

        //Ocultar todo al presionar el fondo
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlFondoMasSato); //Fondo de la pantalla
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MostrarAnuncio();
                OcultarVentanas(); //Oculta otras ventanas abiertas excepto esta misma
            }
        });
    }

    //----- Oculta las ventanas abiertas -----

    public void OcultarVentanas() {
        // Oculta la primera ventana que este visible
        if (referralCodePanel.getVisibility() == View.VISIBLE) {
            referralCodePanel.setVisibility(View.GONE); //Oculta esta ventana
        } else if (promoCodePanel.getVisibility() == View.VISIBLE) {
            promoCodePanel.setVisibility(View.GONE); //Oculta esta ventana
        } else if (donatePanel.getVisibility() == View.VISIBLE) {
            donatePanel.setVisibility(View.GONE); //Oculta esta ventana
        }

    }

    //----- Anuncios -----

    //Carga los anuncios de esta seccion en especifico
    public void loadIntertitialAdMasSatoshi() {

        if (!interstitialAd.isLoaded()) {

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            //Agrega los datos de gps
            adRequestBuilder.setLocation(lastLocation);

            adRequestMasSatoshi = adRequestBuilder.build(); //Crea el objeto de peticion de anuncio

            interstitialAd.loadAd(adRequestMasSatoshi); //Comienza a cargar el anuncio
        }
    }

    //Muestra el anuncio intersticial si esta cargado, cada tres llamadas
    public void MostrarAnuncio() {
        if (conteoAnuncios >= 3) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show(); //Muestra el anuncio intersticial
                conteoAnuncios = 0;
            }
        } else {
            conteoAnuncios++;
        }
    }

    //----- Mensajes -----

    //Muestra un mensaje informativo en pantalla con un boton que lo lleva a Google Play
    public void ventanaVersion(int i) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(Text.codigoExclusivo)
                .setMessage(Text.codigoVersion + "" + Datos.getVersionCod()[i] + " " + Text.debesActualizar + " " + Text.recomendacionActualizacion)
                .setNegativeButton(Text.actualizar,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = context.getPackageName(); // package name de la app
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    finish();
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    finish();
                                }

                            }
                        })
                .setPositiveButton(Text.masTarde,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (referralCodePanel.getVisibility() == View.VISIBLE) {
                referralCodePanel.setVisibility(View.GONE);
            } else if (promoCodePanel.getVisibility() == View.VISIBLE) {
                promoCodePanel.setVisibility(View.GONE);
            } else if (donatePanel.getVisibility() == View.VISIBLE) {
                donatePanel.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void verificarCodigo() {
        //----- Verifica codigos promocionales -----
        try {

            String[] codigosUsados = Datos.getCodigosUsados().split(","); //Separa los codigos usados
            String pCodigo = promoCodeInput.getText().toString(); //Obtiene lo escrito en el input de codigo promocional

            //Encrypta el codigo
            try {
                pCodigo = Encriptacion.Enc(pCodigo);
            } catch (Exception ex) {
                Toast.makeText(context, Text.errorObteniendoDatos + " #MS1", Toast.LENGTH_SHORT).show();
            }

            boolean usado = false; //Guarda si el codigo ya fue usado o no

            //Revisa si el codigo se ha usado
            if (!pCodigo.equals("")) {
                for (int i = 0; i < codigosUsados.length; i++) {
                    if (pCodigo.equals(codigosUsados[i])) {
                        Toast.makeText(context, Text.codigoPromocionalUsado, Toast.LENGTH_LONG).show();
                        usado = true;
                    }
                }
            }

            //Continua solo si el texto no esta vacio y el codigo no fue usado
            if (!pCodigo.equals("") && pCodigo != null && !usado) {

                //Prepara buscar codigo
                int i = 0;
                boolean codigoEncontrado = false, codigoDisponible = false;

                //Busca el codigo ingresado en los codigos promocionales hasta encontrar uno disponible
                while (!codigoDisponible && i < Datos.getCodigo().length) {

                    if (Datos.getCodigo()[i].equals(pCodigo)) {
                        codigoEncontrado = true; //Indica que el codigo existe
                        if (Datos.getDisponibilidad()[i].equals("true")) {
                            codigoDisponible = true; //Indica que el codigo esta disponible
                        } else {
                            Toast.makeText(context, Text.codigoNoDisponible, Toast.LENGTH_LONG).show();
                            i++;
                            break;
                        }
                    }
                    i++;
                }

                if (codigoEncontrado) { //Si el codigo se encontro en la base de datos entonces..

                    boolean codigoAceptado = false;
                    boolean entrar;

                    if (!Datos.getVersionCod()[i - 1].equals("")) {

                        //Si sigue siendo igual la version de la app
                        if (Datos.versionApp.equals(Datos.getVersionCod()[i - 1])) {

                            entrar = true;

                        } else {
                            ventanaVersion((i - 1)); //Muestra un mensaje para actualizar la app
                            entrar = false;
                        }

                    } else {
                        entrar = true;
                    }

                    if (entrar) {

                        //Revisa si este usuario es exclusivo para el codigo
                        if (!Datos.getUsuariosCod()[i - 1].equals("")) {

                            boolean codigoExclusivoParaMi = false;

                            try {
                                String[] nicks = Datos.getUsuariosCod()[i - 1].split(",");
                                for (int j = 0; j < nicks.length && !codigoExclusivoParaMi; j++) {
                                    if (Datos.getNick().equals(nicks[j])) {
                                        codigoExclusivoParaMi = true;
                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(context, Text.errorObteniendoDatos + " #MS2", Toast.LENGTH_LONG).show();
                            }

                            if (!codigoExclusivoParaMi) {
                                Toast.makeText(context, Text.codigoNoDisponible, Toast.LENGTH_LONG).show();
                            } else {
                                codigoAceptado = true;
                            }

                        } else {
                            codigoAceptado = true;
                        }

                        //Si el codigo fue aceptado y esta disponible entonces..
                        if (codigoAceptado) {
                            if (codigoDisponible) {
                                try {
                                    Datos.setCodigosUsados(Datos.getCodigosUsados() + "," + Datos.getCodigo()[i - 1] + ","); //Agrega el nuevo codigo a la lista de codigos usados y separa los valores por el simbolo ","

                                    //Limpia codigos usados
                                    if (Datos.getCodigosUsados().contains(",,")) {
                                        Datos.setCodigosUsados(Datos.getCodigosUsados().replace(",,", ","));
                                    }
                                    // Aumenta la var1 y el satoshi con el valor del codigo
                                    Datos.setVar1(Datos.getVar1() + Datos.getValorCodigos()[i - 1]); //Aumenta la var1 con el valor del codigo
                                    Datos.setSatoshi(Datos.getSatoshi() + Datos.getValorCodigos()[i - 1]); //Aumenta el satoshi con el valor del codigo
                                    Datos.setConteoAtras(Datos.getConteoAtras() - Datos.getValorCodigos()[i - 1]); //Reduce el conteo atras con el valor del codigo

                                    //Guarda esos datos
                                    MainActivity.EncriptarVariables(context); //Encripta las variables
                                    MainActivity.GuardarEncriptado(context); //Guarda todos los datos encriptados en el telefono

                                    Toast.makeText(context, Text.codigoPromocionalCorrecto + Datos.getValorCodigos()[i - 1] + " PUSH", Toast.LENGTH_LONG).show();

                                    // - Elimina el anuncio que se uso el codigo promocional de la lista de anuncios personales
                                    String ivStr = context.getString(R.string.iv);
                                    String k1Str = context.getString(R.string.k1);
                                    String s1Str = context.getString(R.string.s1);
                                    String s2Str = context.getString(R.string.s2);
                                    IvParameterSpec ivSpec = new IvParameterSpec(ivStr.getBytes());
                                    SecretKeySpec newKey = new SecretKeySpec(k1Str.getBytes(), s1Str);
                                    Cipher cipher = Cipher.getInstance(s2Str);
                                    cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
                                    byte[] result = cipher.doFinal(Encriptacion.hexToBytes(pCodigo));
                                    String code = new String(result);
                                    for (int j = 0; j < Datos.anunciosPersonales.size(); j++) {
                                        if (code.trim().contains(Datos.anunciosPersonales.get(j).codigo.trim())) {
                                            Datos.anunciosPersonales.remove(j--);
                                        }
                                    }

                                    promoCodeInput.setText(""); //Restea el input del codigo promocional
                                } catch (Exception e) {
                                    Toast.makeText(context, Text.errorObteniendoDatos + " #MS3", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, Text.codigoPromocionalIncorrecto, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, Text.codigoPromocionalIncorrecto, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, Text.errorObteniendoDatos + " #MS4", Toast.LENGTH_LONG).show();
        }

        MostrarAnuncio();
        progressBar.setVisibility(View.GONE);
    }

    //----- Al volver a la aplicacion -----

    @Override
    public void onResume() {
        super.onResume();

        try {
            //Si los datos principales no se han cargado correctamente entonces cargar otra vez
            if (Datos.getMinimoACobrar() == 0 || Datos.getNick().equals("")) {
                //----- Vuelve al inicio ------
                Intent i = new Intent(this, LogoActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                finish(); //Finaliza esta actividad
                startActivity(i);

            }
        } catch (Exception e) {
            //Se ignora el error
        }

    }

    class LoadCodesTask extends AsyncTask<String, String, String> {

        //----- Al empezar a obtener los datos -----

        @Override
        protected String doInBackground(String... args) {

            String respuesta = "errorJSON"; //Si son solo datos erroneos

            try {

                jsonCodigos = conexionBaseDeDatos.makeHttpRequest(infoBaseDeDatos.getObtenercodigos()); //Obtiene los codigos del servidor

                int longitud = jsonCodigos.getJSONArray("array").length();

                //Se prepara la informacion para obtener los codigo promocionales
                String[] codigo = new String[longitud];
                int[] valorCodigos = new int[longitud];
                String[] disponibilidad = new String[longitud];
                String[] versionCod = new String[longitud];
                String[] usuariosCod = new String[longitud];

                for (int i = 0; i < longitud; i++) {
                    //Obtiene los datos de el codigo promocional
                    codigo[i] = jsonCodigos.getJSONArray("array").getJSONObject(i).getString("codigo"); //Obtiene el codigo promocional
                    valorCodigos[i] = Integer.parseInt(jsonCodigos.getJSONArray("array").getJSONObject(i).getString("satoshi")); //Obtiene el valor del codigo promocional
                    disponibilidad[i] = jsonCodigos.getJSONArray("array").getJSONObject(i).getString("disponible"); //Obtiene la disponibilidad del codigo
                    versionCod[i] = jsonCodigos.getJSONArray("array").getJSONObject(i).getString("versionCod"); //Obtiene la version
                    usuariosCod[i] = jsonCodigos.getJSONArray("array").getJSONObject(i).getString("usuarios"); //Obtiene los usuarios exclusivos para el codigo

                }

                //Guarda los codigo promocionales
                Datos.setCodigo(codigo);
                Datos.setValorCodigos(valorCodigos);
                Datos.setDisponibilidad(disponibilidad);

                //Guarda los datos de las versiones y usuarios
                Datos.setVersionCod(versionCod);
                Datos.setUsuariosCod(usuariosCod);

                respuesta = "true"; //Exitoso

            } catch (JSONException e) {
                //Si hay un error con extraer los datos
            } catch (Exception e) {
                respuesta = "error"; //Si hay algun error
            }

            return respuesta; //Retorna la respuesta al terminar
        }

        //----- Despues de obtener los datos -----

        @Override
        protected void onPostExecute(String respuesta) {

            if (respuesta.equals("error")) { //Si hubo algun error
                progressBar.setVisibility(View.GONE); //Oculta el progreso
                Toast.makeText(context, Text.errorObteniendoDatos, Toast.LENGTH_LONG).show();
            } else {
                if (respuesta.equals("errorJSON")) { //Si son solo datos erroneos
                    progressBar.setVisibility(View.GONE); //Oculta el progreso
                    Toast.makeText(context, Text.errorObteniendoDatos, Toast.LENGTH_LONG).show();
                } else {

                    verificarCodigo();

                }
            }

        }

    }

}
