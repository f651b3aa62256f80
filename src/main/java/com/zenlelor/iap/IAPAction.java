/*
 * Describes one in-app purchase request as a Type (get items, restore, purchase) plus an optional
 * string-keyed bag of extra parameters that is created only when the first one is put.
 */
package com.zenlelor.iap;

import java.util.HashMap;

public class IAPAction
{

    enum Type
    {
        GetItems, Restore, Purchase;
        private Type() {}
    }

    private Type m_Type;
    private HashMap<String, Object> m_extraParams;

    private IAPAction() {}

    public Object getExtraParam(String key)
    {
        // Returns null both for a missing key and for a key stored with a null value.
        if ((this.m_extraParams != null) && (this.m_extraParams.containsKey(key)))
        {
            return this.m_extraParams.get(key);
        }
        return null;
    }

    public Type getType()
    {
        return this.m_Type;
    }

    public void putExtraParam(String key, Object value)
    {
        if (this.m_extraParams == null) {
            this.m_extraParams = new HashMap<>();
        }
        this.m_extraParams.put(key, value);
    }

    /**
     * Keeps the caller's map itself, so later putExtraParam calls also change that map.
     */
    public IAPAction(Type t, HashMap<String, Object> value)
    {
        this.m_Type = t;
        this.m_extraParams = value;
    }

    public IAPAction(Type t)
    {
        this.m_Type = t;
    }
}
