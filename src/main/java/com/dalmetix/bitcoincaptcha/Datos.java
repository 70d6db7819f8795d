/*
 * Holds the app's shared state in static fields, with no instances: user counters and identity,
 * server-supplied settings, ad unit identifiers, list data and code arrays. Private fields are
 * reached only through static getters and setters that store and return values without validation.
 * Public fields are read and written directly, and some of them, such as tiempoAAcortar and the
 * video and ad timings, also have accessors that touch the same field. DatosPredeterminados
 * restores a subset of the user fields to their initial values and empties two lists. Everything
 * lives in memory only; nothing in this class saves or loads it.
 */
package com.dalmetix.bitcoincaptcha;

import java.util.ArrayList;
import java.util.List;

public class Datos {
    /**
     * Private and starts empty; callers go through getHost and setHost.
     */
    private static String host = "";
    public static String ip = "", countryIP = "";
    public static String infoMensaje = "";
    public static String registro = "";


    // Para anuncios y datos
    public static String aeServInterticialPLC = "";
    public static double equiPush = 0, usdtoBtcOnline = 0;
    private static int pushXCadaCaptcha = 0;
    /**
     * These start with nonzero defaults while the fields before them start at 0; nothing in this
     * class changes them, so other code assigns them directly.
     */
    public static int minDiasPago = 0, tiempoLogoMain = 0, validacionTiempoTotal = 0, validacionAnunciosPorPago = 0,
            cuantoGanaElQueRefiere = 1000, pagarALos = 10000, mostrarSeguridadCadaXClicksDia = 40;
    public static String linkFb = "https://www.facebook.com/ExamplePage-000000000000000/", versionApp = "";
    public static boolean chartboost = true;

    public static String AdmobId = "", Admob_Intertitial1 = "", Admob_Intertitial2 = "", Admob_Intertitial3 = "", Admob_Banner = "", Admob_Video2 = "",
            Admob_LuegoPantallaLogo = "", Admob_MasSatoshi = "";

    public static String Admob_Video1 = "", Admob_Video3 = "";


    // Ads
    public static boolean mostrarNavito = true;
    /**
     * referidos and misPagos are the only lists emptied by DatosPredeterminados; nuestrasApps,
     * anunciosPersonales and notificacionesApp keep their contents across a reset.
     */
    public static ArrayList<Referido> referidos = new ArrayList<>();
    public static ArrayList<MisPagos> misPagos = new ArrayList<>();

    // Apps
    public static ArrayList<NuestrasApps> nuestrasApps = new ArrayList<>();
    public static List<AnunciosPersonales> anunciosPersonales = new ArrayList<>();
    public static List<NotificacionesApp> notificacionesApp = new ArrayList<>();
    /**
     * Set back to false by DatosPredeterminados.
     */
    public static boolean datos = false;

    // Usuario
    private static int numPagos = 110, anuncioEn = 0, videoEn = 0, var1 = 52, satoshi = 120, anuncios = 0, videos = 0, conteoAtras = 100000,
            clicksDia = 35, numVecesSinAnunciosOVideo = 0;
    /**
     * Not touched by DatosPredeterminados, so it survives a reset, as do email, pass, fecha and
     * fechaActual below.
     */
    private static double minimoACobrar = 0.0;
    /**
     * videoVisto is a String holding "false", so it has to be compared as text. codigosUsados is
     * the comma-separated list that CodigosUsadosActivity splits and decrypts.
     */
    private static String nick = "", email = "", pass = "", codigoReferido = "", codigosUsados = "", videoVisto = "false", fechaActual = "", fecha = "";


    // Para codigos
    private static int[] valorCodigos;
    /**
     * These stay null until their setters run, so any caller of a getter must handle null before
     * the arrays are set.
     */
    private static String[] codigo, disponibilidad, versionCod, usuariosCod;


    // Misc
    public static int tiempoAAcortar = 5, segundosAEsperarCortos = 0;
    /**
     * Private with accessors and not part of DatosPredeterminados, so a reset leaves them
     * unchanged.
     */
    private static int maxPorDia = 400, guardarEnNubeCada = 500, horasAEsperar = 0;
    /**
     * Public fields that also have getters and setters; both routes read and write the same static
     * value.
     */
    public static int minVideo = 60, maxVideo = 63, minAnuncio = 15, maxAnuncio = 18, tiempoAntesMostrarAnuncio = 700;


    public static String mostrarRanking = "";
    public static String wallets = "";

    // Verificador VPN
    public static String verificarVPN = "";


    /**
     * The reset values match the field initializers (for example numPagos 110, satoshi 120,
     * conteoAtras 100000, clicksDia 35). Server configuration, ad identifiers, credentials and
     * code arrays are left unchanged.
     */
    public static void DatosPredeterminados() {
        datos = false;
        nick = "";
        codigoReferido = "";
        numPagos = 110;
        anuncioEn = 0;
        videoEn = 0;
        var1 = 52;
        satoshi = 120;
        anuncios = 0;
        videos = 0;
        conteoAtras = 100000;
        clicksDia = 35;
        numVecesSinAnunciosOVideo = 0;
        videoVisto = "false";
        codigosUsados = "";
        // clear() empties the existing list objects instead of replacing them, so code that
        // already holds a reference to misPagos or referidos sees them empty.
        misPagos.clear();
        referidos.clear();
    }

    public static String getHost() {
        return host;
    }

    public static void setHost(String host) {
        Datos.host = host;
    }

    public static int getAnuncioEn() {
        return anuncioEn;
    }

    public static void setAnuncioEn(int anuncioEn) {
        Datos.anuncioEn = anuncioEn;
    }

    public static int getVideoEn() {
        return videoEn;
    }

