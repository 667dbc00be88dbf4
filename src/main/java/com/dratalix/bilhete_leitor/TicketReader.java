/*
 * Runs a full-screen dialog that validates scanned ticket codes one at a time through
 * app.reader.TicketReader and counts this device's records. Construction wires the views, shows
 * the idle screen and starts a background Room query whose row count for the device serial seeds
 * the counter. Each accepted Enter press runs a read off the main thread, and handler brings the
 * outcome back to show a green or red screen, then the idle screen after a delay. showDialog
 * answers Flutter at once, so reads never report back through the channel.
 */
package com.dratalix.bilhete_leitor;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.room.Room;

import com.dratalix.bilhete_leitor.database.AppDatabase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import app.database.IngressoDao;

import io.flutter.plugin.common.MethodChannel;

public class TicketReader {
    String serial;
    Handler handler;
    app.reader.TicketReader reader;
    MethodChannel.Result result;
    int attempts = 0;
    int status = 0;
    CompletableFuture<Boolean> confirmaLeitura;
    Map params;
    Dialog dialog;
    ProgressBar progressBar;
    ImageView icon;
    LinearLayout background;
    ImageView exitButton;
    LinearLayout countLayout;
    TextView countText;
    TextView dateText;
    EditText codeInput;
    TextView serialText;
    TextView infoText;
    /**
     * True only on the idle screen: it is cleared when a read starts and set again by resetScreen
     * after the result screen, so a scan made in between is dropped.
     */
    Boolean ready;

    public TicketReader(Context context, MethodChannel.Result result, Map params) {
        this.result = result;

        serial = Build.SERIAL;

        // A Handler made with no looper argument binds to the constructing thread's looper;
        // background results come back through it, so the views are changed only on that thread.
        handler = new Handler();

        this.reader = new app.reader.TicketReader(context, serial);
        this.params = params;

        dialog = new Dialog(context, android.R.style.Theme_Material_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.screen);

        progressBar = dialog.findViewById(R.id.progressBar);
        icon = dialog.findViewById(R.id.icon);

        background = dialog.findViewById(R.id.fundo);
        exitButton = dialog.findViewById(R.id.sair);
        countLayout = dialog.findViewById(R.id.count);
        infoText = dialog.findViewById(R.id.info);
        countText = dialog.findViewById(R.id.qty);
        dateText = dialog.findViewById(R.id.date);
        codeInput = dialog.findViewById(R.id.code);
        serialText = dialog.findViewById(R.id.serial);
        serialText.setVisibility(View.GONE);
        background.setBackgroundResource(R.drawable.back_blue);

        prepareInput();
        showIdle();

        loadRecords(context);

        exitButton.setOnClickListener(this::closeDialog);

        ready = true;

        codeInput.setOnKeyListener((view, keyCode, keyEvent) -> {
            // Every event but Enter's key-down passes through, so the scanner's keys type the code;
            // Enter's key-down is consumed and may start a read.
            if(keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) return false;
            String code = String.valueOf(codeInput.getText());
            // The field is cleared before the checks, so a code dropped while busy does not join
            // the characters of the next scan.
            codeInput.setText("");

            if(!code.isEmpty() && ready) {
                infoText.setText("REALIZANDO LEITURA...");
                icon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ready = false;
                startRead(context, code);
            }
            return true;
        });
    }

    void showDialog() {
        dialog.show();
        // A channel reply may be sent only once, and it goes out right after the dialog shows, so
        // the Dart caller does not wait for any read.
        result.success(false);
    }

    private void prepareInput() {
        // TYPE_NULL keeps the soft keyboard away, while the focused field still receives the
        // scanner's key events.
        codeInput.setInputType(InputType.TYPE_NULL);
        codeInput.requestFocus();
    }

