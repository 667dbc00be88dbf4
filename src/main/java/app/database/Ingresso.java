/*
 * Plain mutable holder with public fields and no logic; the tests build rows by setting these
 * fields and compare them field by field, because no equals is defined.
 */
package app.database;

/**
 * One row of the Ingresso table: a cancelled ticket (cancelado 1) or a stored reading
 * (status_leitura 1). Columns are snake_case: ingressoId maps to ingresso_id, line1 to line_1.
 */
public class Ingresso {
    public int id;
    public int ingressoId;
    public String code;
    public String data;
    public int statusLeitura;
    public int cancelado;
    public String serial;
    public String setorId;
    public String setorName;
    public String line1;
    public String line2;
    public String line3;
}
