/*
 * Keeps typed key/value settings for one scope and life-cycle pair, backed by ConfigurationDB. The
 * constructor loads every unexpired row for that pair into a concurrent map. Getters then read
 * only that map, while setters, remove and clear write to the database first and then update the
 * map. initialize must run before createConfiguration, because loading needs the database helper.
 * Expiry is checked only while rows are loaded, so an entry that expires later stays readable
 * through the same instance.
 */
package cn.pellera.android.app.photo;

import android.content.Context;

import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class Configuration
{

    ////////////////////////////////////////////////////////////////
    // Public Static Method
    ////////////////////////////////////////////////////////////////

    public static void initialize(Context context)
    {
        // ConfigurationDB keeps only the first context it is given, so later calls do nothing.
        ConfigurationDB.initialize(context);
    }

    public static Configuration createConfiguration(Context context,
                                                    ConfigurationLifeCycle configurationLifeCycle,
                                                    Guid lifeCycleId,
                                                    ConfigurationScope configurationScope,
                                                    Guid scopeId)
    {
        // The context is not used here. Each call loads a fresh snapshot, so two instances for the
        // same scope do not see each other's later writes.
        return new Configuration(configurationLifeCycle, lifeCycleId, configurationScope, scopeId);
    }

    ////////////////////////////////////////////////////////////////
    // Variable
    ////////////////////////////////////////////////////////////////
    private final ConfigurationLifeCycle _lifeCycle;
    /**
     * Together with the scope, life cycle and their ids, this forms the prefix of every database
     * row this instance reads or writes.
     */
    private final Guid _lifeCycleId;
    private final ConfigurationScope _scope;
    private final Guid _scopeId;

    /**
     * Holds boxed Integer, Long, Boolean, Float, String, Date or Guid values, matching the stored
     * type. A ConcurrentHashMap cannot hold null values, so a null from the getters means the key
     * is absent.
     */
    private final ConcurrentHashMap<String, Object> _values;

    /**
     * Epoch zero is stored as ExpiredDate 0, and the database treats 0 as never expiring.
     */
    private static final Date NO_EXPIRE = new Date(0);


    ////////////////////////////////////////////////////////////////
    // Protected or Internal Method
    ////////////////////////////////////////////////////////////////
    private Configuration(ConfigurationLifeCycle lifeCycle,
                          Guid lifeCycleId,
                          ConfigurationScope scope,
                          Guid scopeId)
    {
        _lifeCycle = lifeCycle;
        _lifeCycleId = lifeCycleId;
        _scope = scope;
        _scopeId = scopeId;

        // Expired rows are removed from the database during this load. If the query fails, the
        // result is an empty map, never null.
        _values = ConfigurationDB.queryConfigurations(_scope, _scopeId, _lifeCycle, _lifeCycleId);
    }

    ////////////////////////////////////////////////////////////////
    // Private Method
    ////////////////////////////////////////////////////////////////
    private void setValue(String key, ConfigurationValueType valueType, Object value, Date expiredDate)
    {
        // The database is written before the cache, so an exception here leaves the cache
        // unchanged. The boolean result of updateOrInsert is ignored, though, so a false result
        // still updates the cache.
        ConfigurationDB.updateOrInsert(_scope, _scopeId, _lifeCycle, _lifeCycleId, key, value, expiredDate, valueType);
        _values.put(key, value);
    }

    /**
     * Returns null when the key is absent. Callers cast the result, so a key stored under another
     * type throws ClassCastException.
     */
    private final Object getValue(String key)
    {
    	if(_values == null || _values.isEmpty()) return null;
    	if(_values.containsKey(key)) return _values.get(key);
    	return null;
    }

    /**
     * Returns the default only when the key is absent, never when the stored value has a different
     * type.
     */
    private final Object getValue(String key, Object defaultValue)
    {
    	if(_values == null || _values.isEmpty()) return defaultValue;
    	if(_values.containsKey(key)) return _values.get(key);
    	return defaultValue;
    }

    ////////////////////////////////////////////////////////////////
    // String
    ////////////////////////////////////////////////////////////////
    public void setString(String key, String value, Date expiredDate)
    {
    	setValue(key, ConfigurationValueType.STRING, value, expiredDate);
    }

    public void setString(String key, String value)
    {
    	// Written without an expiry date, the entry stays until it is removed or cleared.
    	setString(key, value, NO_EXPIRE);
    }

    public String getString(String key)
    {
        // Returns null both for a missing key and after clear().
        return (String)getValue(key);
    }

    ////////////////////////////////////////////////////////////////
    // Integer
    ////////////////////////////////////////////////////////////////
    public void setInt(String key, int value, Date expiredDate)
    {
    	setValue(key, ConfigurationValueType.INT, value, expiredDate);
    }

    public void setInt(String key, int value)
    {
    	setInt(key, value, NO_EXPIRE);
    }

    public int getInt(String key)
    {
        // The literal 0 boxes to an Integer, so the cast succeeds for an absent key.
        return (Integer)getValue(key, 0);
    }

    ////////////////////////////////////////////////////////////////
    // Long
    ////////////////////////////////////////////////////////////////
    public void setLong(String key, long value, Date expiredDate)
    {
    	setValue(key, ConfigurationValueType.LONG, value, expiredDate);
    }

    public void setLong(String key, long value)
    {
    	setLong(key, value, NO_EXPIRE);
    }

    public long getLong(String key)
    {
    	// The default must be 0L so that it boxes to a Long; a plain 0 would box to an Integer and
    	// make the cast throw.
    	return (Long)getValue(key, 0L);
    }

    ////////////////////////////////////////////////////////////////
    // Boolean
    ////////////////////////////////////////////////////////////////
    public void setBoolean(String key, boolean value, Date expiredDate)
    {
    	setValue(key, ConfigurationValueType.BOOLEAN, value, expiredDate);
    }

    public void setBoolean(String key, boolean value)
    {
    	setBoolean(key, value, NO_EXPIRE);
    }

    public boolean getBoolean(String key)
    {
        // An absent key reads as false.
        return (Boolean)getValue(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return (Boolean)getValue(key, defaultValue);
    }

    ////////////////////////////////////////////////////////////////
    // Float
    ////////////////////////////////////////////////////////////////
    public void setFloat(String key, float value, Date expiredDate)
    {
    	setValue(key, ConfigurationValueType.FLOAT, value, expiredDate);
    }

    public void setFloat(String key, float value)
    {
    	setFloat(key, value, NO_EXPIRE);
    }

    public float getFloat(String key)
    {
        // The literal 0f boxes to a Float, which matches the cast.
        return (Float)getValue(key, 0f);
    }

    ////////////////////////////////////////////////////////////////
    // DateTime
    ////////////////////////////////////////////////////////////////
    public void setDate(String key, Date value, Date expiredDate)
    {
    	// The database keeps whole seconds, so a reloaded Date loses its milliseconds: 12345 ms is
    	// stored as 12 and reads back as 12000 ms. This instance's cache still holds the exact
    	// value until a new instance loads it.
    	setValue(key, ConfigurationValueType.DATETIME, value, expiredDate);
    }

    public void setDate(String key, Date value)
    {
    	setDate(key, value, NO_EXPIRE);
    }

    public Date getDate(String key) throws ParseException
    {
    	// Returns null for an absent key.
    	return (Date)getValue(key);
    }

    ////////////////////////////////////////////////////////////////
    // Guid
    ////////////////////////////////////////////////////////////////
    public void setGuid(String key, Guid value, Date expiredDate)
    {
    	setValue(key, ConfigurationValueType.GUID, value, expiredDate);
    }

    public void setGuid(String key, Guid value)
    {
    	setGuid(key, value, NO_EXPIRE);
    }

    public Guid getGuid(String key)
    {
    	// Returns null for an absent key.
    	return (Guid)getValue(key);
    }

    ////////////////////////////////////////////////////////////////
    // Other
    ////////////////////////////////////////////////////////////////
    public void remove(String key)
    {
        // Deletes the row from the database, then from the cache. A missing key is a no-op in
        // both.
        ConfigurationDB.delete(_scope, _scopeId, _lifeCycle, _lifeCycleId, key);
        _values.remove(key);
    }

    public void clear()
    {
    	ConfigurationDB.clear(_scope, _scopeId, _lifeCycle, _lifeCycleId);
    	// Removes only the rows of this scope and life-cycle pair. Other pairs in the same table
    	// are untouched.
    	_values.clear();
    }

    boolean contains(String key)
    {
    	// Checks only the cache, which reflects the rows present at load time plus this instance's
    	// own writes.
    	return _values.containsKey(key);
    }
}
