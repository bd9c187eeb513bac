package com.badlogic.gdx.net.util;

/**
 * 字符串配置组合
 * */
public class ConfigSetStr
{
    /**
     * 自己 字段
     * */
    protected String[]       childFields;
    /**
     * 子类列表
     * */
    protected ConfigSetStr[] childSets;
    public int               currIndex;
    public final String      config;

    public ConfigSetStr(String config)
    {
        this.config = config;
    }

    public ConfigSetStr(String config,String split)
    {
        this(config);
        splitChild(split);
    }

    /**
     * 获取 子 配置组合 校验索引不存在不是返回null
     * @param index 位置
     * @return
     * */
    public ConfigSetStr child(int index)
    {
        if(isChildValid(index))
        {
            return childSets[index];
        }
        return null;
    }

    /**
     * 子类数量
     * */
    public int childCount()
    {
        return (childSets != null) ? childSets.length : 0;
    }

    /**
     * 获取 子 数值 校验索引不存在不返回 默认值
     * @param index 位置
     * @param defVal 默认数值
     * @return 子类value
     * */
    public <T> T childValue(int index,T defVal)
    {
        if(isChildValid(index))
        {
            return childSets[index].value(defVal);
        }
        return defVal;
    }

    /**
     * 获取 自己 字段 可以直接操作 没有长度检查
     * */
    public String[] getChildFields()
    {
        return childFields;
    }

    /**
     * 获取 子类列表 可以直接操作 没有长度检查
     * */
    public ConfigSetStr[] getChildSets()
    {
        return childSets;
    }

    /**
     * 校验存在
     * */
    public boolean isChildValid(int index)
    {
        // Always false until splitChild has run.
        return (childSets != null) && (index >= 0) && (index < childSets.length);
    }

    /**
     * 是否空 无字符串配置
     * @return true => 无数值
     * */
    public boolean isEmpty()
    {
        return (config == null) || config.isEmpty();
    }

    /**
     * 校验长度 直接下一个
     * */
    public String nextValue()
    {
        return nextValue("");
    }

    /**
     * 校验长度 直接下一个
     * @param defValue 默认值
     * @return T(T(value),T(def))
     * */
    public <T> T nextValue(T defValue)
    {
        // The index advances even when the slot is missing and the default is returned, so every
        // call uses up one position. Call resetCurrIndex to read from the start again.
        return childValue(currIndex++,defValue);
    }

    /**
     * 重置索引
     * */
    public ConfigSetStr resetCurrIndex()
    {
        currIndex = 0;
        return this;
    }

    /**
     * 获取 字符串配置
     * */
    public String value()
    {
        return value("");
    }

    /**
     * 根据 位数格式化 关键字获取 不做范围校验
     * @param defValue 默认值
     * @return int(string(value))
     * */
    public int value(int defValue)
    {
        try
        {
            // A null or malformed config throws inside the parse and falls back to defValue, so
            // "1.5" gives defValue here.
            return Integer.parseInt(config);
        }
        catch(Exception e)
        {
            return defValue;
        }
    }

    /**
     * 根据 位数格式化 关键字获取 不做范围校验
     * @param defValue 默认值
     * @return long(string(value))
     * */
    public long value(long defValue)
    {
        try
        {
            return Long.parseLong(config);
        }
        catch(Exception e)
        {
            return defValue;
        }
    }

    /**
     * 根据 位数格式化 关键字获取 不做范围校验
     * @param defValue 默认值
     * @return float
     * */
    public float value(float defValue)
    {
        try
        {
            return Float.parseFloat(config);
        }
        catch(Exception e)
        {
            return defValue;
        }
    }

    /**
     * 根据 默认值的类型来决定输出
     * @param defValue 默认值
     * @return T类型 默认值 类型匹配 输出
     * */
    @SuppressWarnings("unchecked")
    public <T> T value(T defValue)
    {
        // defValue must not be null. Only Integer, Long, Float and String defaults are accepted;
        // any other type, such as Double, throws.
        Class<?> clz = defValue.getClass();
        Object ret = null;
        if(clz == Integer.class) ret = clz.cast(value(((Integer)defValue).intValue()));
        else if(clz == Long.class) ret = clz.cast(value(((Long)defValue).longValue()));
        else if(clz == Float.class) ret = clz.cast(value(((Float)defValue).floatValue()));
        else if(clz == String.class) ret = clz.cast(value(((String)defValue)));
        else throw new RuntimeException("ConfigSetStr not valid value(type)! default:" + defValue);

        return (T)ret;
    }

    /**
     * 根据 位数格式化 关键字获取 不做范围校验
     * @param defValue 默认值
     * @return String(value)
     * */
    public String value(String defValue)
    {
        // Only null falls back to defValue; an empty config is returned as "".
        return (config != null) ? config : defValue;
    }

    /**
     * 解开 子 配置组合
     * @param split 赛似于 String.split 关键字
     * @return 自身
     * */
    public ConfigSetStr splitChild(String split)
    {
        // String.split takes a regular expression, so characters such as "|" or "." must be
        // escaped. A null config throws here. Trailing empty fields are dropped, so "1,2,," gives
        // two children, while a leading empty field is kept.
        childFields = config.split(split);
        childSets = new ConfigSetStr[childFields.length];
        for(int i = 0;i < childSets.length;++i)
        {
            childSets[i] = new ConfigSetStr(childFields[i]);
        }
        return this;
    }
}
