package com.htc.lib1.upm;

import android.content.Context;

/**
 * Loads parameters from the resources of the given context
 */
public class ParameterLoader
{
    private final Context context;
    
    public ParameterLoader(Context context)
    {
        // Rejecting null here lets the getters use context without checking it.
        if (context == null) throw new NullPointerException("Context cannot be null");
        this.context = context;
    }
    
    /**
     * Find the id of resource via resource name and type
     * @param name: name of a resource
     * @param type: type of a resource
     * @return: the id of the resource or 0 if not found
     */
    private int findResourceId(String name, String type)
    {
        // getIdentifier returns 0 for an unknown name, which every getter treats as missing.
        return(context == null)?(0):(context.getResources().getIdentifier(name,type,context.getPackageName()));
    }
    
    /**
     * Get the string corresponding to the string name, if not found, return null
     * @param name: name of a #string resource
     * @return: resource content of the #string resource
     */
    public String getString(String name)
    {
        int id = findResourceId(name,"string");
        return((id == 0)?(null):(context.getString(id)));
    }
    
    /**
     * Get the boolean corresponding to the bool name, if not found, return false
     * @param name: name of a #bool resource
     * @return: resource content of the #bool resource
     */
    public boolean getBoolean(String name)
    {
        int id = findResourceId(name,"bool");
        // Only the text "true" in any letter case counts as true, so "TRUE" gives true while "yes"
        // or "1" gives false.
        return((id == 0)?(false):("true".equalsIgnoreCase(context.getString(id))));
    }
    
    /**
     * Get the int corresponding to the integer name, if not found or not parsable, return def
     * @param name: name of a #integer resource
     * @param def: default integer value
     * @return: resource content of the #integer resource
     */
    public int getInt(String name,int def)
    {
        int id = findResourceId(name,"integer");
        if (id != 0)
        {
            try
            {
                // def is replaced only when parsing succeeds: "12" returns 12, but "12a" leaves
                // the caller's default.
                def = Integer.parseInt(context.getString(id));
            }
            catch (NumberFormatException e)
            {
                Log.w("NumberFormatException parsing "+context.getString(id));
            }
        }
        return def;
    }
}
