/*
 * Validates scanned ticket codes at an entry point and keeps the result of the last scan in
 * instance fields that the UI reads back through getters. The constructor opens the Room database
 * and caches the cancelled codes, the current event id and the active sector ids. processTicket
 * first rejects cancelled codes. It then has processEntry check for an earlier local scan and
 * parse the code, looks up the sector name, optionally confirms with a remote panel or a LAN host,
 * and stores accepted readings. Each call overwrites message, reading date, ticket code and
 * accepted, so the getters must be read after processTicket returns and before the next scan.
 */
package app.reader;

import android.content.Context;

import com.dratalix.bilhete_leitor.database.AppDatabase;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.database.Evento;
import app.database.Ingresso;
import app.database.IngressoDao;
import app.database.Setor;
import app.database.SetorDao;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.room.Room;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.Gson;

public class TicketReader {
    /**
     * Codes of locally cancelled tickets, filled once by the constructor; tickets cancelled later
     * are not seen until a new reader is built.
     */
    private List<String> cancelledCodes = new ArrayList<>();
    /**
     * Ids of active sectors as decimal strings, compared as text with the sector segment of a
     * code.
     */
    private List<String> allowedSectors = new ArrayList<>();
    /**
     * Id of the stored event; stays 0 when there is no event, and then only codes whose event
     * segment is exactly "0" pass the event check.
     */
    private int eventId = 0;

    String serial;
    private String sectorId = "0";
    private String sectorName = "";
    /**
     * Read position shared by successive readRun calls within one processEntry; reset to 0 before
     * each parse.
     */
    private int cursor = 0;

    /**
     * Used as a scratch variable while loading cancelled codes, then holds the Ingresso most
     * recently inserted by saveReading.
     */
    private Ingresso lastReading = new Ingresso();
    private Setor sector = new Setor();
    private int ticketId = 0;
    private String ticketCode = "";
    private String readingDate = "";
    private int status = 0;
    private int cancelled = 0;

    private String message = "INVÁLIDO";
    /**
     * Set on every processTicket call; when true, the remote status check replaces the LAN send.
     */
    private Boolean checkOnline = false;
    String host = "";
    String panelUrl = System.getProperty("panel.url", "https://tickets.example/painel/public/api/reader");


    /**
     * Letter-to-digit substitution for the ticket number part of a code; any letter outside these
     * ten makes the code invalid.
     */
    private Map<String, String> letterToDigit = new HashMap<String, String>(){{
            put("A", "0");
            put("T", "1");
            put("H", "2");
            put("F", "3");
            put("W", "4");
            put("B", "5");
            put("O", "6");
            put("Q", "7");
            put("J", "8");
            put("Z", "9");
    }};


    /**
     * Turns a check sum from 1 to 26 into its letter at index sum-1, so 1 is A and 26 is Z.
     */
    private List<String> alphabet = new ArrayList<String>() {{
        add("A"); add("B"); add("C"); add("D"); add("E"); add("F"); add("G"); add("H"); add("I"); add("J");
        add("K"); add("L"); add("M"); add("N"); add("O"); add("P"); add("Q"); add("R"); add("S"); add("T");
        add("U"); add("V"); add("W"); add("X"); add("Y"); add("Z");
    }};