    public static void setVideoEn(int videoEn) {
        Datos.videoEn = videoEn;
    }

    public static int getNumVecesSinAnunciosOVideo() {
        return numVecesSinAnunciosOVideo;
    }

    public static void setNumVecesSinAnunciosOVideo(int numVecesSinAnunciosOVideo) {
        Datos.numVecesSinAnunciosOVideo = numVecesSinAnunciosOVideo;
    }

    public static int getVar1() {
        return var1;
    }

    public static void setVar1(int var1) {
        Datos.var1 = var1;
    }

    public static int getSatoshi() {
        return satoshi;
    }

    public static void setSatoshi(int satoshi) {
        Datos.satoshi = satoshi;
    }

    public static int getAnuncios() {
        return anuncios;
    }

    public static void setAnuncios(int anuncios) {
        Datos.anuncios = anuncios;
    }

    public static int getVideos() {
        return videos;
    }

    public static void setVideos(int videos) {
        Datos.videos = videos;
    }

    public static int getConteoAtras() {
        return conteoAtras;
    }

    public static void setConteoAtras(int conteoAtras) {
        Datos.conteoAtras = conteoAtras;
    }

    public static int getClicksDia() {
        return clicksDia;
    }

    public static void setClicksDia(int clicksDia) {
        Datos.clicksDia = clicksDia;
    }

    public static double getMinimoACobrar() {
        return minimoACobrar;
    }

    public static void setMinimoACobrar(double minimoACobrar) {
        Datos.minimoACobrar = minimoACobrar;
    }

    public static String getNick() {
        return nick;
    }

    public static void setNick(String nick) {
        Datos.nick = nick;
    }

    public static String getPass() {
        return pass;
    }

    public static void setPass(String pass) {
        Datos.pass = pass;
    }

    public static String getCodigoReferido() {
        return codigoReferido;
    }

    public static void setCodigoReferido(String codigoReferido) {
        Datos.codigoReferido = codigoReferido;
    }

    public static int getNumPagos() {
        return numPagos;
    }

    public static void setNumPagos(int numPagos) {
        Datos.numPagos = numPagos;
    }

    public static int getMaxPorDia() {
        return maxPorDia;
    }

    public static void setMaxPorDia(int maxPorDia) {
        Datos.maxPorDia = maxPorDia;
    }

    public static int getGuardarEnNubeCada() {
        return guardarEnNubeCada;
    }

    public static void setGuardarEnNubeCada(int guardarEnNubeCada) {
        Datos.guardarEnNubeCada = guardarEnNubeCada;
    }

    public static String getFecha() {
        return fecha;
    }

    public static void setFecha(String fecha) {
        Datos.fecha = fecha;
    }

    public static int getHorasAEsperar() {
        return horasAEsperar;
    }

    public static void setHorasAEsperar(int horasAEsperar) {
        Datos.horasAEsperar = horasAEsperar;
    }

    public static String getFechaActual() {
        return fechaActual;
    }

    public static void setFechaActual(String fechaActual) {
        Datos.fechaActual = fechaActual;
    }

    public static String getVideoVisto() {
        return videoVisto;
    }

    public static void setVideoVisto(String videoVisto) {
        Datos.videoVisto = videoVisto;
    }

    public static int getTiempoAAcortar() {
        return tiempoAAcortar;
    }

    public static void setTiempoAAcortar(int tiempoAAcortar) {
        Datos.tiempoAAcortar = tiempoAAcortar;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into the returned array changes the
     * shared state; the setter likewise keeps the caller's array.
     */
    public static String[] getCodigo() {
        return codigo;
    }

    public static void setCodigo(String[] codigo) {
        Datos.codigo = codigo;
    }

    public static int[] getValorCodigos() {
        return valorCodigos;
    }

    public static void setValorCodigos(int[] valorCodigos) {
        Datos.valorCodigos = valorCodigos;
    }

    public static String[] getDisponibilidad() {
        return disponibilidad;
    }

    public static void setDisponibilidad(String[] disponibilidad) {
        Datos.disponibilidad = disponibilidad;
    }

    /**
     * Read by CodigosUsadosActivity, which treats the value as comma-separated entries and skips
     * empty ones.
     */
    public static String getCodigosUsados() {
        return codigosUsados;
    }

    public static void setCodigosUsados(String codigosUsados) {
        Datos.codigosUsados = codigosUsados;
    }

    public static String[] getVersionCod() {
        return versionCod;
    }

    public static void setVersionCod(String[] versionCod) {
        Datos.versionCod = versionCod;
    }

    public static int getMinVideo() {
        return minVideo;
    }

    public static void setMinVideo(int minVideo) {
        Datos.minVideo = minVideo;
    }

    public static int getMaxVideo() {
        return maxVideo;
    }

    public static void setMaxVideo(int maxVideo) {
        Datos.maxVideo = maxVideo;
    }

    public static int getMinAnuncio() {
        return minAnuncio;
    }

    public static void setMinAnuncio(int minAnuncio) {
        Datos.minAnuncio = minAnuncio;
    }

    public static int getMaxAnuncio() {
        return maxAnuncio;
    }

    public static void setMaxAnuncio(int maxAnuncio) {
        Datos.maxAnuncio = maxAnuncio;
    }

    public static String[] getUsuariosCod() {
        return usuariosCod;
    }

    public static void setUsuariosCod(String[] usuariosCod) {
        Datos.usuariosCod = usuariosCod;
    }

    /**
     * Private, starts at 0, and is not reset by DatosPredeterminados.
     */
    public static int getPushXCadaCaptcha() {
        return pushXCadaCaptcha;
    }

    public static void setPushXCadaCaptcha(int pushXCadaCaptcha) {
        Datos.pushXCadaCaptcha = pushXCadaCaptcha;
    }
}
