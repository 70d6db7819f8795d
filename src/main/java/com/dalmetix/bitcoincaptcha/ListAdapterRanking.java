/*
 * Shows a ranking list in which each userRanking becomes a fila_ranking row with its rank number,
 * nick and satoshi count. The row whose soyYo flag equals "1" gets a teal background.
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

public class ListAdapterRanking extends ArrayAdapter<userRanking> {

    private final Activity activity;
    private final ArrayList<userRanking> rankings;

    public ListAdapterRanking(Activity activity, ArrayList<userRanking> rankings) {
        super(activity, R.layout.fila_ranking, rankings);
        this.activity = activity;
        this.rankings = rankings;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Each call inflates a new row rather than reusing convertView. A background color set on
        // one row therefore cannot carry over to another.
        View item = inflater.inflate(R.layout.fila_ranking, null, true);

        TextView numero = (TextView) item.findViewById(R.id.tvNumero);
        TextView nick = (TextView) item.findViewById(R.id.tvNickRanking);
        TextView satoshi = (TextView) item.findViewById(R.id.tvSatoshiRanking);

        RelativeLayout rlFondo = (RelativeLayout) item.findViewById(R.id.rlFondo);



        numero.setText(rankings.get(position).numRank);
        nick.setText(rankings.get(position).nickRank);
        satoshi.setText(rankings.get(position).satoshiRank);

        // Only the exact string "1" highlights a row; any other value keeps the layout's own
        // background. A null soyYo would throw.
        if (rankings.get(position).soyYo.equals("1")) {
            rlFondo.setBackgroundColor(Color.parseColor("#00ccaa"));

        }


        return item;
    }
}
