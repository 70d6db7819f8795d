/*
 * Bundles three strings and a bitmap into one object; the constructor copies each argument into
 * its matching public field.
 */
package com.dalmetix.bitcoincaptcha;

import android.graphics.Bitmap;

public class NuestrasApps
{
    public String
            titulo,
            texto,
            link;


    public Bitmap
            imagen;

    public NuestrasApps(String _titulo,String _texto,String _link,Bitmap _imagen)
    {
        titulo = _titulo;
        texto = _texto;
        link = _link;
        imagen = _imagen;
    }

}
