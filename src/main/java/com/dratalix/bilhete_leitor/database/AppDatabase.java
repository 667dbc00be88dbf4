package com.dratalix.bilhete_leitor.database;

import app.database.EventoProvider;
import app.database.IngressoDao;
import app.database.SetorDao;

import androidx.room.RoomDatabase;

/**
 * Getter names don't match their return types; choose a getter by its type.
 */
public abstract class AppDatabase extends RoomDatabase {

   public abstract IngressoDao getEventoDao();
   public abstract EventoProvider getIngressoDao();
   public abstract SetorDao getSetorDao();
}
