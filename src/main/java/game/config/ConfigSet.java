/*
 * Wraps one config string and, once splitChildren has run, its pieces as child ConfigSets, read by
 * index or through the advancing index cursor. resolveValue picks a parser from the runtime type
 * of the default (Integer, Long, Float or String) and returns that default when parsing fails. For
 * example, new ConfigSet("3|1.5|x", "\\|") followed by nextValue(0), nextValue(0f) and
 * nextValue(0) yields 3, 1.5f and 0.
 */
package game.config;

/**配置数据集合*/
public class ConfigSet {

    public final String key;

    /**子集游标*/
    public int index;
    /**
     * Null until splitChildren runs, so until then hasChild is false and valueAt returns the
     * default.
     */
    protected ConfigSet[] children;
    protected String[] parts;

    public ConfigSet(String key){
        this.key = key;
    }

    public <T> T valueAt(int index, T defValue){
        if(hasChild(index)){
            return children[index].resolveValue(defValue);
        }
        return defValue;
    }

    public boolean hasChild(int index){
        return children != null && index>=0 && index<children.length;
    }

    public <T> T nextValue(T defValue){
        // Post-increments the cursor even when the index is out of range, so later calls keep
        // moving past the end and keep returning the default.
        return valueAt(index++,defValue);
    }

    /**切分子集*/
    public ConfigSet splitChildren(String regex){
        this.parts = key.split(regex);
        this.children = new ConfigSet[parts.length];
        for (int i = 0; i < children.length; i++) {
            children[i] = new ConfigSet(parts[i]);
        }
        return this;
    }

    public float asFloat(float defValue){
        try{
            return Float.parseFloat(key);
        }catch (Exception e){}
        return defValue;
    }

    public int asInt(int defValue){
        try{
            return Integer.parseInt(key);
        }catch (Exception e){}
        return defValue;
    }

    public long asLong(long defValue){
        try{
            return Long.parseLong(key);
        }catch (Exception e){}
        return defValue;
    }

    /**根据类型分析*/
    public <T> T resolveValue(T des){
        // A null default fails here at getClass, before any parsing.
        Class clz = des.getClass();
        if(clz == Integer.class){
            return (T) clz.cast(asInt((Integer)des));
        }else if(clz == Long.class){
            return (T) clz.cast(asLong((Long)des));
        }else if(clz == Float.class){
            return (T) clz.cast(asFloat((Float)des));
        }else if(clz == String.class){
            return (T) clz.cast(asString((String)des));
        }else{
            throw new RuntimeException("ConfigSetStr not valid value(type)! default:"+des);
        }
    }

    public String asString(String def){
        return key!=null ? key:def;
    }

    public ConfigSet(String key,String splitExp){
        this(key);
        splitChildren(splitExp);
    }

}
