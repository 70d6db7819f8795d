/*
 * Drives the payment screen from the main screen against the backend replacement and checks what
 * one payment request changes. A request is checked in a fixed order, then confirmed in a dialog,
 * then charged. After that the local balance and payment count change, a payment record is sent to
 * the backend, and the user's data is uploaded. Two outcomes are covered: a paid request whose
 * status starts with "PAY-", and a request left "PENDING".
 */
package com.dalmetix.bitcoincaptcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.Map;

public class PaymentTest extends WithBackend {
    /**
     * Opens the payment screen the way a user does, by clicking the withdraw button on the given
     * main screen, then settles so the screen has finished loading before any assertion reads it.
     */
    static PaymentActivity paymentScreen(MainActivity main) throws Exception {
        main.findViewById(R.id.bRetirar).performClick();
        PaymentActivity payment = App.open(main, PaymentActivity.class);
        App.settle();
        return payment;
    }

    /**
     * Picks a spinner position and types both email fields; the position decides which wallet name
     * ends up in the stored payment record.
     */
    static void fill(PaymentActivity payment, int wallet, String email1, String email2) {
        ((Spinner) payment.findViewById(R.id.spWallets)).setSelection(wallet);
        // Settles right after the selection, before either email field is filled.
        App.settle0();
        ((EditText) payment.findViewById(R.id.etEmail1)).setText(email1);
        ((EditText) payment.findViewById(R.id.etEmail2)).setText(email2);
    }

    @Test
    public void paymentRequestIsAnalysedChargedAndUploaded() throws Exception {
        MainActivity main = App.mainScreen("dave");
        // Sets the cloud-save interval to 5 before the captchas; the last assertion checks the
        // route of the last upload the backend received.
        Datos.setGuardarEnNubeCada(5);
        // Two captcha clicks before paying; this test ends at 35010 while the pending test, which
        // also pays 0.5 and skips them, ends at 35000.
        main.findViewById(R.id.bCaptcha).performClick();
        main.findViewById(R.id.bCaptcha).performClick();
        App.settle();
        PaymentActivity payment = paymentScreen(main);
        assertEquals("4.0010 USD", ((TextView) payment.findViewById(R.id.tvCantidadTengo1)).getText().toString());
        assertTrue(((TextView) payment.findViewById(R.id.tvBitcoinsMomento)).getText().toString().contains("0.5USD = 0.00001250"));
        // Position 1 is what makes the charged record below carry the first wallet name.
        fill(payment, 1, "dave@wallet.example", "dave@wallet.example");
        payment.findViewById(R.id.bRequest).performClick();
        // The confirmation text is built from the requested amount, 0.5, and the email that was
        // entered.
        assertEquals(Text.estasSeguroEmail + "0.5" + Text.estasSeguroEmail1 + "dave@wallet.example", App.dialogMessage());
        App.pressDialogOk();
        // The success dialog starts with the payment id that the backend returned, which is why
        // only the "PAY-" prefix is matched.
        App.waitUntil("the congratulation dialog", () -> App.dialogMessage() != null && App.dialogMessage().startsWith(Text.datosCanjeo + "PAY-"));
        // Every balance check in these tests subtracts 120 from getSatoshi(); after the charge
        // 35010 remains.
        assertEquals(35010, Datos.getSatoshi() - 120);
        assertEquals(111, Datos.getNumPagos());
        Map<String, String> charged = App.backend.payments.get(App.backend.payments.size() - 1);
        assertEquals("Coinbase", charged.get("wallet"));
        assertEquals("0.5", charged.get("valor"));
        assertTrue(charged.get("estado").startsWith("PAY-"));
        assertTrue(charged.get("info").startsWith("BIEN"));
        // The uploaded ranking field reads 45010 while the local balance check reads 35010, so
        // both values are asserted separately.
        assertEquals("45010", App.backend.users.get("dave").get("satoshiRanking"));
        assertEquals("insertUpdateUsuarioNuevo", App.backend.deviceData.get(App.backend.deviceData.size() - 1).get("route"));
    }

    @Test
    public void paymentRulesAndThePendingOutcome() throws Exception {
        // This user has too little balance. The minimum-amount toast comes before any wallet or
        // email check, and the screen finishes itself.
        MainActivity main = App.mainScreen("carl");
        PaymentActivity payment = paymentScreen(main);
        App.clickForToast(payment.findViewById(R.id.bRequest), Text.satoshiMinimos + "0.5" + Text.satoshiMinimos1);
        assertTrue(payment.isFinishing());

        main = App.mainScreen("dave");
        payment = paymentScreen(main);
        // A user with enough balance next hits the checks in order: no wallet selected, a
        // malformed email, then two emails that differ.
        App.clickForToast(payment.findViewById(R.id.bRequest), Text.DebesSeleccionarWallet);
        fill(payment, 2, "dave.example.com", "dave.example.com");
        App.clickForToast(payment.findViewById(R.id.bRequest), Text.correoErroneo);
        fill(payment, 2, "dave@example.com", "other@example.com");
        App.clickForToast(payment.findViewById(R.id.bRequest), Text.errorCorreos);
        fill(payment, 2, "dave@example.com", "dave@example.com");
        payment.findViewById(R.id.bRequest).performClick();
        App.pressDialogOk();
        // The pending outcome shows a fixed two-part message with no payment id, and the record
        // stored by the backend has status "PENDING".
        App.waitUntil("the congratulation dialog", () -> (Text.datosCanjeo + Text.datosCanjeo1).equals(App.dialogMessage()));
        assertEquals("Xapo", App.backend.payments.get(App.backend.payments.size() - 1).get("wallet"));
        assertEquals("PENDING", App.backend.payments.get(App.backend.payments.size() - 1).get("estado"));
        assertEquals(35000, Datos.getSatoshi() - 120);
    }
}
