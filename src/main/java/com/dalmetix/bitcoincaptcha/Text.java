/*
 * Holds every user-facing message as a public static String and fills them in one of two
 * languages: Español loads Spanish text and Ingles loads English text. Each loader assigns every
 * field, so calling one replaces the whole set, and the last call wins until another runs. Until
 * either runs, each field keeps its empty-string initial value. Both loaders read the currency and
 * app names from Android string resources through the Context they receive. They splice those
 * names into a few messages, freezing the values at the moment of the call.
 */
package com.dalmetix.bitcoincaptcha;

import android.content.Context;

/**
 * Has no instances or instance state, and all access goes through the static fields. The strings
 * are therefore shared by the whole process and change for every reader whenever a loader runs.
 */
public class Text {
    /**
     * Many entries are fragments rather than whole sentences. They carry leading or trailing
     * spaces or a closing colon so that a number, amount, email or version can be placed between
     * them. A field renamed or removed here must also be changed in both loaders, or they stop
     * compiling.
     */
    public static String idioma = "",maximoPorDia = "",errorObteniendoDatos = "",noCerrarVideos="",satoshiMinimos = "",satoshiMinimos1 = "",
            sinConexion= "",revisar="",reitentar="",salir="",disculpaMolestias="",inconsistencia="",inconsistenciasText="",continuar="",
            noSePudoGuardar="",requerirPago="",repetirCorreo="",cantidad="",cantidadTengo="",errorCorreos="",alerta="",estasSeguroEmail="",estasSeguroEmail1="",
            cambiar="",felicitaciones ="",datosCanjeo ="",datosCanjeo1 ="", actualizar="", nuevaVersion="", mantenimiento = "", contraseña = "",
            repetirContraseña ="", ingresar = "", recordarme = "", registrarme= "", codigo="",completar="",contraseñasNoCoinciden="",nickExiste="",
            usuarioOPassInc="",referidoNoExiste="", tamanoNick="",tamanoPass="",cerrarSesion="",masSatoshi="",referir1="", referir2="",referir3="",referir4="",infoEsperar="" ,
            permisoUbicacion="",tituloNotificacionTiempo="",textoNotificacionTiempo="",permisos="",importanciaPermisos="",adelantarTiempoTitulo="",
            adelantarTiempoTexto="",minutos="",botonCodigoReferido="",botonCodigoPromocional="",codigoPromocionalInfo="",codigoPromocionalIncorrecto="",
            codigoPromocionalCorrecto="",codigoNoDisponible="",codigoPromocionalUsado="",noVideoIntentaEnUnMomento="",servidorNoResponde="",
            codigoVersion="",debesActualizar="",masTarde="",codigoExclusivo="",recomendacionActualizacion="",donar="",donar1="",donar2="",codigosUsadosTitulo="",
            nuevosReferidos="",misReferidos="", cargandoAuncio="",esEmulador="",cuentaDesactivada = "",eresHumano = "",correoErroneo = "",seleccionarWallet = "" ,
            asociacionGoogle = "" ,errorAsociandoGoogle = "" ,alertaAsociacion = "" ,cuentaYaAsociada = "" , misPagos = "" , nuestrasApps = "",
            infoUSDBTC = "",infoUSDBTC1="",infoUSDBTC2="",infoBTC="",hoy="",DebesSeleccionarWallet="",sinAnuncios1="",retirar="",
            recuerdaVideoFinal="",infoSato1 = "",infoSato2 = "",infoSato3 = "",infoSato4 = "",errorObteniendoPush = "",errorObteniendoPushText = "",
            informarError = "",alertaHack = "",alertaHackText = "",alertaHackComen = "",textoVPN = "",informacionFechaPago = "",registro = "";

