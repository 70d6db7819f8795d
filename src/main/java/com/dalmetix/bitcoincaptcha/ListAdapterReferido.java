/*
 * Renders referral entries as fila_referido rows with a date, a nick, a PUSH amount and a colored
 * status strip. RECLAMADO is green, VERIFICAR red, and every other value blue. When Text.idioma is
 * "ingles" the label becomes RECLAIMED, CHECK or PENDING; otherwise the stored estado is shown.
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

public class ListAdapterReferido extends ArrayAdapter<Referido> {

    private final Activity activity;
    private final ArrayList<Referido> referidos;

    public ListAdapterReferido(Activity activity, ArrayList<Referido> referidos) {
        super(activity, R.layout.fila_referido, referidos);
        this.activity = activity;
        this.referidos = referidos;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View item = inflater.inflate(R.layout.fila_referido, null, true);

        TextView fecha = (TextView) item.findViewById(R.id.tvFecha);
        TextView nick = (TextView) item.findViewById(R.id.tvNick);
        // The satoshi field uses the id tvSatoshiRanking, which must exist in fila_referido.
        // Otherwise findViewById returns null and the setText call below throws.
        TextView satoshi = (TextView) item.findViewById(R.id.tvSatoshiRanking);
        TextView estado = (TextView) item.findViewById(R.id.tvEstado);


        RelativeLayout rlEstado = (RelativeLayout) item.findViewById(R.id.rlEstado);

        if (referidos.get(position).estado.equals("RECLAMADO")) {

            if (Text.idioma.equals("ingles")) {
                estado.setText("RECLAIMED");
            } else {
                estado.setText(referidos.get(position).estado);
            }


            rlEstado.setBackgroundColor(Color.parseColor("#00ff00"));
        } else if (referidos.get(position).estado.equals("VERIFICAR")) {
            if (Text.idioma.equals("ingles")) {
                estado.setText("CHECK");
            } else {
                estado.setText(referidos.get(position).estado);
            }

            rlEstado.setBackgroundColor(Color.parseColor("#ff0000"));
        } else {

            // Unlike ListAdapterMisPagos, the English label is PENDING for any unrecognized state,
            // not only for an explicit pending one. An unknown state therefore reads as pending in
            // English but shows its raw value otherwise.
            if (Text.idioma.equals("ingles")) {
                estado.setText("PENDING");
            } else {
                estado.setText(referidos.get(position).estado);
            }
            rlEstado.setBackgroundColor(Color.parseColor("#3366ff"));
        }

        fecha.setText(referidos.get(position).fecha);
        nick.setText(referidos.get(position).nick);
        // The amount is prefixed with "PUSH: ", so 50 shows as "PUSH: 50".
        satoshi.setText("PUSH: " + referidos.get(position).satoshi);

        return item;
    }
}
