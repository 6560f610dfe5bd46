/*
 * Maps TLDBFriend objects to the TLDBFRIEND table for greenDAO. createTable defines the _id key
 * and three integer columns. bindValues writes an entity's fields into a statement in column
 * order, and readEntity reads a cursor row back in the same order, starting at offset. The key is
 * the nullable _id, and after an insert the new row id is written back into the entity.
 */
package com.weldabex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.weldabex.db.TLDBFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TLDBFRIEND", laid out as greenDAO's generator lays it out.
 */
public class TLDBFriendDao extends AbstractDao<TLDBFriend, Long> {

    public static final String TABLENAME = "TLDBFRIEND";

    /**
     * Properties of entity TLDBFriend.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column order that bindValues and readEntity use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uin = new Property(1, int.class, "uin", false, "UIN");
        public final static Property Dstuin = new Property(2, int.class, "dstuin", false, "DSTUIN");
        public final static Property State = new Property(3, int.class, "state", false, "STATE");
    }

    public TLDBFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, the statement fails if the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"TLDBFRIEND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"UIN\" INTEGER NOT NULL ," +
                "\"DSTUIN\" INTEGER NOT NULL ," +
                "\"STATE\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TLDBFriend entity) {
        // Clearing first leaves _id unbound, and so NULL, when the entity has no id, which lets
        // SQLite assign the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUin());
        stmt.bindLong(3, entity.getDstuin());
        stmt.bindLong(4, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TLDBFriend entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as a null key, not as 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public TLDBFriend readEntity(Cursor cursor, int offset) {
        TLDBFriend entity = new TLDBFriend();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TLDBFriend entity, int offset) {
        entity.setId(readKey(cursor, offset));
        // The other columns follow _id at offset+1 to offset+3, e.g. offset 0 reads UIN, DSTUIN
        // and STATE from columns 1, 2 and 3.
        entity.setUin(cursor.getInt(offset + 1));
        entity.setDstuin(cursor.getInt(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(TLDBFriend entity, long rowId) {
        // Stores the assigned row id so that later updates and deletes of the same object find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TLDBFriend entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TLDBFriend entity) {
        // Expects a non-null entity; an entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