    /**
     * Loads the Spanish set. The Context must be non-null, since getString is called on it for
     * moneda1, app_name and moneda3. Those lookups use whatever resource configuration the Context
     * carries, so the spliced names can follow that configuration while the surrounding text stays
     * fixed Spanish.
     */
    public static void Español(Context c){
        // Records which loader ran last: the lowercase word español here and ingles in the English
        // loader. Any comparison against it must match these exact spellings, including the
        // accent.
        idioma = "español";
        // The figure 1500 is a literal inside the message; nothing in this class computes it.
        maximoPorDia = "Maximo de clicks por dia. (1500)";
        errorObteniendoDatos = "Error obteniendo datos";
        noCerrarVideos = "No cierres los videos para tener mas PUSH";
        // satoshiMinimos and satoshiMinimos1 are the two sides of a minimum-balance message. The
        // first ends with a space so an amount can follow, and the second supplies the USD unit.
        // Joined directly around an amount of 5, they read Debes tener minimo 5USD.
        satoshiMinimos = "Debes tener minimo ";
        satoshiMinimos1 =  "USD";
        sinConexion = "Sin Conexion";
        revisar = "Por favor revisa tu conexion a internet";
        reitentar = "Reintentar";
        // salir labels the single button of the maintenance dialog in Ventanas.
        salir = "Salir";
        disculpaMolestias = "Disculpa las molestias ocasionadas, hay un problema con el servidor";
        inconsistencia = "Inconsistencia";
        // The currency name is concatenated at load time, so for a moneda1 resource of X the
        // message reads ...obtencion de los X, Si no hiciste... A later change to that resource is
        // not seen until a loader runs again.
        inconsistenciasText = "Nuestro sistema detecta algunas inconsistencias en la obtencion de los " +  c.getString(R.string.moneda1) + ", " +
                "Si no hiciste nada irregular no tienes de que preocuparte, tal vez sea un error.";
        continuar = "Continuar";
        noSePudoGuardar = "No se pudo guardar la informacion, Porfavor Intenta de nuevo";
        requerirPago = "Requerir Pago";
        // Ends in a space, leaving room for a word to follow it.
        repetirCorreo = "Repetir ";
        cantidad = "Cantidad Minima:";
        cantidadTengo = "Mis USD:";
        errorCorreos = "Por favor verifica los correos electrónicos, no coinciden";
        alerta = "Alerta";
        // estasSeguroEmail, an amount, estasSeguroEmail1 and an address form one confirmation.
        // With 2 and a@b, the joined text is Estas seguro que quieres enviar 2USD al correo: a@b.
        estasSeguroEmail = "Estas seguro que quieres enviar ";
        estasSeguroEmail1 = "USD al correo: ";
        cambiar ="Cambiar";
        felicitaciones ="Felicitaciones!";
        // Ends with a comma and a space so that datosCanjeo1 can follow it as the second half of
        // one sentence.
        datosCanjeo ="Has canjeado Correctamente, ";
        datosCanjeo1 ="ahora debes esperar que se verifique la informacion. :D";
        actualizar = "Actualizar";
        nuevaVersion = "Hay una nueva versión disponible en la Google Play Store, Por favor Actualízala";
        // Ventanas.ventanaMantenimiento uses this as the body of its dialog. A loader must
        // therefore run before that dialog opens, or the dialog shows an empty message and an
        // empty button label.
        mantenimiento = "El servidor se encuentra en mantenimiento, intenta entrar mas tarde, Disculpa las molestias ocasionadas. Muchas gracias";
        contraseña = "Contraseña";
        repetirContraseña = "Repetir Contraseña:";
        ingresar = "Ingresar";
        recordarme = "Recuerdame";
        registrarme = "Registrarse";
        codigo = "Codigo Referido: (Opcional)";
        completar = "Por favor complete los campos requeridos";
        contraseñasNoCoinciden = "Las contraseñas no coinciden";
        nickExiste = "Este nick ya existe";
        usuarioOPassInc = "Usuario o contraseña incorrecto";
        referidoNoExiste = "Este codigo de referido no existe";
        // The 4 to 20 character ranges appear only as text here; nothing in this class enforces
        // them.
        tamanoNick = "El Nick debe tener entre 4 y 20 caracteres";
        tamanoPass = "La contraseña debe tener entre 4 y 20 caracteres";
        cerrarSesion = "Cerrar Sesion";
        // Built at load time from the moneda1 resource; with a resource value of X it becomes
        // ¿Quieres mas X?.
        masSatoshi = "¿Quieres mas " + c.getString(R.string.moneda1) + "?";
        // Ends with a colon and a space so the user's referral code can follow.
        referir1 = "Puedes referir a tus amigos con tu codigo de referido: ";
        // referir2, referir3 and referir4 wrap two numbers. referir2 ends with a space before the
        // amount friends must accumulate, referir3 has spaces on both sides of the reward, and
        // referir4 starts with a space. With 1000 and 100, the joined text ends ...acumulen 1000
        // PUSH tu ganaras 100 PUSH completamente gratis. The 500 PUSH figure is a literal.
        referir2 = "Tus amigos ganaran inmediatamente 500 PUSH y luego cuando tus amigos acumulen ";
        referir3 = " PUSH tu ganaras ";
        referir4 = " PUSH completamente gratis.";
        infoEsperar = "Debes esperar este tiempo para poder seguir ganando más " + c.getString(R.string.moneda1) + "." ;
        permisoUbicacion = "Este permiso es sólo para mejorar la experiencia con los anuncios.";
        tituloNotificacionTiempo = "El tiempo ha acabado";
        textoNotificacionTiempo = "¿Que esperas? Ingresa ahora.";
        permisos = "Permisos";
        importanciaPermisos = "Para nosotros es muy importante los siguientes permisos, para el correcto uso de la aplicacion deberias aceptarlos. Gracias :D";
        adelantarTiempoTitulo = "Adelantar el tiempo";
        adelantarTiempoTexto = "Observa un vídeo corto y adelanta el tiempo. Recuerda: Debes ver todo el video para adelantar el tiempo. ";
        // The leading space lets it follow a number directly, so 5 followed by it reads 5 minutos.
        minutos =" minutos";
        botonCodigoReferido = "Codigo Referido";
        botonCodigoPromocional = "Codigo Promocional";
        codigoPromocionalInfo = "Estos códigos los podrás encontrar en diferentes partes: en facebook, la play store, entre los anuncios que salen en la aplicacion. Debes estar muy pendiente de los anuncios porque entre algunos hay codigos promocionales.";
        codigoPromocionalIncorrecto = "Codigo incorrecto";
        // This field and codigoVersion end with a colon and a space so the prize or the required
        // version can be appended.
        codigoPromocionalCorrecto = "Felicitaciones, Acabas de ganar: ";
        codigoNoDisponible = "Este codigo ya no esta disponible :c";
        codigoPromocionalUsado = "Ups. Ya usaste este codigo";
        noVideoIntentaEnUnMomento = "En el momento no hay videos disponibles, intenta en un momento";
        servidorNoResponde = "Por favor revisa tu conexión a internet, si esta bien tal vez el servidor no responde. Porfavor Intenta en un momento. Gracias y disculpa los inconvenientes.";
        codigoVersion = "Este codigo es exclusivo para las personas con la version: ";
        masTarde = "Más tarde";
        codigoExclusivo = "Código exclusivo";
        debesActualizar = "Debes actualizar la app.";
        // app_name is read from resources here and in donar1, infoSato1 and infoSato4, so renaming
        // the app resource changes all four messages on the next load.
        recomendacionActualizacion = "Recuerda que puede pasar un momento antes que aparezca la actualización en la Play Store. Recomendamos no desinstalar " + c.getString(R.string.app_name) + ".";
        donar = "Donar";
        donar1 = "Deseas donar a " + c.getString(R.string.app_name) + "? Recibimos el importe que quieras donar. Anímate :)";
        donar2 = "Si prefieres puedes donarnos desde Coinbase o Xapo, este no te cobrara comisión por donarnos.";
        codigosUsadosTitulo = "Códigos promocionales Usados";
        // Contains an embedded newline, so the text shows on two lines, with the earned amount
        // expected after the final colon and space.
        nuevosReferidos = "Nuevo(s) Referido(s)\nHas ganado: ";
        misReferidos = "Mis Referidos";
        cargandoAuncio = "Cargando Anuncio";
        // esEmulador, cuentaDesactivada and alertaHackText embed \n line breaks. These put the
        // contact address on its own line or before a follow-up prompt.
        esEmulador = "Esta aplicación no se puede ejecutar en un emulador Android. Si cree que se trata de un error escríbenos en nuestra página de Facebook.\nfb.example/apppage/\nMuchas gracias.";
        cuentaDesactivada = "Esta cuenta ha sido deshabilitada. Si crees que fue un error, escribenos en Facebook.\nfb.example/apppage/";
        eresHumano = "¿Computador o Humano?";
        correoErroneo = "El correo electronico debe contener una @, Por favor verifique su correo electronico asociado con su wallet.";
        seleccionarWallet = "Selecciona tu Wallet:";
        asociacionGoogle = "Has asociado tu cuenta de Google con exito. Accede desde el boton de Google :D";
        errorAsociandoGoogle = "Esta cuenta de google ya se encuentra asociado con otra cuenta.";
        alertaAsociacion = "Nuestro sistema de inicio ha cambiado. Debes asociar una cuenta de Google Para seguir usando la aplicación. Ya no tendras que recordar largas contraseñas :D Recuerda que cuando asocies tu cuenta debes ingresar con el boton de Google. :)";
        cuentaYaAsociada = "Ya asociaste tu cuenta de Google. Ahora debes ingresar desde el boton de Google :D";
        misPagos = "Mis Pagos";
        nuestrasApps = "Nuestras Apps";
        // infoUSDBTC, infoUSDBTC1 and infoUSDBTC2 form a three-part rate notice around two values.
        // infoUSDBTC ends with a space, infoUSDBTC1 begins with the moneda3 name and ends with a
        // colon and space, and infoUSDBTC2 begins with the USD unit.
        infoUSDBTC = "En este momento ";
        infoUSDBTC1 = c.getString(R.string.moneda3) + ". Te enviaremos: ";
        infoUSDBTC2 = "USD y los " + c.getString(R.string.moneda3) + " pueden variar depende del valor de este en el momento del pago.";
        // moneda1 appears twice, once in parentheses at the start and once at the end. Both
        // occurrences come from the same resource value read in this call.
        infoBTC = "(" + c.getString(R.string.moneda1) + ") Calculado en tiempo real, depende del precio del " + c.getString(R.string.moneda1);
        hoy = "Hoy";
        DebesSeleccionarWallet = "Debes seleccionar una Wallet";
        // The two literals are joined with +. The \n at the end of one and the \n at the start of
        // the other together leave a blank line before the last sentence.
        infoSato1 = c.getString(R.string.app_name) + " es una aplicación con la cual podrás ganar BITCOINS totalmente GRATIS tan solo resolviendo captchas muy sencillos.\n" +
                "\nCada que resuelvas Captchas ganas PUSH.";
        infoSato2 = "También puedes ganar invitando a tus amigos.";
        infoSato3 = "Tienes varios Captchas cada cierto tiempo";
        infoSato4 = c.getString(R.string.app_name) + " paga. Puedes encontrar pruebas de pago, códigos promocionales, puedes hacer quejas o sugerencias y estar informado de la aplicación en nuestra pagina de Facebook.";
        errorObteniendoPush = "Error obtención de PUSH";
        // Ends with a newline and a prompt for an optional comment, so that label sits on its own
        // line.
        errorObteniendoPushText = "Se informara de un posible error en la obtencion de los PUSH, Si no hiciste nada mal no tienes de que preocuparte. Disculpa los inconvenientes.\nIngresar Comentario (Opcional)";
        informarError = "Informar error";
        alertaHack = "Sistema detecta infracción";
        alertaHackText = "Nuestro sistema ha detectado una infracción. Esta cuenta sera suspendida, Si crees que se trata de un error puedes escribirnos en Facebook: fb.example/apppage/\nComentarios adicionales:";
        alertaHackComen = "Escribe un comentario para enviar el informe";
        sinAnuncios1 = "Ups, vas muy rapido. Espera un momento para continuar ganando.";
        retirar = "Retirar";
        recuerdaVideoFinal = "Recuerda ver el vídeo hasta el final para ganar los PUSH";
        // This field and esEmulador are only messages; this class performs no VPN or emulator
        // detection.
        textoVPN = "Se ha detectado una conexion VPN. Para usar esta aplicacion no puedes tener conexiones VPN activadas.";
        informacionFechaPago = "Luego de solicitar un pago, este puede tardar hasta el próximo sábado desde el día que haces la solicitud.";
        // A new field needs an assignment in both loaders. Otherwise, after switching, it keeps
        // whatever the other loader last put there.
        registro = "En el momento estan deshabilitados los registros. Estamos resolviendo algunos inconvenientes.";
    }