    /**
     * Converts every letter of value with letterToDigit, reduces the digits with digitalRoot and
     * compares the letter at that position with checkDigit. Example: "TH" gives 1 and 2, sum 3,
     * alphabet index 2 is "C", so only "C" matches. An unmapped letter returns false at once. An
     * empty value, or one made only of "A", sums to 0; alphabet.get(-1) then throws and the catch
     * returns false.
     */
    private boolean matchesCheckDigit(String value, String checkDigit) {
        char[] chars = value.toCharArray();
        List<String> numbers = new ArrayList<>();

        try {
            for (int i = 0; i < chars.length; i++) {
                String letter = String.valueOf(chars[i]);

                if (letterToDigit.containsKey(letter)) {
                    String mappedValue = letterToDigit.get(letter) != null
                            ? letterToDigit.get(letter)
                            : "";

                    if (mappedValue.equals("")) {
                        return false;
                    }
                    numbers.add(mappedValue);
                } else {
                    return false;
                }
            }

            int calculatedCheckDigit = digitalRoot(numbers);
            return alphabet.get(calculatedCheckDigit - 1).equals(checkDigit);

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Appends characters from cursor while their digit-ness equals expectDigits, and leaves cursor
     * on the first character of the other kind so the next call starts there. Cursor is assigned
     * before the test, so a run that reaches the end leaves it on the last index, not one past it.
     * For "12A3THC" three calls give "12", "A" and "3", with cursor ending at 4.
     */
    private String readRun(String text, boolean expectDigits, boolean ignoreStartCheck) {
        char[] chars = text.toCharArray();
        StringBuilder sb = new StringBuilder();

        for (int i = cursor; i < chars.length; i++) {
            cursor = i;
            boolean isDigit = Character.isDigit(chars[i]);

            if (isDigit != expectDigits) break;
            sb.append(chars[i]);
        }

        return sb.toString();
    }

    private boolean containsDigit(String str) {
        return str.matches(".*\\d.*");
    }



    /**
     * Returns true only when the code was never stored locally, splits into event digits, a letter
     * type, sector digits, a letter-encoded ticket number and a final check letter, passes the
     * check digit, and matches an allowed sector and the current event. Every rejection sets
     * message before returning false.
     */
    private boolean processEntry(String text){
        IngressoDao ingressoDao = database.getIngressoDao();

        // The Room query runs on the common pool while this thread waits on get().
        CompletableFuture<Ingresso> completableFuture = CompletableFuture.supplyAsync(() ->  queryTicket(ingressoDao,text));


        try{
            Ingresso existingEntry =  completableFuture.get();

            if (existingEntry != null) {
                setMessage("ESSE INGRESSO JÁ FOI ESCANEADO");
                setTicketCode(text);

                // Reparses and reformats the stored date with parseFormat so readingDate shows the
                // earlier scan; a parse failure falls into the catch and still rejects.
                if(existingEntry.data != ""){
                    Date dateCreation = parseFormat.parse(existingEntry.data);
                    String formattedDateCreation = this.parseFormat.format(dateCreation);

                    setReadingDate(formattedDateCreation);
                }
                return false;
            }
        } catch (Exception e){
            // A failed lookup also rejects, without changing message.
            return false;
        }

        // Placeholder until the code parses; a rejection by check digit or by an unmapped letter
        // leaves ticketCode as "?".
        setTicketCode("?");
        cursor = 0;


        Map<String, String> segment = new HashMap<String, String>() {{
            put("event_id", "");
            put("type", "");
            put("sector_id", "");
            put("ticket_id", "");
        }};

        // A code shorter than three characters cannot hold the segments and the check letter.
        if (text.length() < 3) {
            setReadingDate("");
            setMessage("INGRESSO COM CÓDIGO INVÁLIDO");
            setTicketCode(text);

            return false;
        }


        segment.put("event_id", readRun(text, true, false));
        segment.put("type", readRun(text, false, false));

        String sectorIdValue = readRun(text, true, false);
        segment.put("sector_id", sectorIdValue);

        // sectorId is set before the remaining checks, so processTicket can look up the sector
        // name even for a rejected code.
        setSectorId(sectorIdValue);

        char[] chars = text.toCharArray();
        StringBuilder sb = new StringBuilder();

        // Everything from cursor up to, but not including, the last character is the ticket part,
        // and the last character is the check letter; "12A3THC" gives "TH" and "C".
        for (int i = cursor; i < chars.length - 1; i++) {
            sb.append(chars[i]);
        }

        String ticketValue = sb.toString();
        String checkDigit = String.valueOf(chars[chars.length - 1]);

        if (!matchesCheckDigit(ticketValue, checkDigit)) {
            setMessage("INGRESSO COM CÓDIGO INVÁLIDO");
            return false;
        }


        try{
            char[] ticketChars = ticketValue.toCharArray();
            StringBuilder ticketSb = new StringBuilder();

            // Translates each ticket letter to its digit, so "TH" becomes "12"; matchesCheckDigit
            // has already rejected unmapped letters, and this loop checks again.
            for (char c : ticketChars) {
                if (!letterToDigit.containsKey(String.valueOf(c))) {
                    setMessage("INGRESSO COM CÓDIGO INVÁLIDO");
                    return false;
                }
                ticketSb.append(letterToDigit.get(String.valueOf(c)) != null ? letterToDigit.get(String.valueOf(c)) : "");
            }

            segment.put("ticket_id", ticketSb.toString());
        } catch (Exception e){
            return false;
        }



        // An empty event or sector run, as when a code starts with a letter, fails here.
        if (!containsDigit(Objects.requireNonNull(segment.get("event_id"))) ||
                !containsDigit(Objects.requireNonNull(segment.get("sector_id"))) ||
                !containsDigit(Objects.requireNonNull(segment.get("ticket_id")))) {
            setMessage("INGRESSO COM CÓDIGO INVÁLIDO");
            return false;
        }


        try {
            // parseInt throws for a ticket number beyond the int range, and that is reported as an
            // invalid code.
            setTicketId(Integer.parseInt(segment.get("ticket_id" )));
            setTicketCode(text);

        } catch (Exception e) {
            setMessage("INGRESSO COM CÓDIGO INVÁLIDO");
            setTicketCode(text);

            return false;
        }

        // This local timestamp is kept for the sector and event rejections; acceptance replaces it
        // below.
        setReadingDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        if (!allowedSectors.contains(segment.get("sector_id"))) {
            setMessage("INGRESSO NÃO AUTORIZADO NESSA PORTARIA");

            return false;
        }

        // The event segment is compared as text, so a leading zero such as "012" does not match
        // event 12.
        if (!String.valueOf(eventId).equals(segment.get("event_id"))) {
            setMessage("INGRESSO NÃO PERTENCE AO EVENTO");

            return false;
        }

        setStatus(1);
        setCancelled(0);
        setMessage("ENTRADA PERMITIDA");

        // The accepted time is formatted at a fixed GMT-03:00 offset, whatever the device zone,
        // with a literal Z appended.
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'", new Locale("pt", "BR"));
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));
        String utcDate = utcFormat.format(new Date());

        setReadingDate(utcDate);


        return true;
    }


