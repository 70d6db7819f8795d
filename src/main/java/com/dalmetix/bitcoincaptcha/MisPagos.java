package com.dalmetix.bitcoincaptcha;

public class MisPagos
{
    public String
            fecha; //Fecha del pago
    public String
            num; //Numero del pago
    public String
            estado; //Estado del pago
    public String
            email; //Email al que se le pago
    public String
            wallet; //Wallet del destinatario

    public String
            valor; //Valor del pago

    public MisPagos(String fecha,String num,String estado,String email,String wallet,String valor)
    {
        this.fecha = fecha;
        this.num = num;
        this.estado = estado;
        this.email = email;
        this.wallet = wallet;
        this.valor = valor;
    }
}
