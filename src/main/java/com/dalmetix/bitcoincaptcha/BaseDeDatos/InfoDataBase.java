/*
 * Holds the server paths of the app's web services and hands them out as full URLs. init reads
 * each path once from string resources through the given Context and stores it, together with the
 * Context, in static fields shared by the whole process. Every getter except getCobro returns
 * Datos.getHost() followed by one stored path, with no separator inserted. init must run before
 * any getter: until then the paths are empty, so getters return just the host value, and getCobro,
 * which reads its resource through the stored Context on each call, would throw a
 * NullPointerException.
 */
package com.dalmetix.bitcoincaptcha.BaseDeDatos;

import android.content.Context;

import com.dalmetix.bitcoincaptcha.Datos;
import com.dalmetix.bitcoincaptcha.R;

public class InfoDataBase {

    /**
     * Set by init; after that only getCobro uses it, resolving its resource at call time.
     */
    private static Context context;

    /**
     * Paths relative to the host, each empty until init sets it from one string resource; a getter
     * called before init appends nothing.
     */
    private static String cobro = "",
            datosUsuarioNuevo = "",
            datosUsuario = "",
            actualizarUsuarioNuevo = "",
            registrarUsuarioNuevo = "",
            cambiarEmailUsuarioAntiguo = "",
            anunciosPropios = "",
            notificaciones = "",
            datosApp1 = "",
            insertarReferido = "",
            actualizarReferido = "",
            verReferidos = "",
            codigos = "",
            ranking = "",
            misPagos = "",
            analizarUsuario = "",
            miIp = "",
            miPosRanking = "",
            nuestrasApps = "",
            nuevoPosibleHack = "",
            rankingDiario = "",
            actualizarPais = "",
            addDatosUsuarioOtros = "",
            getDatosUsuarioOtros = "",
            insertUpdateUsuarioNuevo = "";

    /**
     * Host plus the path from R.string.nuePosHac; with host H and path P the result is HP.
     */
    public static String getNuevoPosibleHack(){
        return Datos.getHost() +nuevoPosibleHack;
    }

    /** Carga desde los recursos las rutas de los servicios, que se anteponen con el host. **/
    public static void init(Context cont){
        // The Context is stored first because getCobro relies on it later. Calling init again
        // replaces every path with the values the new Context resolves.
        context = cont;
        cobro = context.getString(R.string.cob1);
        datosUsuarioNuevo = context.getString(R.string.datUsuN);
        datosUsuario = context.getString(R.string.datUsu);
        actualizarUsuarioNuevo = context.getString(R.string.actUsuN);
        registrarUsuarioNuevo = context.getString(R.string.regUsuN);
        cambiarEmailUsuarioAntiguo = context.getString(R.string.camEmaUsuAnt);
        anunciosPropios = context.getString(R.string.anun);
        notificaciones = context.getString(R.string.notifApp);
        datosApp1 = context.getString(R.string.datApp1);
        insertarReferido = context.getString(R.string.insRef);
        actualizarReferido = context.getString(R.string.actRef);
        verReferidos = context.getString(R.string.verRef);
        codigos = context.getString(R.string.codi);
        // ranking is loaded from R.string.Dat and is returned through getObtenerRanking.
        ranking =  context.getString(R.string.Dat);
        misPagos = context.getString(R.string.misPag);
        analizarUsuario = context.getString(R.string.anaUsu);
        miIp = context.getString(R.string.miIp);
        nuevoPosibleHack = context.getString(R.string.nuePosHac);
        rankingDiario = context.getString(R.string.obtRankDia);
        nuestrasApps = context.getString(R.string.nuestrasApps);
        actualizarPais = context.getString(R.string.actualizarPais);
        miPosRanking = context.getString(R.string.miPosRanking);
        addDatosUsuarioOtros = context.getString(R.string.addDatosUsuarioOtros);
        getDatosUsuarioOtros = context.getString(R.string.getDatosUsuarioOtros);
        insertUpdateUsuarioNuevo = context.getString(R.string.insertUpdateUsuarioNuevo);
    }

    /**
     * Host plus the insertUpdateUsuarioNuevo resource path.
     */
    public static String getInsertUpdateUsuarioNuevo(){
        return Datos.getHost() + insertUpdateUsuarioNuevo;
    }

    public static String getGetDatosUsuarioOtros(){
        return Datos.getHost() + getDatosUsuarioOtros;
    }

    public static String getAddDatosUsuarioOtros(){
        return Datos.getHost() + addDatosUsuarioOtros;
    }

    /**
     * Unlike the other getters, this resolves R.string.cob1 through the stored Context on every
     * call instead of using the value init stored, so it requires init and reflects the Context's
     * current resources.
     */
    public static String getCobro() {
        return Datos.getHost() + context.getString(R.string.cob1);
    }

    public static String getDatosUsuarioNuevo(){
        return Datos.getHost() + datosUsuarioNuevo;
    }

    public static String getDatosUsuario(){
        return Datos.getHost() + datosUsuario;
    }

    public static String getActualizarUsuarioNuevo(){
        return Datos.getHost() + actualizarUsuarioNuevo;
    }

    public static String getRegistrarUsuarioNuevo(){
        return Datos.getHost() + registrarUsuarioNuevo;
    }

    public static String getCambiarEmailUsuarioAntiguo(){
        return Datos.getHost() + cambiarEmailUsuarioAntiguo;
    }

    /**
     * Host plus the path init read from R.string.codi.
     */
    public static String getObtenercodigos(){
        return Datos.getHost() + codigos;
    }

    public static String getObtenerAnunciosPropios(){
        return Datos.getHost() + anunciosPropios;
    }

    public static String getObtenerNotificaciones(){
        return Datos.getHost() + notificaciones;
    }

    public static String getDatosApp1(){
        return Datos.getHost() + datosApp1;
    }

    public static String getInsertarReferido(){
        return Datos.getHost() + insertarReferido;
    }

    public static String getActualizarReferido(){
        return Datos.getHost() + actualizarReferido;
    }

    public static String getVerReferidos(){
        return Datos.getHost() + verReferidos;
    }

    /**
     * Host plus the path init read from R.string.Dat.
     */
    public static String getObtenerRanking(){
        return Datos.getHost() + ranking;
    }

    public static String getObtenerMisPagos() {
        return Datos.getHost() + misPagos;
    }

    public static String getAnalizarUsuario(){
        return Datos.getHost() + analizarUsuario;
    }

    /**
     * Host plus the path from R.string.obtRankDia.
     */
    public static String getObtenerRankingDiario() {
        return Datos.getHost() + rankingDiario;
    }

    public static String getMiIp() {
        return Datos.getHost() + miIp;
    }

    public static String getNuestrasApps() {
        return Datos.getHost() + nuestrasApps;
    }

    public static String getActualizarPais() {
        return Datos.getHost() + actualizarPais;
    }

    /**
     * Host plus the miPosRanking resource path, like the other getters.
     */
    public static String getMiPosRanking() {
        return Datos.getHost() + miPosRanking;
    }
}