    private void startRead(Context context, String code) {
        String server = (String) params.get("ipAddress");
        String checkOnline = (String) params.get("checkOnline");
        // supplyAsync without an executor runs the read on the common ForkJoin pool, which keeps
        // the ticket processing off the main thread.
        confirmaLeitura = CompletableFuture.supplyAsync(() -> this.readTicket(code, server, checkOnline));
        confirmaLeitura.exceptionally(TicketReader::ignoreReadError).thenAccept(this::postResult);
    }

    // A read that throws gives a null result, which onReadResult shows as the error screen.
    private static Boolean ignoreReadError(Throwable throwable){
        return null;
    }

    private void postResult(Boolean resultado){
        handler.post(() -> this.onReadResult(resultado));
    }

    private void onReadResult(Boolean readResultado) {
        try {
            progressBar.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);

            // Unboxing a null result throws NullPointerException, and the catch below turns that
            // into the error screen with a fixed message.
            if (!readResultado) {
                showResult(R.drawable.cancel_img, R.drawable.back_red, 2500);
            } else {
                // The counter text is parsed and bumped, e.g. "4" becomes "5"; text that is not an
                // integer throws and also lands in the catch.
                int qty = Integer.parseInt(countText.getText().toString()) + 1;
                countText.setText(String.valueOf(qty));
                showResult(R.drawable.joyful, R.drawable.back_green, 1500);
            }
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);

            reader.setReadingDate("");
            dateText.setText("");
            reader.setMessage("ERRO AO REALIZAR LEITURA. TENTE NOVAMENTE.");
            showResult(R.drawable.cancel_img, R.drawable.back_red, 2500);
        }
    }

    private Boolean readTicket(String code, String host, String checkOnline) {
        return reader.processTicket(code, host, checkOnline);
    }

    private void showIdle(){
        countLayout.setVisibility(View.VISIBLE);
        serialText.setVisibility(View.GONE);
        exitButton.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.scan);
        serialText.setText("ID: " + serial);
        dateText.setText("");
        infoText.setText(R.string.waiting_scanning);
        background.setBackgroundResource(R.drawable.back_blue);
    }

    private void showResult(int resIcon, int resBack, int time){
        countLayout.setVisibility(View.GONE);
        serialText.setVisibility(View.GONE);
        icon.setImageResource(resIcon);
        exitButton.setVisibility(View.GONE);
        infoText.setText(reader.getMessage());

        if(!reader.getReadingDate().isEmpty()) dateText.setText(reader.getFormattedDate());

        background.setBackgroundResource(resBack);

        // After 1500 ms on success or 2500 ms on failure, resetScreen returns to the idle screen
        // and accepts scans again.
        handler.postDelayed(this::resetScreen, time /* milliseconds*/);
    }

    private void resetScreen(){
        showIdle();
        ready = true;
    }

    private void loadRecords(Context context) {
        AppDatabase database = Room
                .databaseBuilder(context, AppDatabase.class, "bilhete_premium_leitor.db").build();
        IngressoDao ingressoDao = database.getIngressoDao();
        // whenComplete closes the database whether the query succeeded or failed, and it passes
        // the same outcome on, so thenAccept updates the counter only on success. exceptionally
        // then ends a failed chain, leaving the counter text as the layout set it.
        CompletableFuture.supplyAsync(() -> this.queryRecords(ingressoDao))
                .whenComplete((tickets, error) -> database.close())
                .thenAccept(this::postCount)
                .exceptionally(TicketReader::ignoreLoadError);
    }

    private static Void ignoreLoadError(Throwable throwable){
        return null;
    }

    private List queryRecords(IngressoDao ingressoDao){
        return ingressoDao.findBySerial(serial);
    }

    private void postCount(List tickets){
        handler.post(() -> this.updateCount(tickets));
    }

    private void updateCount(List tickets){
        countText.setText(String.valueOf(tickets.size()));
    }

    /**
     * The exit button is hidden on the result screen, so the dialog can be dismissed only from the
     * idle screen or while a read is pending.
     */
    private void closeDialog(View arg) {
        dialog.dismiss();
    }
}
