/*
 * Shows one entry of Datos.anunciosPersonales, picked by the "anuncio" intent extra, on a
 * background of one of four fixed colours chosen at random. The screen is locked to portrait. A
 * Handler hides the rlNegro overlay 500 ms after creation. The entry is shown only if both its
 * title and its text are non-empty; otherwise the activity finishes at once. The close button also
 * finishes it.
 */
package com.dalmetix.bitcoincaptcha;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class ActivityAnunciosPersonales extends AppCompatActivity {

    TextView tvTitle, tvBody, tvCode, tvLink;
    RelativeLayout fondo;
    Button cerrar;
    int anuncio;

    Handler handler = new Handler();

    /**
     * Hides the overlay, then removes any other pending posts of itself, so the view is hidden
     * only once.
     */
    private Runnable hideView = new Runnable() {
        public void run() {
            rlNegro.setVisibility(View.GONE);
            handler.removeCallbacks(hideView);
        }
    };

    RelativeLayout rlNegro;

    @Override
    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_anuncios_personales);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        anuncio = getIntent().getIntExtra("anuncio", -1);

        tvTitle = (TextView) findViewById(R.id.tvTitulo);
        tvBody = (TextView) findViewById(R.id.tvTexto);
        tvCode = (TextView) findViewById(R.id.tvCodigo);
        tvLink = (TextView) findViewById(R.id.tvLink);

        fondo = (RelativeLayout) findViewById(R.id.rlFondo);
        cerrar = (Button) findViewById(R.id.bCerrar);

        rlNegro = (RelativeLayout) findViewById(R.id.rlNegro);

        // The overlay stays visible for the first half second, then hideView runs on the main
        // thread.
        handler.postDelayed(hideView, 500);

        try{
            // The bound works out to 4, so randomNum is 0 to 3, and each value has a case below.
            int randomNum = new Random().nextInt((3 - 0) + 1 + 0);
            switch (randomNum){
                case 0:
                    fondo.setBackgroundColor(Color.parseColor("#f54d4d"));
                    break;
                case 1:
                    fondo.setBackgroundColor(Color.parseColor("#38e01f"));
                    break;
                case 2:
                    fondo.setBackgroundColor(Color.parseColor("#301dd7"));
                    break;
                case 3:
                    fondo.setBackgroundColor(Color.parseColor("#d7551d"));
                    break;
            }
        }catch (Exception e){
            // Any exception while picking the colour falls back to the same colour as case 0.
            fondo.setBackgroundColor(Color.parseColor("#f54d4d"));
        }

        if(!Datos.anunciosPersonales.get(anuncio).titulo.equals("")){
            if(!Datos.anunciosPersonales.get(anuncio).texto.equals("")){
                tvTitle.setText(Datos.anunciosPersonales.get(anuncio).titulo);
                tvBody.setText(Datos.anunciosPersonales.get(anuncio).texto);

                String code = Datos.anunciosPersonales.get(anuncio).codigo;
                // Trimming first means trailing whitespace does not count toward the three
                // characters that get hidden.
                code = code.trim();
                // The flag is stored as text, so only the exact string "true" hides letters.
                if(Datos.anunciosPersonales.get(anuncio).ocultarLetras.equals("true")) {
                    // Replaces the last three characters with "_,_,_": "ABCD123" becomes
                    // "ABCD_,_,_". The trimmed code must have at least three characters.
                    tvCode.setText(code.substring(0, code.length() - 3) + "_,_,_");
                }else{
                    tvCode.setText(code);
                }

                if(!Datos.anunciosPersonales.get(anuncio).link.equals("")){
                    tvLink.setText(Datos.anunciosPersonales.get(anuncio).link);
                    // Turns any web URLs in the link text into tappable links.
                    Linkify.addLinks(tvLink, Linkify.WEB_URLS);
                }

            }else{
                // finish() only schedules closing, so the rest of onCreate, including the click
                // listener setup, still runs.
                finish();
            }
        }else{
            finish();
        }

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
