/*
 * Builds one fila_nuestras_apps row for each NuestrasApps entry, showing its title, its text and
 * its bitmap as the image background. The whole row is clickable. A tap parses the entry's link
 * into a URI and starts an ACTION_VIEW intent from the adapter's activity, so whichever app
 * handles that URI receives it.
 */
package com.dalmetix.bitcoincaptcha;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterNuestrasApps extends ArrayAdapter<NuestrasApps> {

    private final Activity activity;
    private final ArrayList<NuestrasApps> apps;

    public ListAdapterNuestrasApps(Activity activity, ArrayList<NuestrasApps> apps) {
        super(activity, R.layout.fila_pago, apps);
        this.activity = activity;
        this.apps = apps;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View item = inflater.inflate(R.layout.fila_nuestras_apps, null, true);


        TextView titulo = (TextView) item.findViewById(R.id.tvTituloNuestrasApps);
        TextView texto = (TextView) item.findViewById(R.id.tvtextoNuestrasApps);
        RelativeLayout rlIMagen = (RelativeLayout) item.findViewById(R.id.rlImagen);

        RelativeLayout rlUnaApp = (RelativeLayout) item.findViewById(R.id.rlUnaApp);

        rlUnaApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The listener captures position, so each row opens the link of the entry it was
                // built for.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).link));
                activity.startActivity(intent);

            }
        });




        titulo.setText(apps.get(position).titulo);
        texto.setText(apps.get(position).texto);

        BitmapDrawable background = new BitmapDrawable(activity.getResources(), apps.get(position).imagen);
        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            rlIMagen.setBackgroundDrawable(background);
        else
            rlIMagen.setBackground(background);

        return item;
    }
}
