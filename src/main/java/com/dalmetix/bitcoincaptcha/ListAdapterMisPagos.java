/*
 * Turns a list of MisPagos records into rows of the fila_pago layout for a list view. The adapter
 * keeps the same list it hands to ArrayAdapter, and getView reads each record from it by position.
 * For each record it fills six text fields and colors a status strip from the record's estado.
 * When Text.idioma is "ingles" the known status labels switch to English words; otherwise the
 * stored value is shown as it is.
 */
package com.dalmetix.bitcoincaptcha;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterMisPagos extends ArrayAdapter<MisPagos> {

    private final Activity activity;
    private final ArrayList<MisPagos> pagos;

    public ListAdapterMisPagos(Activity activity, ArrayList<MisPagos> pagos) {
        super(activity, R.layout.fila_pago, pagos);
        this.activity = activity;
        this.pagos = pagos;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View item = inflater.inflate(R.layout.fila_pago, null, true);

        TextView fecha = (TextView) item.findViewById(R.id.tvFecha);
        TextView numero = (TextView) item.findViewById(R.id.tvNum);
        TextView satoPago = (TextView) item.findViewById(R.id.tvSatoPago);
        TextView estado = (TextView) item.findViewById(R.id.tvEstado);
        TextView email = (TextView) item.findViewById(R.id.tvEmail);
        TextView wallet = (TextView) item.findViewById(R.id.tvWallet);



        RelativeLayout estadoPago = (RelativeLayout) item.findViewById(R.id.rlEstadoPago);

        // Row numbers are one-based, so position 0 shows "1".
        int num = position + 1;
        numero.setText(num + "");

        // Each known state gets a fixed color: PAGADO green, INVALIDO red and PENDIENTE blue.
        // estado must not be null, since equals is called on it.
        if (pagos.get(position).estado.equals("PAGADO")) {
            if (Text.idioma.equals("ingles")) {
                estado.setText("PAID");
            } else {
                estado.setText(pagos.get(position).estado);
            }

            estadoPago.setBackgroundColor(Color.parseColor("#00ff00"));
        } else if (pagos.get(position).estado.equals("INVALIDO")) {

            if (Text.idioma.equals("ingles")) {
                estado.setText("INVALID");
            } else {
                estado.setText(pagos.get(position).estado);
            }

            estadoPago.setBackgroundColor(Color.parseColor("#ff0000"));
        } else if (pagos.get(position).estado.equals("PENDIENTE")) {

            if (Text.idioma.equals("ingles")) {
                estado.setText("PENDING");
            } else {
                estado.setText(pagos.get(position).estado);
            }


            estadoPago.setBackgroundColor(Color.parseColor("#3366ff"));
        } else {
            // Any other state is shown unchanged, with no translation, on the same blue as
            // pending.
            estado.setText(pagos.get(position).estado + "");
            estadoPago.setBackgroundColor(Color.parseColor("#3366ff"));
        }

        fecha.setText(pagos.get(position).fecha);



        // An empty valor shows a fixed satoshi label instead of an amount. A value that already
        // contains "USD" is shown as it is. Any other value gets " USD" appended, so "1.50"
        // becomes "1.50 USD".
        if(pagos.get(position).valor.equals("")){
            satoPago.setText("Satoshi: 25000");

        }else{


            if(pagos.get(position).valor.contains("USD")){

                satoPago.setText(pagos.get(position).valor);

            }else{

                satoPago.setText(pagos.get(position).valor + " USD");
            }

        }

        email.setText("Email: " + pagos.get(position).email);
        wallet.setText("Wallet: " + pagos.get(position).wallet);



        return item;
    }
}
