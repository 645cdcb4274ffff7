package org.solnotec.java2d.input;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.solnotec.input.InputConverter;
import org.solnotec.input.KeyEvent;

public class Java2dKeyConverter implements InputConverter
{
    /**
     *  Utility array to convert AWT key press events
     *  to key codes used by a KeyEvent
     */
    protected static final int[] AWT_KEY_CONVERSION;
    
    static
    {
        // fill the AWT_KEY_CONVERSION array with key code information
        // from Myriad's KeyEvent class
        AWT_KEY_CONVERSION = new int[525];
        
        Field[] keys = KeyEvent.class.getFields();
        
        for(int i = 0 ; i < keys.length ; i++)
        {
            try
            {   
                /* look up the AWT field with the matching name */
                String field = new StringBuilder("VK_").append(keys[i].getName().substring(3).toUpperCase()).toString();
                Field awtKey = java.awt.event.KeyEvent.class.getField(field);

                // Both fields are static and read with a null receiver. Fields that are not ints
                // throw and are skipped.
                AWT_KEY_CONVERSION[awtKey.getInt(null)] = keys[i].getInt(null);
            }
            catch(Exception e)
            {
                /* do nothing */
            }
        }
        
        /* finally we need to map some weird character in by hand */
        try
        {
            // These entries run after the reflective loop, so they override whatever it stored.
            AWT_KEY_CONVERSION[9] = 9;       // tab
            AWT_KEY_CONVERSION[8] = 8;       // backspace
            AWT_KEY_CONVERSION[91] = 91;     // [
            AWT_KEY_CONVERSION[93] = 93;     // ]
            AWT_KEY_CONVERSION[222] = 39;    // quote
            AWT_KEY_CONVERSION[192] = 96;    // back quote
            AWT_KEY_CONVERSION[92] = 92;     // backslash
            AWT_KEY_CONVERSION[20] = 301;    // caps lock
            AWT_KEY_CONVERSION[144] = 300;   // num lock
            AWT_KEY_CONVERSION[145] = 302;   // scroll lock
            AWT_KEY_CONVERSION[33] = 280;    // page up
            AWT_KEY_CONVERSION[34] = 281;    // page down
            AWT_KEY_CONVERSION[127] = 127;   // delete
            AWT_KEY_CONVERSION[97] = 257;    // numpad 1
            AWT_KEY_CONVERSION[98] = 258;    // numpad 2
            AWT_KEY_CONVERSION[99] = 259;    // numpad 3
            AWT_KEY_CONVERSION[100] = 260;   // numpad 4
            AWT_KEY_CONVERSION[101] = 261;   // numpad 5
            AWT_KEY_CONVERSION[102] = 262;   // numpad 6
            AWT_KEY_CONVERSION[103] = 263;   // numpad 7
            AWT_KEY_CONVERSION[104] = 264;   // numpad 8
            AWT_KEY_CONVERSION[105] = 265;   // numpad 9
            AWT_KEY_CONVERSION[96] = 256;    // numpad 0
            AWT_KEY_CONVERSION[61] = 61;     // =
            AWT_KEY_CONVERSION[111] = 267;   // numpad /
            AWT_KEY_CONVERSION[106] = 268;   // numpad *
            AWT_KEY_CONVERSION[45] = 45;     // -
            AWT_KEY_CONVERSION[107] = 270;   // numpad +
            // Numpad minus has its own code, distinct from the main minus.
            AWT_KEY_CONVERSION[109] = 269;   // numpad -
            AWT_KEY_CONVERSION[523] = 95;    // _
            AWT_KEY_CONVERSION[10] = 13;     // enter
            AWT_KEY_CONVERSION[17] = 306;    // ctrl
            AWT_KEY_CONVERSION[16] = 304;    // shift
        }
        catch(Exception e)
        {
            /* do nothing */
        }
    }
    
    /**
     *  Converts a given AWT key press to Myriad's
     *  key representation
     * @param keycode the code of the key
     * @return the converted key
     */
    @Override
    public int toMyriadKeyCode(int keycode)
    {
        int convertedKey = -1;
        
        try
        {
            // For example VK_SHIFT (16) with KEY_LOCATION_LEFT (2) gives 16 + 2*3 = 22. The six
            // modifier entries never collide (22 to 27).
            int idx = keycode + currentKeyLocation* HASH_KEY;
            if((currentKeyLocation == java.awt.event.KeyEvent.KEY_LOCATION_LEFT || currentKeyLocation == java.awt.event.KeyEvent.KEY_LOCATION_RIGHT)
                    && keyLocationMap.containsKey(idx))
                convertedKey = keyLocationMap.get(idx);
            else
                convertedKey = AWT_KEY_CONVERSION[keycode];
        }
        catch(Exception e)
        {
            // On failure a message is printed and -1 is returned.
            System.err.println(new StringBuilder("Could not convert key: ").append(keycode).toString());
        }
        
        return convertedKey;
    }
    
    /**
     * Sets the current key location for hashing
     * @param id the AWT key location
     */
    public void setCurrentKeyLocation(int id)
    {
        this.currentKeyLocation = id;
    }
    
    /**
     * Not final. The map keys are computed from it once, so changing it later breaks every
     * location lookup.
     */
    static int HASH_KEY = 3;
    static Map<Integer, Integer> keyLocationMap;
    static
    {
        keyLocationMap = new HashMap<Integer,Integer>(6);
        
        keyLocationMap.put(java.awt.event.KeyEvent.VK_CONTROL + 2*HASH_KEY, 306);  // left ctrl
        keyLocationMap.put(java.awt.event.KeyEvent.VK_CONTROL + 3*HASH_KEY, 305);  // right ctrl
        keyLocationMap.put(java.awt.event.KeyEvent.VK_SHIFT + 2*HASH_KEY, 304);    // left shift
        keyLocationMap.put(java.awt.event.KeyEvent.VK_SHIFT + 3*HASH_KEY, 303);    // right shift
        keyLocationMap.put(java.awt.event.KeyEvent.VK_ALT + 2*HASH_KEY, 308);      // left alt
        keyLocationMap.put(java.awt.event.KeyEvent.VK_ALT + 3*HASH_KEY, 307);      // right alt
    }
    
    /**
     * Starts at 0 and keeps the last value set until the next setCurrentKeyLocation call.
     */
    private int currentKeyLocation;
}
