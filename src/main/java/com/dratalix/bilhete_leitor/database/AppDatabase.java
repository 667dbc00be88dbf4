/*
 * Declares an abstract Room database with three abstract accessors, each returning one data-access
 * object; a subclass supplies their bodies.
 */
package com.dratalix.bilhete_leitor.database;

import app.database.EventoProvider;
import app.database.IngressoDao;
import app.database.SetorDao;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

   public abstract IngressoDao getIngressoDao();
   public abstract EventoProvider getEventoDao();
   public abstract SetorDao getSetorDao();
}