    /**
     * Loads the English set, mirroring Español field by field with the same Context requirement.
     * Only the message text and idioma differ, and the same resources are spliced into the same
     * fields.
     */
    public static void Ingles(Context c){
        idioma = "ingles";
        maximoPorDia = "Maximum clicks per day";
        errorObteniendoDatos = "Error getting data";
        noCerrarVideos = "Do not close the videos to have more PUSH";
        satoshiMinimos = "You must have at least ";
        satoshiMinimos1 =  "USD";
        sinConexion = "Disconnected";
        revisar = "Please check your internet connection";
        reitentar = "Retry";
        salir = "Exit";
        disculpaMolestias = "Sorry for the inconvenience, there is a problem with the server";
        inconsistencia = "Inconsistency";
        inconsistenciasText = "Our system detects some inconsistencies in obtaining the " +  c.getString(R.string.moneda1) + ", " +
                "If you did not do anything irregular you do not have to worry, maybe it is a mistake.";
        continuar = "Continue";
        noSePudoGuardar = "Could not save information, Please try again";
        requerirPago = "Require Payment";
        repetirCorreo = "Repeat ";
        cantidad = "Minimum Amount:";
        cantidadTengo = "My USD:";
        errorCorreos = "Please check emails, do not match";
        alerta = "Alert";
        estasSeguroEmail = "Are you sure you want to send ";
        estasSeguroEmail1 = "USD to the email: ";
        cambiar ="Change";
        felicitaciones ="Congratulations!";
        datosCanjeo ="You have successfully redeemed, ";
        datosCanjeo1 ="now you must wait for the information to be verified. :D";
        actualizar = "Update";
        nuevaVersion = "There is a new version available in the Google Play Store, please update it";
        mantenimiento = "The server is in maintenance, try to enter later, Sorry for the inconvenience caused. Thank you very much";
        contraseña = "Password: ";
        repetirContraseña = "Repeat Password:";
        ingresar = "Login";
        recordarme = "Remember me";
        registrarme = "Sign up";
        codigo = "Referred code: (Optional)";
        completar = "Please complete the required fields";
        contraseñasNoCoinciden = "Passwords do not match";
        nickExiste = "This nick already exists";
        usuarioOPassInc = "Incorrect user or password";
        referidoNoExiste = "This Referred code does not exist";
        tamanoNick = "Nick must be between 4 and 20 characters";
        tamanoPass = "Password must be between 4 and 20 characters";
        cerrarSesion = "Logout";
        masSatoshi = "Do you want more " + c.getString(R.string.moneda1) + "?";
        referir1 = "You can refer your friends with your Referred code:";
        referir2 = "Your friends will immediately gain 500 PUSH and then when your friends accumulate";
        referir3 = " PUSH you will earn ";
        referir4 = " PUSH completely free.";
        infoEsperar = "You must wait for this time to continue gaining more " + c.getString(R.string.moneda1) + "." ;
        permisoUbicacion = "This permission is only for improving the ad experience.";
        tituloNotificacionTiempo = "Time is over";
        textoNotificacionTiempo = "What are you waiting? Enter now.";
        permisos = "Permissions";
        importanciaPermisos = "For us it is very important the following permissions, for the correct use of the application you should accept them. Thanks :D";
        adelantarTiempoTitulo = "Advance Time";
        adelantarTiempoTexto = "Watch a short video and beat the time. Remember: You must watch all the video to advance the time. ";
        minutos =" minutes";
        botonCodigoReferido = "Referral code";
        botonCodigoPromocional = "Promotional code";
        codigoPromocionalInfo = "These codes can be found in different parts: on facebook, the play store, among the ads that come out in the application. You must be aware of the ads because some of them are promotional codes.";
        codigoPromocionalIncorrecto = "Sorry, Incorrect Code";
        codigoPromocionalCorrecto = "Congratulations, you win: ";
        codigoNoDisponible = "This code is no longer available :c";
        codigoPromocionalUsado = "Oops. You already used this code";
        noVideoIntentaEnUnMomento = "At the moment there are no videos available, try in a moment.";
        servidorNoResponde = "Please check your internet connection, if it is okay maybe the server will not respond. Please try in a moment. Thank you and sorry for the inconvenience.";
        codigoVersion = "This code is exclusive for people with the version: ";
        masTarde = "Later";
        codigoExclusivo = "Exclusive Code";
        debesActualizar = "You need to update the app.";
        recomendacionActualizacion = "Remember that it may be a moment before the update appears in the Play Store. We recommend that you do not uninstall " + c.getString(R.string.app_name) + ".";
        donar = "Donate";
        donar1 = "Do you want to donate to " + c.getString(R.string.app_name) + "? We receive any amount that you want to donate. Cheer up! :)";
        donar2 = "If you prefer you can donate from Coinbase or Xapo, this will not charge you for donating.";
        codigosUsadosTitulo = "Promotional codes Used";
        nuevosReferidos = "New Referred (s)\nYou've won: ";
        misReferidos = "My Referrals";
        cargandoAuncio = "Loading Ads";
        esEmulador = "This application can not run on an Android emulator. If you think this is an error write us on our Facebook page.\nfb.example/apppage/\nThank you very much.";
        cuentaDesactivada = "This account has been disabled. If you think it was a mistake, write us on Facebook.\nfb.example/apppage/";
        eresHumano = "Computer or Human?";
        correoErroneo = "The email must contain an @, Please verify your email associated with your wallet.";
        seleccionarWallet = "Select your Wallet:";
        asociacionGoogle = "You have successfully associated your Google Account. Access from the Google button: D";
        errorAsociandoGoogle = "This google account is already associated with another account.";
        alertaAsociacion = "Our startup system has changed. You must associate a Google account to continue using the application. You will no longer have to remember long passwords :D Remember that when you associate your account you must enter with the button of Google. :)";
        cuentaYaAsociada = "You already associated your Google account. Now you must enter from the Google button :D";
        misPagos = "My Payments";
        nuestrasApps = "Our Apps";
        infoUSDBTC = "At this time ";
        infoUSDBTC1 = c.getString(R.string.moneda3) + ". We will send you: ";
        infoUSDBTC2 = "USD and " + c.getString(R.string.moneda3) + " can vary depending on the value of this at the time of payment.";
        infoBTC = "(" + c.getString(R.string.moneda1) + ") Calculated in real time, depends on the price of the " + c.getString(R.string.moneda1);
        hoy = "Today";
        DebesSeleccionarWallet = "You must select a Wallet";
        infoSato1 = c.getString(R.string.app_name) + "  is an application with which you can win BITCOINS totally FREE only solving very simple captchas.\n" +
                "\nEach that solves Captchas you gain PUSH.";
        infoSato2 = "You can also win by inviting your friends.";
        infoSato3 = "You have several Captchas from time to time";
        infoSato4 = c.getString(R.string.app_name) + " pays. You can find proof of payment, promotional codes, you can make complaints or suggestions and be informed of the application on our Facebook page.";
        errorObteniendoPush = "Error obtaining PUSH";
        errorObteniendoPushText = "It will report a possible error in obtaining the PUSH, If you did not do anything wrong you do not have to worry. Excuse the inconvenience.\nEnter Comment (Optional)";
        informarError = "Report error";
        alertaHack = "System detected violation";
        alertaHackText = "Our system has detected a violation. This account will be suspended, If you think it is an error you can write us on Facebook: fb.example/apppage/\nAdditional comments:";
        alertaHackComen = "Write a comment to send the report";
        sinAnuncios1 = "Oops, you go very fast. Wait a moment to continue winning.";
        retirar = "Withdraw";
        recuerdaVideoFinal = "Remember watch the video until the end to win the PUSH";
        textoVPN = "A VPN connection was detected. To use this application you can not have VPN connections activated.";
        informacionFechaPago = "After requesting a payment, it may take until next Saturday from the day you make the request.";
        registro = "At the moment the registers are disabled. We are solving some problems.";
    }
}
