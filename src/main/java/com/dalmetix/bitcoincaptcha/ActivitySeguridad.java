/*
 * Shows a random small arithmetic problem with an on-screen digit keypad, and closes itself once
 * the typed digits match the answer. GenerarOperacion picks the operation, writes the problem into
 * operationView, stores the expected answer as a decimal string in the static resultado and resets
 * the static input. Digit buttons append to input and mirror it in resultView, the delete button
 * drops the last character, and the send button compares the two strings. A wrong answer draws a
 * fresh problem instead of allowing a retry. The back key is consumed, so apart from the error
 * path in GenerarOperacion, a correct answer is the only way this class finishes.
 */
package com.dalmetix.bitcoincaptcha;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class ActivitySeguridad extends AppCompatActivity {
    public Context context;
    Random random = new Random();
    /**
     * Static, so the expected answer and typed digits are shared by every instance of this
     * activity rather than held per screen.
     */
    public static String resultado, input;
    TextView titleView, operationView, resultView;
    Button b1, b2, b3, b4, b5, b6, b7, b8, b9, b0, bBorrar, bEnviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguridad);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        b1 = (Button) findViewById(R.id.b1);
        b2 = (Button) findViewById(R.id.b2);
        b3 = (Button) findViewById(R.id.b3);
        b4 = (Button) findViewById(R.id.b4);
        b5 = (Button) findViewById(R.id.b5);
        b6 = (Button) findViewById(R.id.b6);
        b7 = (Button) findViewById(R.id.b7);
        b8 = (Button) findViewById(R.id.b8);
        b9 = (Button) findViewById(R.id.b9);
        b0 = (Button) findViewById(R.id.b0);
        bBorrar = (Button) findViewById(R.id.bBorrar);
        bEnviar = (Button) findViewById(R.id.bEnviar);
        titleView = (TextView) findViewById(R.id.tvTitulo);
        titleView.setText(Text.eresHumano);
        operationView = (TextView) findViewById(R.id.tvOperacion);
        resultView = (TextView) findViewById(R.id.tvResultado);
        // Runs before any listener is attached, so resultado and input are set before the first
        // tap can reach the handlers below.
        GenerarOperacion();
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "1";
                resultView.setText(input);
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "2";
                resultView.setText(input);
            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "3";
                resultView.setText(input);
            }
        });
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "4";
                resultView.setText(input);
            }
        });
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "5";
                resultView.setText(input);
            }
        });
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "6";
                resultView.setText(input);
            }
        });
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "7";
                resultView.setText(input);
            }
        });
        b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "8";
                resultView.setText(input);
            }
        });
        b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "9";
                resultView.setText(input);
            }
        });
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input += "0";
                resultView.setText(input);
            }
        });
        bBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against an empty input, where length() - 1 would be -1 and substring
                // would throw.
                if (input.length() > 0) {
                    input = input.substring(0, input.length() - 1);
                    resultView.setText(input);
                }
            }
        });
        bEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string equality, so leading zeros count: for 3*4 resultado is "12", and
                // typing 0, 1, 2 gives "012", which fails and generates a new problem.
                if (resultado.equals(input)) {
                    finish();
                } else {
                    GenerarOperacion();
                }
            }
        });
    }

    public void GenerarOperacion() {
        try {
            String temp = "";
            int op;
            int num1;
            int num2;
            operationView.setText("");
            resultView.setText("");
            int numOperaciones = 3;
            // op is 0, 1 or 2: 2 selects multiplication, 1 subtraction, and 0 falls to the
            // addition branch.
            op = random.nextInt(numOperaciones) + 0;
            if (op == 2) {
                // nextInt(4) + 1 gives 1..4 for each factor, so products range from 1 to 16.
                num1 = random.nextInt((4 - 1) + 1) + 1;
                num2 = random.nextInt((4 - 1) + 1) + 1;
                resultado = (num1 * num2) + "";
                temp = num1 + "*" + num2 + "= ";
                operationView.setText(temp);
            } else if (op == 1) {
                // num1 is 5..10 and num2 is 0..5, so the difference is never negative (smallest
                // case 5 - 5 = 0), which keeps every answer typeable on a keypad without a minus
                // key.
                num1 = random.nextInt((10 - 5) + 1) + 5;
                num2 = random.nextInt((5 - 0) + 1) + 0;
                resultado = (num1 - num2) + "";
                temp = num1 + "-" + num2 + "= ";
                operationView.setText(temp);
            } else {
                // Each addend is 0..10, so sums range from 0 to 20.
                num1 = random.nextInt((10 - 0) + 1) + 0;
                num2 = random.nextInt((10 - 0) + 1) + 0;
                resultado = (num1 + num2) + "";
                temp = num1 + "+" + num2 + "= ";
                operationView.setText(temp);
            }
            // Clears the digits typed for the previous problem so they are not compared against
            // the new answer; resultView was already blanked above.
            input = "";
        } catch (Exception e1) {
            // Any exception while building the problem shows a toast tagged "#S1" and closes the
            // screen rather than leaving it without a valid answer.
            Toast.makeText(context, Text.errorObteniendoDatos + "#S1", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests a collection; the runtime is free to ignore it.
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so it does not close the screen; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
