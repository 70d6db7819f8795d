/*
 * Displays the codes held in Datos.getCodigosUsados(), a comma-separated string, one per line.
 * Each non-empty entry is hex-decoded with Encriptacion.hexToBytes and decrypted with a cipher
 * whose IV, key, key algorithm and transformation all come from string resources. An entry that
 * fails to decode or decrypt is shown exactly as stored, so one bad entry never blocks the rest.
 * The work runs synchronously in onCreate, and the progress bar is hidden once the text is set.
 */
package com.dalmetix.bitcoincaptcha;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CodigosUsadosActivity extends AppCompatActivity {
    Context context;
    TextView titleView, codesView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codigos_p_usados);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        titleView = (TextView) findViewById(R.id.tvCodigosUsadosTitulo);
        codesView = (TextView) findViewById(R.id.tvCodigos);
        titleView.setText(Text.codigosUsadosTitulo);
        progressBar = (ProgressBar) findViewById(R.id.progressBar8);
        // split(",") drops trailing empty pieces but keeps leading or doubled ones: ",ab12" gives
        // ["", "ab12"], and the empty piece is skipped below.
        String[] codigos = Datos.getCodigosUsados().split(",");
        String codigosUsados = "";
        for (int i = 0; i < codigos.length; i++) {
            if (!codigos[i].equals(""))
                try {
                    String source = codigos[i];
                    // The IV and key bytes come from the resource strings' default charset
                    // encoding, and the spec and cipher are rebuilt for every entry.
                    IvParameterSpec iv = new IvParameterSpec(context.getString(R.string.iv).getBytes());
                    byte[] keyBytes = context.getString(R.string.k1).getBytes();
                    SecretKeySpec newKey = new SecretKeySpec(keyBytes, context.getString(R.string.s1));
                    Cipher cipher = Cipher.getInstance(context.getString(R.string.s2));
                    // Decrypt the stored hex code; on failure the raw text is shown
                    cipher.init(Cipher.DECRYPT_MODE, newKey, iv);

                    byte[] decrypted = cipher.doFinal(Encriptacion.hexToBytes(source));
                    codigosUsados += new String(decrypted) + "\n";
                } catch (Exception ex) {
                    // Fallback for entries that are not valid hex or do not decrypt with this key.
                    codigosUsados += codigos[i] + "\n";
                }
        }
        codesView.setText(codigosUsados);
        progressBar.setVisibility(View.GONE);
    }
}
