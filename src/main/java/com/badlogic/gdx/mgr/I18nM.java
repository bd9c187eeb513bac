/*
 * Loads UI text for one of three languages and writes it into the static fields of S and its
 * nested classes by reflection. The first construction picks a language index from the saved
 * lang_id setting, or from the system locale when none is saved. loadLanguage then reads that
 * language's properties file through readStrings and hands each key/value pair to assignField.
 * changeLanguage runs the same path again on the existing instance, so fields the new file leaves
 * out keep the previous language's text. The chosen index is saved and flushed each time a
 * language is applied.
 */
package com.badlogic.gdx.mgr;

import com.badlogic.gdx.constants.S;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.save.SDInt;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.save.SaveU;
import com.badlogic.gdx.utils.LLU;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class I18nM {

    /**
     * 单例
     */
    private static I18nM instance;
    /**
     * 可选语言的名称
     */
    public static final String[] LANGUAGEs = { "English", "简体中文", "繁體中文" };
    /**
     * 各语言对应的文本文件
     */
    public static final String[] LANGUAGE_FILES = { "values/strings_en.properties", "values/strings_zh.properties", "values/strings_zh_rtw.properties" };
    /**
     * 指定语言文本字段持有者类
     */
    public static final Class<S> STRINGS_CLASS = S.class;
    /**
     * 选择的语言索引持久化存储
     */
    SDInt languageSetting;

    Preferences prefs;
    /**
     * Filled once with the English file's entries by loadDefaultStrings.
     */
    Map<String, String> strings;

    /**
     * 构造函数
     */
    private I18nM() {
        this.prefs = SaveU.FSet();
        this.languageSetting = new SDInt("lang_id", this.prefs);
        this.strings = new HashMap<>();
        // 加载默认语言字符串
        this.loadDefaultStrings();
        // 如果没有存储语言索引，则使用系统语言，无法识别的默认用英语
        if (this.languageSetting.get(-1) < 0) {
            // Only the language code is compared here, so every Chinese locale enters this branch
            // whatever its region.
            String language = Locale.getDefault().getLanguage();
            if (Locale.CHINESE.getLanguage().equals(language)) {
                // 判断繁体中文
                String taiwanTag = Locale.TAIWAN.toLanguageTag();
                String defaultTag = Locale.getDefault().toLanguageTag();
                // This is an exact tag match. zh-TW gives index 2, while zh-CN, plain zh or a tag
                // with a script subtag such as zh-Hant-TW gives 1.
                if (taiwanTag.equals(defaultTag)) {
                    this.languageSetting.set(2).flush();
                } else {
                    this.languageSetting.set(1).flush();
                }
            } else {
                this.languageSetting.set(0).flush();
            }
        }

        // loadLanguage clamps and saves again, so the stored index ends up in 0..2 even if an
        // out-of-range value was saved earlier.
        this.loadLanguage(this.languageSetting.get(), STRINGS_CLASS);
    }

    /**
     * Unknown fields and unknown nested classes are skipped without logging, so the file may hold
     * keys that S lacks. field.set gets a null target, so only static fields can receive text, and
     * a failed set is only logged.
     */
    private void assignField(Class<?> cls, String key, String value) throws Exception {
        // A key like "A.b" descends into nested class A and sets field b; further dots recurse
        // again.
        int separator = key.indexOf('.');
        if (separator < 0) {
            Field field;
            try {
                field = cls.getDeclaredField(key);
            } catch (Exception ex) {
                return;
            }

            if (field == null) {
                return;
            }

            try {
                field.setAccessible(true);
                field.set(null, this.parseValue(value));
            } catch (Exception ex) {
                ex.printStackTrace();
                LLU.e("I18n", "设置语言文本 cls[", cls, "] field[", field.getName(), "] key[", key, "] value[", value, "] 失败! e:", ex.getMessage());
            }
        } else {
            Class<?> inner = findInnerClass(cls, key.substring(0, separator));
            if (inner != null) {
                this.assignField(inner, key.substring(separator + 1), value);
            }

        }
    }

    /**
     * 应用语言
     */
    private void loadLanguage(int index, Class<?> holder) {
        // An out-of-range index, such as 3 or -1, falls back to 0 (English) before it is saved.
        if (index < 0 || index >= LANGUAGE_FILES.length) {
            index = 0;
        }

        this.languageSetting.set(index).flush();
        // A missing file yields an empty map, which leaves every field unchanged.
        Map<String, String> entries = readStrings(LANGUAGE_FILES[index]);

        // A single try wraps the whole loop, so an exception escaping assignField stops the
        // remaining entries from being applied.
        try {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                this.assignField(holder, entry.getKey(), entry.getValue());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LLU.e("I18n", "应用语言失败! Exception:", ex.getMessage());
        }
    }

    private void loadDefaultStrings() {
        this.strings.putAll(readStrings(LANGUAGE_FILES[0]));
    }

    /**
     * 设置语言
     */
    public static void changeLanguage(int index) {
        getInstance().loadLanguage(index, STRINGS_CLASS);
    }

    private Object parseValue(String text) {
        // Turns the two-character sequence backslash-n into a real newline, so a file value like
        // Line1\nLine2 shows on two lines.
        while (text.contains("\\n")) {
            text = text.replace("\\n", "\n");
        }

        return text;
    }

    public static int getCurrentLanguageIndex() {
        return getInstance().languageSetting.get();
    }

    public static String getCurrentLanguageTxt() {
        int index = getInstance().languageSetting.get();
        // The saved value stays in range here because every apply clamps the index before saving
        // it.
        return LANGUAGEs[index];
    }

    private static Class<?> findInnerClass(Class<?> owner, String name) {
        Class<?>[] classes = owner.getDeclaredClasses();
        // Returns the first nested class whose simple name matches, or null when there is none.
        if (classes != null && classes.length >= 1) {
            for (Class<?> candidate : classes) {
                if (candidate.getSimpleName().equals(name)) {
                    return candidate;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * 获取单例
     */
    private static I18nM getInstance() {
        if (instance == null) {
            instance = new I18nM();
        }

        return instance;
    }

    public static void init() {
        getInstance();
    }

    public static Map<String, String> readStrings(String path) {
        FileHandle file = TextureMgr.getFileHandle(path);
        Map<String, String> result = new HashMap<>();
        // A missing file returns an empty map. A read error is logged and returns the entries read
        // before it.
        if (file.exists()) {
            try (BufferedReader reader = file.reader(1024, "UTF-8")) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines split at the first '=', so values may contain '='. Lines with no key
                    // are skipped, nothing is trimmed, and a later duplicate key wins.
                    int separator = line.indexOf('=');
                    if (separator > 0) {
                        result.put(line.substring(0, separator), line.substring(separator + 1));
                    }
                }
                StreamUtils.closeQuietly(reader);
            } catch (Exception ex) {
                ex.printStackTrace();
                LLU.e("I18n", "读取语言配置[", path, "]失败! - ", ex.getMessage());
            }
        }

        return result;
    }
}