    Boolean accepted = false;

    AppDatabase database;
    IngressoDao ticketDao;
    SetorDao sectorDao;

    final android.os.Handler mainHandler;

    /**
     * Builds the database, binds the handler to the main looper, then loads the cancelled codes,
     * the event and the active sectors. All three loads block until they finish, so the reader is
     * ready for processTicket when the constructor returns.
     */
    public TicketReader(Context context, String serial) {
        database = Room.databaseBuilder(context, AppDatabase.class, "bilhete_premium_leitor.db")
                .build();

        database = Room.databaseBuilder(context, AppDatabase.class, "bilhete_premium_leitor.db")
                .fallbackToDestructiveMigration()
                .build();

        // Cria um Handler no thread principal
        mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

        accepted = false;
        ticketDao = database.getIngressoDao();
        sectorDao = database.getSetorDao();

        setSerial(serial);

        loadCancelledCodes();
        loadEvent();
        loadAllowedSectors();
    }

    private static Ingresso queryTicket(IngressoDao ticketDao, String text){
        return ticketDao.findByCode(text);
    }

    /**
     * Takes the event returned by getEvento; on null or on an error, eventId keeps its previous
     * value.
     */
    private void loadEvent() {
        CompletableFuture<Evento> completableFuture = CompletableFuture.supplyAsync(() -> database.getEventoDao().getEvento());

        try {
            Evento event =  completableFuture.get();

            if (event != null) {
                eventId = event.eventoId;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Collects the code of each Ingresso from getCancelled; an exception is only printed, and
     * codes added before it stay.
     */
    private void loadCancelledCodes() {
        CompletableFuture<List<Ingresso>> completableFuture = CompletableFuture.supplyAsync(() -> database.getIngressoDao().getCancelled());

        try {
            List<Ingresso> tickets =  completableFuture.get();

            for (int i = 0; i < tickets.size(); i++) {
                lastReading = tickets.get(i);
                cancelledCodes.add(lastReading.code);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Collects the setorId of each active sector as a string; an error is only printed and leaves
     * a partial or empty list.
     */
    private void loadAllowedSectors() {
        CompletableFuture<List<Setor>> completableFuture = CompletableFuture.supplyAsync(() ->database.getSetorDao().findActive());

        try {
            List<Setor> sectors =  completableFuture.get();

            for (int i = 0; i < sectors.size(); i++) {
                sector = sectors.get(i);
                allowedSectors.add(String.valueOf(sector.setorId));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sums the digits; while the sum exceeds 26 it recurses on the decimal digits of the sum, so
     * the result fits the 26 letters. Example: 38 becomes 3+8=11, which maps to "K"; 99 becomes
     * 18. An empty list returns 0.
     */
    private int digitalRoot(List<String> numbers) {

        int sum = 0;
        for (int j = 0; j < numbers.size(); j++) {
            sum += Integer.parseInt(numbers.get(j));
        }

        if (sum > 26) {
            char[] charArray = String.valueOf(sum).toCharArray();
           List<String> charList = new ArrayList<>();

            for (char c : charArray) {
                charList.add(String.valueOf(c));
            }

            return digitalRoot(charList);
        } else{
            return sum;
        }
    }

    /**
     * Looks up the sector by the sectorId left by the latest processEntry.
     */
    private Setor findSector(){
        return sectorDao.findBySetorId(getSectorId());
    }

    /**
     * Copies the current result fields into a new Ingresso and inserts it through the DAO on the
     * calling thread. processTicket calls this only for accepted tickets, and processEntry's
     * duplicate lookup then finds later scans of the same code.
     */
    private void saveReading(){
        lastReading = new Ingresso();
        lastReading.code = getTicketCode();
        lastReading.data = getReadingDate();
        lastReading.ingressoId = getTicketId();
        lastReading.statusLeitura = getStatus();
        lastReading.cancelado = getCancelled();
        lastReading.serial = getSerial();
        lastReading.setorId = getSectorId();
        lastReading.setorName = getSectorName();
        ticketDao.insert(lastReading);
    }

    public void setCancelled(int cancelled){
        this.cancelled = cancelled;
    }

    public void setTicketCode(String code){
        this.ticketCode = code;
    }

    public void setReadingDate(String date){
        this.readingDate = date;
    }

    public void setTicketId(int id){
        this.ticketId = id;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setSectorId(String id){
        this.sectorId = id;
    }

    public void setSectorName(String name){
        this.sectorName = name;
    }

    public void setSerial(String serial){
        this.serial = serial;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setAccepted(Boolean accepted){
        this.accepted = accepted;
    }



    /**
     * Sends one reading to the panel's readings endpoint as
     * {"ingressos":[{"code":…,"data_leitura":…}]}, serialized with Gson. The response is not
     * inspected and any failure is only printed, so the caller's decision never changes here.
     */
    public void postReading(String code, String readingDate) {
        try {
            List<Map<String, String>> tickets = new ArrayList<>();
            Map<String, String> ticket = new HashMap<>();
            ticket.put("code", code);
            ticket.put("data_leitura", readingDate);
            tickets.add(ticket);

            Map<String, Object> requestData = new HashMap<>();
            requestData.put("ingressos", tickets);

            // Converter o mapa em JSON
            Gson serializer = new Gson();
            String json = serializer.toJson(requestData);

            MediaType JSON = MediaType.get("application/json; charset=utf-8");
            // A new client is built per call with a three-second connect timeout; execute() blocks
            // this thread until a reply or failure.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3L, TimeUnit.SECONDS).build();
            RequestBody body = RequestBody.create(json.getBytes(), JSON);

            Request request = new Request.Builder()
                    .url(panelUrl + "/readings")
                    .post(body)
                    .build();

            try (Response response = client.newCall(request).execute()) {
                response.isSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Processa um ingresso e retorna true se for aceito, false caso contrário
     * @param ticketCode código do ingresso
     * @return true se o ingresso foi aceito, false se foi rejeitado
     */
    public boolean processTicket(String ticketCode, String host, String checkOnline) {
        this.host = host;
        // Only the exact string "yes" enables the remote status check; null or any other value
        // disables it.
        this.checkOnline = Objects.equals(checkOnline, "yes");

        // Cancelled codes are rejected before the duplicate lookup and are never stored.
        if (cancelledCodes.contains(ticketCode)) {
            setReadingDate("");
            setMessage("INGRESSO CANCELADO");
            setTicketCode(ticketCode);

            return false;
        }else {
            setAccepted(processEntry(ticketCode));

            this.sectorDao = database.getSetorDao();

            // Runs even for rejected codes; sectorId can still hold the previous ticket's value
            // when processEntry returned before reading the sector, and sectorName is unchanged
            // when no sector matches.
            CompletableFuture<Setor> completableFuture = CompletableFuture.supplyAsync(() -> findSector());


            try {
                Setor findSetor = completableFuture.get();

                if (findSetor != null) {
                    setSectorName(findSetor.nome);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The panel check takes precedence; the LAN host is contacted only when that check is
            // off and host is non-empty. Either call can turn accepted to false.
            if(getAccepted() && this.checkOnline){
                checkStatusRemote(ticketCode);
            } else if (!host.isEmpty() && getAccepted()) {
                sendReadingRemote(ticketCode, host);
            }

            // accepted is read again after the remote calls, so a remote rejection prevents the
            // local insert.
            if(getAccepted()){
                saveReading();
            }

        }

        return getAccepted();
    }


    /**
     * Asks the panel whether the code was already checked in. A true status with a non-empty
     * date_reading rejects and shows that date; otherwise the reading is posted with postReading.
     * A non-success HTTP reply changes nothing. Any exception, such as a timeout or a missing JSON
     * key, sets accepted to true.
     */
    public void checkStatusRemote(String ticketCode) {
        try {
            String url = panelUrl + "/tickets/"+ticketCode+"/status";

            try (Response response = new OkHttpClient.Builder()
                    .connectTimeout(5L, TimeUnit.SECONDS)
                    .build()
                    .newCall(new Request.Builder()
                            .url(url)
                            .build())
                    .execute()) {
                if (response.isSuccessful()) {
                    String requestResponse = response.body().string();
                    JSONObject requestResponseJson = new JSONObject(requestResponse);
                    boolean status = requestResponseJson.getBoolean("status");
                    String dateReading = requestResponseJson.getString("date_reading");

                    if(status && !dateReading.isEmpty()){
                        setMessage("O CHECK-IN DESTE INGRESSO JÁ FOI REALIZADO.");
                        setReadingDate(dateReading);
                        setAccepted(false);
                    } else {
                        postReading(ticketCode, getReadingDate());
                    }

                }
            }
        } catch (Exception e) {
            setAccepted(true);
            e.printStackTrace();
        }
    }

    /**
     * Shared across calls; each send overwrites the same keys before serializing.
     */
    JSONObject payload = new JSONObject();

    /**
     * Posts the reading as JSON over plain HTTP to a reader server on the given LAN host. Only a
     * successful reply whose status is false rejects, and its data_leitura becomes the shown date.
     * Non-success replies, IO errors and JSON errors keep accepted as it was.
     */
    public void sendReadingRemote(String ticketCode, String host) {
        String url = "http://"+host+"/leitor_server/";

        try {
            payload.put("host", host);
            payload.put("ticket_code", ticketCode);
            payload.put("event_id", eventId);
            payload.put("data_leitura", getReadingDate());
            payload.put("serial", getSerial());
            payload.put("setor_name", getSectorName());
        } catch (JSONException e) {
            // A failed put rejects, but the request is still sent with whatever the payload holds.
            setAccepted(false);
        }

        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3L, TimeUnit.SECONDS).build();
        RequestBody body = RequestBody.create(payload.toString().getBytes(), JSON);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {

                String requestResponse = response.body().string();

                JSONObject requestResponseJson = new JSONObject(requestResponse);

                boolean success = requestResponseJson.getBoolean("status");
                String dataReading = requestResponseJson.getString("data_leitura");

                if(!success){
                    setMessage("LEITURA JÁ REALIZADA POR OUTRO LEITOR");
                    setReadingDate(dataReading);
                    setAccepted(false);
                }

                return;
            }else{
                setAccepted(getAccepted());
            }
        } catch (IOException ex) {
            setAccepted(getAccepted());
        } catch (JSONException e) {
            setAccepted(getAccepted());
        }
    }

    public int getCancelled(){
        return this.cancelled;
    }

    public String getTicketCode(){
        return this.ticketCode;
    }

    /**
     * parseFormat reads the stored yyyy-MM-dd HH:mm:ss form and displayFormat renders it day
     * first; SimpleDateFormat instances are not thread-safe, so these shared ones must be used
     * from one thread at a time.
     */
    DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("pt", "BR"));
    DateFormat displayFormat  = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "BR"));

    public String getReadingDate(){
        return this.readingDate;
    }

    /**
     * Reformats readingDate for display. DateFormat.parse stops at the end of the pattern, so the
     * trailing Z of an accepted reading is ignored. The empty date left by a cancelled or
     * too-short code fails to parse and yields an empty string.
     */
    public String getFormattedDate(){
        String dateStr = this.getReadingDate();

        try {
            // Converte a string para Date
            Date date = this.parseFormat.parse(dateStr);

            // Formata no padrão desejado
            return this.displayFormat.format(date);

        } catch (ParseException e) {
            System.out.println(e.getMessage());
            return "";
        }
    }

    public int getTicketId(){
        return this.ticketId;
    }

    public String getMessage(){
        return this.message;
    }

    public String getSectorId(){
        return this.sectorId;
    }

    public String getSectorName(){
        return this.sectorName;
    }

    public String getSerial(){
        return this.serial;
    }

    public int getStatus(){
        return this.status;
    }

    public Boolean getAccepted(){
        return this.accepted;
    }

}
