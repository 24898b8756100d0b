/*
 * Stores configuration in one SQLite table, where each row is keyed by scope, scope id, life
 * cycle, life-cycle id and key. The value is kept as text with a type code, and the expiry as
 * seconds, where 0 means no expiry. Each public operation locks _sync, opens a database from the
 * shared helper, and closes it before returning. initialize must run first, or _helper is null.
 * Expired rows are never swept in bulk; they are deleted only when a query reads them.
 */
package cn.pellera.android.app.photo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

class ConfigurationDB
{

    ////////////////////////////////////////////////////////////////
    // Variable
    ////////////////////////////////////////////////////////////////
    private static ConfigurationDBHelper _helper;
    /**
     * This one lock serializes all public operations, so no operation closes the database while
     * another is still using it.
     */
    private static Object _sync = new Object();

    ////////////////////////////////////////////////////////////////
    // Public Static Method
    ////////////////////////////////////////////////////////////////

    public static void initialize(Context context)
    {
        // This check is not locked, and only the first helper created is kept.
        if(_helper == null)
        {
            _helper = new ConfigurationDBHelper(context);
        }
    }

    /**
     * Returns every unexpired entry for the four-part key, converted to typed values. On any
     * failure it returns what was read so far.
     */
    public static ConcurrentHashMap<String, Object> queryConfigurations(ConfigurationScope scope,
                                                                        Guid scopeId,
                                                                        ConfigurationLifeCycle lifeCycle,
                                                                        Guid lifeCycleId)
    {
        synchronized (_sync)
        {
            ConcurrentHashMap<String, Object> resultMap = new ConcurrentHashMap<String, Object>();
            SQLiteDatabase db = _helper.getReadableDatabase();
            Cursor c = null;

            try
            {
                // The column names here are capitalized, while updateOrInsert uses lowercase ones;
                // SQLite column names are case-insensitive, so both refer to the same columns.
                c = db.query(ConfigurationDBHelper.TABLE_NAME,
                        null,
                        "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=?",
                        new String[]{String.valueOf(ConfigurationScope.toInt(scope)),
                                scopeId.toString(),
                                String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                                lifeCycleId.toString()},
                        null, null, null);

                // A query with no matching rows returns an empty map.
                if (c != null && c.moveToFirst())
                {
                    // The current time is read once, so every row is compared against the same
                    // instant.
                    long nowTime = (new Date()).getTime();
                    do
                    {
                        String key = c.getString(ConfigurationDBHelper.KEY_INDEX);
                        int valueType = c.getInt(ConfigurationDBHelper.VALUE_TYPE_INDEX);
                        String value = c.getString(ConfigurationDBHelper.VALUE_INDEX);

                        // Converts stored seconds to milliseconds, so 5 becomes 5000. A stored 0
                        // stays 0 and fails the expiredTime > 0 test, so the row never expires.
                        long expiredTime = c.getLong(ConfigurationDBHelper.EXPIRED_DATE_INDEX) * 1000L;

                        // expire and remove from db (on this open db: the public delete() would close it while the cursor still reads)
                        if ((expiredTime > 0 && expiredTime < nowTime))
                        {
                            delete(db, scope, scopeId, lifeCycle, lifeCycleId, key);
                        } else
                        {
                            // A conversion error throws out of the loop into the empty catch. The
                            // rows added before it stay in the map, and the later rows are
                            // skipped.
                            resultMap.put(key, convertRawValue2Value(value, valueType));
                        }
                    } while (c.moveToNext());
                }
            }
            catch (Exception e)
            {

            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }

                // The database is closed after every call, and the helper reopens it on the next
                // one.
                db.close();
            }

            return resultMap;
        }
    }

    /**
     * Single-key form of queryConfigurations. It returns null when the row is missing, expired or
     * unreadable.
     */
    public static Object queryValue(ConfigurationScope scope, Guid scopeId, ConfigurationLifeCycle lifeCycle, Guid lifeCycleId, String key)
    {
        synchronized (_sync)
        {
            Object value = null;
            SQLiteDatabase db = _helper.getReadableDatabase();
            Cursor c = null;

            try
            {
                c = db.query(ConfigurationDBHelper.TABLE_NAME,
                        null,
                        "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=? and Key=?",
                        new String[]{String.valueOf(ConfigurationScope.toInt(scope)),
                                scopeId.toString(),
                                String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                                lifeCycleId.toString(),
                                key},
                        null, null, null, "0,1");

                // The limit "0,1" means offset 0 and count 1. The primary key already allows at
                // most one matching row.
                if (c != null && c.moveToFirst())
                {
                    // getLong makes the product a long, so multiplying by the int 1000 cannot
                    // overflow an int.
                    long expiredTime = c.getLong(ConfigurationDBHelper.EXPIRED_DATE_INDEX) * 1000;
                    if ((expiredTime > 0 && expiredTime < (new Date()).getTime())) // expire and remove from db
                    {
                        delete(db, scope, scopeId, lifeCycle, lifeCycleId, key);
                    } else
                    {
                        // The value is converted only for a row that has not expired; an expired
                        // row is deleted and null is returned.
                        int valueType = c.getInt(ConfigurationDBHelper.VALUE_TYPE_INDEX);
                        String rawValue = c.getString(ConfigurationDBHelper.VALUE_INDEX);
                        value = convertRawValue2Value(rawValue, valueType);
                    }
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }

                db.close();
            }

            return value;
        }
    }

    ////////////////////////////////////////////////////////////////
    // Helper Method
    ////////////////////////////////////////////////////////////////

    private static String convertValue2RawValue(Object value, int valueType)
    {
        // Maps the stored type code back to an enum; an unrecognized type falls into the default
        // branch and throws.
        switch (ConfigurationValueType.valueOf(valueType))
        {
            case INT:
            case LONG:
            case BOOLEAN:
            case GUID:
            case FLOAT:
                // Stores the value's String.valueOf text; for a boolean that is "true" or "false".
                return String.valueOf(value);
            case STRING:
                // A null String passes through as null, so the Value column is written as NULL.
                return (String) value;
            case DATETIME:
                // Dates are stored as whole seconds, with integer division dropping the rest: 1500
                // ms becomes "1".
                return String.valueOf(((Date) value).getTime() / 1000);
            default:
                throw new ApplicationException("ConfigurationDB.convertValue2RawValue()", "Unknown type " + valueType);
        }
    }

    /**
     * Reverses convertValue2RawValue. A malformed number throws NumberFormatException.
     */
    private static Object convertRawValue2Value(String rawValue, int valueType)
    {
        switch (ConfigurationValueType.valueOf(valueType))
        {
            case STRING:
                return rawValue;
            case INT:
                return Integer.valueOf(rawValue);
            case LONG:
                return Long.valueOf(rawValue);
            case BOOLEAN:
                // Boolean.valueOf returns true only for "true" in any letter case; any other text
                // gives false.
                return Boolean.valueOf(rawValue);
            case FLOAT:
                return Float.valueOf(rawValue);
            case GUID:
                return Guid.parse(rawValue);
            case DATETIME:
                // Converts seconds back to milliseconds, so "1" becomes a Date at 1000 ms.
                return new Date(Long.valueOf(rawValue) * 1000);
            default:
                throw new ApplicationException("ConfigurationDB.convertRawValue2Value()", "Unknown type " + valueType);
        }
    }

    ////////////////////////////////////////////////////////////////
    // Utility Method
    ////////////////////////////////////////////////////////////////

    public static boolean updateOrInsert(ConfigurationScope scope, Guid scopeId, ConfigurationLifeCycle lifeCycle,
                                         Guid lifeCycleId, String key, Object value, Date expiredDate,
                                         ConfigurationValueType valueType)
    {
        synchronized (_sync)
        {
            // Each row stores the type code alongside its text value, so it can be decoded without
            // knowing the caller's type.
            int valueTypeInt = ConfigurationValueType.toInt(valueType);
            ContentValues values = new ContentValues();
            values.put("scope", ConfigurationScope.toInt(scope));
            values.put("scopeId", scopeId.toString());
            values.put("lifeCycle", ConfigurationLifeCycle.toInt(lifeCycle));
            values.put("lifeCycleId", lifeCycleId.toString());
            values.put("key", key);
            values.put("valueType", valueTypeInt);
            values.put("value", convertValue2RawValue(value, valueTypeInt));
            // A null expiredDate throws here, before the database is opened. NO_EXPIRE stores 0.
            values.put("expiredDate", (expiredDate.getTime() / 1000));

            SQLiteDatabase db = _helper.getWritableDatabase();
            // Tries an update first; the composite primary key means it changes either zero rows
            // or one.
            int result = db.update(ConfigurationDBHelper.TABLE_NAME, values,
                    "scope=? and scopeId=? and lifeCycle=? and lifeCycleId=? and key=?",
                    new String[]{String.valueOf(ConfigurationScope.toInt(scope)),
                            scopeId.toString(),
                            String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                            lifeCycleId.toString(), key});

            // Because of short-circuit evaluation, the insert runs only when the update matched
            // nothing. insert returns -1 on failure, which makes this method return false.
            if (result > 0 || db.insert(ConfigurationDBHelper.TABLE_NAME, null, values) >= 0)
            {
                db.close();
                return true;
            } else
            {
                db.close();
                return false;
            }
        }
    }

    /**
     * Deletes every row for every scope and life cycle, but keeps the table itself.
     */
    public static void deleteTable()
    {
        synchronized (_sync)
        {
            SQLiteDatabase db = _helper.getWritableDatabase();
            db.delete(ConfigurationDBHelper.TABLE_NAME, null, null);
            db.close();
        }
    }

    /**
     * Opens and closes its own database. The private overload below exists for queries that
     * already hold an open handle.
     */
    public static void delete(ConfigurationScope scope,
                              Guid scopeId,
                              ConfigurationLifeCycle lifeCycle,
                              Guid lifeCycleId,
                              String key)
    {
        synchronized (_sync)
        {
            SQLiteDatabase db = _helper.getWritableDatabase();
            delete(db, scope, scopeId, lifeCycle, lifeCycleId, key);
            db.close();
        }
    }

    /**
     * Takes no lock and closes nothing; the caller must hold _sync and owns the database handle.
     */
    private static void delete(SQLiteDatabase db,
                               ConfigurationScope scope,
                               Guid scopeId,
                               ConfigurationLifeCycle lifeCycle,
                               Guid lifeCycleId,
                               String key)
    {
        db.delete(ConfigurationDBHelper.TABLE_NAME,
                "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=? and Key=?",
                new String[]{String.valueOf(ConfigurationScope.toInt(scope)),
                        scopeId.toString(),
                        String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                        lifeCycleId.toString(),
                        key});
    }

    /**
     * Deletes every key for one scope and life-cycle pair in a single statement.
     */
    public static void clear(ConfigurationScope scope, Guid scopeId, ConfigurationLifeCycle lifeCycle, Guid lifeCycleId)
    {
        synchronized (_sync)
        {
            SQLiteDatabase db = _helper.getWritableDatabase();
            db.delete(ConfigurationDBHelper.TABLE_NAME,
                    "Scope=? and ScopeId=? and LifeCycle=? and LifeCycleId=?",
                    new String[]{String.valueOf(ConfigurationScope.toInt(scope)),
                            scopeId.toString(),
                            String.valueOf(ConfigurationLifeCycle.toInt(lifeCycle)),
                            lifeCycleId.toString()});
            db.close();
        }
    }

    ////////////////////////////////////////////////////////////////
    // Sub-Class
    ////////////////////////////////////////////////////////////////
    static class ConfigurationDBHelper extends SQLiteOpenHelper
    {
        ////////////////////////////////////////////////////////////////
        // Internal Variable
        ////////////////////////////////////////////////////////////////
        // Database Version
        private static final int DATABASE_VERSION = 1;

        // Database Name
        private static final String DATABASE_NAME = "ConfigurationDB";

        // Table name
        public static final String TABLE_NAME = "Configuration";

        // Table column indexes
        public static final int SCOPE_INDEX = 0;
        /**
         * These indexes follow the column order of the CREATE TABLE statement. Queries pass null
         * for the column list, which returns all columns in that order.
         */
        public static final int SCOPE_ID_INDEX = 1;
        public static final int LIFE_CYCYLE_INDEX = 2;
        public static final int LIFE_CYCYLE_ID_INDEX = 3;
        public static final int KEY_INDEX = 4;
        public static final int VALUE_TYPE_INDEX = 5;
        public static final int VALUE_INDEX = 6;
        public static final int EXPIRED_DATE_INDEX = 7;
        ////////////////////////////////////////////////////////////////

        public ConfigurationDBHelper(Context context)
        {
            // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on the next open.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        // Creating Tables
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // The composite primary key allows only one row per key within each scope and
            // life-cycle pair, which the update-then-insert logic relies on.
            String CONFIGURATION_TABLE = "CREATE TABLE Configuration(Scope INTEGER, ScopeId TEXT, LifeCycle INTEGER, LifeCycleId TEXT, Key TEXT, ValueType INTEGER, Value TEXT, ExpiredDate INTEGER, PRIMARY KEY (Scope, ScopeId, LifeCycle, LifeCycleId, Key))";

            db.execSQL(CONFIGURATION_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Any version change drops every stored setting and recreates an empty table.
            if(oldVersion != newVersion)
            {
                db.execSQL("DROP TABLE " + TABLE_NAME);
                onCreate(db);
            }
        }

        @Override
        public synchronized void close()
        {
            // Only delegates to the SQLiteOpenHelper close.
            super.close();
        }
    }
}
