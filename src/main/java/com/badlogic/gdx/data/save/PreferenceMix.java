package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.util.StringUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 增强型的Preference<br>
 * Mix版本，即每次encode都随机加密内容,但Key长度固定，确保能检索Key.<br>
 */
public class PreferenceMix implements Preferences {
    /**
     * Wrappers keyed by the plain preference name, as passed to preferenceOf, not by the hashed
     * name of the underlying store.
     */
    static final Map<String, PreferenceMix> CACHE_POOL = new HashMap<String, PreferenceMix>();
    public static final String MIX_CHARS = "$rDTohA5NayB1Q3Ie4Rs08qOSk27l6xGt9WEHcmdbVgwF@pjLPXiKZfU#MunJCvzY";
    /**
     * Reverse lookup from each MIX_CHARS character to its index, filled by the static block and
     * used to rotate characters in both directions. Every character fed to the mix step must be in
     * MIX_CHARS, or unboxing the null lookup throws. The decimal digits, the hex letters A to F
     * and '#' all appear in it.
     */
    static final Map<Character, Integer> MIX_POS_MAP = new HashMap<Character, Integer>();
    /**
     * Memo from plain key to its 32-character uppercase MD5 hex, so repeated lookups skip hashing;
     * it grows with every distinct key and is never pruned.
     */
    static final Map<String, String> MD5_KEY = new HashMap<String, String>();
    /**
     * Created lazily by encodeKey; it stays null if MD5 is unavailable, and keys then pass through
     * unhashed.
     */
    static MessageDigest md5 = null;
    static final Charset CHARSET = Charset.forName("UTF-8");
    final static String CHARS = "0123456789ABCDEF";
    public final static String CHECK_NO_MIXED_FIELD = "#CheckNoMixed";
    /**
     * Minimum length of the hex text before mixing. Shorter text is padded with random hex digits,
     * which stringHexRevert ignores because it reads only the prefixed byte count.
     */
    public static int stringMinLength = 5;
    /**
     * Underlying store holding the hashed keys and encoded values; only preferenceOf assigns it.
     */
    private Preferences srcPF;

    static {
        for (int i = 0; i < MIX_CHARS.length(); i++) {
            MIX_POS_MAP.put(MIX_CHARS.charAt(i), i);
        }
    }

    /**
     * Reverses encode for the same key. Returns null when data is null, shorter than two
     * characters, fails the checksum, or holds zero bytes. The steps run in reverse: checksum,
     * unmix, hex to bytes, then subtract the key bytes cyclically, where byte wraparound undoes
     * the addition made in encode.
     */
    public static String decode(String key, String data) {
        if (data == null || data.length() < 2) {
            return null;
        }
        // The checksum is the sum of all characters except the last, reduced by the length of
        // MIX_CHARS, and must equal the MIX_CHARS index of the last character; this mirrors the
        // final step of stringMixWithMixChars.
        int check = 0;
        for (int i = 0; i < data.length() - 1; i++) {
            check += data.charAt(i);
        }
        if (check > MIX_CHARS.length()) {
            check = check % MIX_CHARS.length();
        }
        if (data.charAt(data.length() - 1) != MIX_CHARS.charAt(check)) {
            return null;
        }
        data = stringUnMixWithMixChars(data);
        byte[] rs = stringHexRevert(data);
        if (rs == null) {
            return null;
        }


        byte[] keys = key.getBytes(CHARSET);
        for (int i = 0, j = 0; i < rs.length; i++) {
            rs[i] = (byte) (rs[i] - keys[j++]);
            if (j >= keys.length) {
                j = 0;
            }
        }
        return new String(rs, CHARSET);

    }

    /**
     * Adds the key's UTF-8 bytes to the data bytes, cycling through the key, with overflow
     * wrapping within a byte. Example with key "AAB" and data "A": 0x41 + 0x41 = 0x82, giving hex
     * "1#82", which is padded by one random hex digit to five characters before mixing. A negative
     * seq picks a random flag, so the same input encodes differently each time; zero or more
     * derives the flag from the text and gives a repeatable result.
     */
    public static String encode(String key, String data, int seq) {
        byte[] keys = key.getBytes(CHARSET);
        byte[] rs = data.getBytes(CHARSET);
        for (int i = 0, j = 0; i < rs.length; i++) {
            rs[i] = (byte) (rs[i] + keys[j++]);
            if (j >= keys.length) {
                j = 0;
            }
        }
        return stringMixWithMixChars(stringToHexWithLengthCheck(rs), seq);
    }

    /**
     * Returns the uppercase hex of the MD5 digest of the key's UTF-8 bytes, always 32 characters,
     * so a stored key can be found again by hashing the same plain key. Results are memoised. If
     * MD5 cannot be obtained, the plain key is returned and is not memoised.
     */
    public static String encodeKey(String key) {
        if (MD5_KEY.containsKey(key)) {
            return MD5_KEY.get(key);
        }
        if (md5 == null) {
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        if (md5 == null) {
            return key;
        }
        byte[] encryptInBytes = md5.digest(key.getBytes(CHARSET));
        StringBuilder hex = new StringBuilder(encryptInBytes.length * 2);
        for (int i = 0; i < encryptInBytes.length; i++) {
            // Each byte is widened without sign, then its high and low nibbles index into CHARS;
            // for example, 0x9C gives '9' then 'C'.
            int bt = toUnsignedInt(encryptInBytes[i]);
            hex.append(CHARS.charAt(bt >> 4));
            hex.append(CHARS.charAt(bt & 0xF));
        }
        String rs = hex.toString();
        MD5_KEY.put(key, rs);
        return rs;
    }

    /**
     * Round-trip stress loop that encodes and decodes random 1024-character strings with a fixed
     * key, discards the results and prints only progress.
     */
    public static void main(String[] args) {
        char[] chars = new char[1024];
        for (int seq = 0; seq < 100000; seq++) {
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) RandomUtil.randInt(0, 0x10FFFF);
            }
            String src = new String(chars);
            String test;
            test = encode("AAB", src, 0);
            test = decode("AAB", test);
            System.out.println(seq + " DONE");
        }
        System.out.println("DonE!");
    }

    /**
     * Same as preferenceOf(name, false), so nothing is copied from an unwrapped store.
     */
    public static PreferenceMix preferenceOf(String preferenceName) {
        return preferenceOf(preferenceName, false);
    }

    /**
     * Widens a byte to 0..255; for example, (byte) 0x82 gives 130 instead of -126.
     */
    public static int toUnsignedInt(byte x) {
        return ((int) x) & 0xff;
    }

    /**
     * Parses text of the form count#hexpairs back into count bytes. The digits before the first
     * '#' give the count via StringUtil.convertInt with fallback 0, and a count below 1 yields
     * null. Characters after the last needed pair, such as padding, are never read.
     */
    public static byte[] stringHexRevert(String str) {
        int len = str.indexOf('#');
        int ln = StringUtil.convertInt(str.substring(0, len), 0);
        if (ln < 1) return null;
        byte[] data = new byte[ln];
        // j starts just past '#' and advances two characters per byte.
        for (int i = 0, j = len + 1; i < ln; i++) {
            char c1 = str.charAt(j++);
            char c2 = str.charAt(j++);
            data[i] = (byte) ((CHARS.indexOf(c1) << 4) | CHARS.indexOf(c2));
        }
        return data;
    }

    /**
     * Rotates each character forward in MIX_CHARS by its own index plus a flag, wrapping past the
     * end, then appends the flag character and a checksum character. Example: with flag 3, the
     * character at index 2 whose MIX_CHARS position is 10 becomes MIX_CHARS[15]. The index term
     * makes repeated input characters map to different output characters.
     */
    public static String stringMixWithMixChars(String str, int seq) {
        StringBuilder sb = new StringBuilder(str.length());
        int flag = seq;
        if (flag < 0) {
            flag = RandomUtil.randInt(MIX_CHARS.length());
        } else {
            flag = 0;
            for (int i = 0; i < str.length(); i++) {
                flag += str.charAt(i);
            }
            flag = flag % MIX_CHARS.length();
        }
        for (int i = 0; i < str.length(); i++) {
            char c1 = str.charAt(i);

            int l = MIX_POS_MAP.get(c1) + i + flag;
            if (l >= MIX_CHARS.length()) {
                l = l % MIX_CHARS.length();
            }
            sb.append(MIX_CHARS.charAt(l));
        }
        // The flag is stored as its MIX_CHARS character just before the checksum, so
        // stringUnMixWithMixChars can read it back.
        sb.append(MIX_CHARS.charAt(flag));
        // The checksum covers every character appended so far, including the flag character.
        flag = 0;
        for (int i = 0; i < sb.length(); i++) {
            flag += sb.charAt(i);
        }
        if (flag > MIX_CHARS.length()) {
            flag = flag % MIX_CHARS.length();
        }
        sb.append(MIX_CHARS.charAt(flag));
        return sb.toString();
    }

    /**
     * Builds the decimal byte count, a '#', then two uppercase hex digits per byte; for example,
     * bytes {0x82, 0x05} give "2#8205". The count lets stringHexRevert skip the random padding.
     */
    public static String stringToHexWithLengthCheck(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2 + 2);
        hex.append(data.length);
        hex.append('#');
        for (byte b : data) {
            int b1 = toUnsignedInt(b);
            hex.append(CHARS.charAt(b1 >> 4));
            hex.append(CHARS.charAt(b1 & 0xF));
        }
        if (hex.length() < stringMinLength) {//不足最小长度时用随机十六进制字符补齐
            int l = stringMinLength - hex.length();
            for (int i = 0; i < l; i++) {
                hex.append(CHARS.charAt(RandomUtil.randInt(CHARS.length())));
            }
        }
        return hex.toString();
    }

    /**
     * Reads the flag from the second-to-last character, drops that character and the checksum, and
     * rotates each remaining character back by its index plus the flag. The while loop adds the
     * alphabet length until the index is non-negative, because for long strings the subtraction
     * can fall below zero by more than one alphabet length.
     */
    public static String stringUnMixWithMixChars(String str) {
        char c = str.charAt(str.length() - 2);
        int flag = MIX_POS_MAP.get(c);
        int ln = str.length() - 2;
        StringBuilder sb = new StringBuilder(ln);
        for (int i = 0; i < ln; i++) {
            char c1 = str.charAt(i);
            int l = MIX_POS_MAP.get(c1) - i - flag;
            while (l < 0) {
                l += MIX_CHARS.length();
            }
            sb.append(MIX_CHARS.charAt(l));
        }
        return sb.toString();
    }

    @Override
    public void clear() {
        srcPF.clear();
    }

    @Override
    public boolean contains(String key) {
        return srcPF.contains(encodeKey(key));
    }

    @Override
    public void flush() {
        srcPF.flush();
    }

    @Override
    public Map<String, ?> get() {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : srcPF.get().entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        return map;
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    @Override
    public int getInteger(String key) {
        return getInteger(key, 0);
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0);
    }

    @Override
    public String getString(String key) {
        String rs = srcPF.getString(encodeKey(key));
        if (rs != null) {
            rs = decode(key, rs);
        }

        return rs;
    }

    @Override
    public Preferences put(Map<String, ?> vals) {
        for (Map.Entry<String, ?> entry : vals.entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Integer) {
                putInteger(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Long) {
                putLong(entry.getKey(), (Long) entry.getValue());
            } else if (entry.getValue() instanceof String) {
                putString(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                putFloat(entry.getKey(), (Float) entry.getValue());
            }
        }
        return this;
    }

    @Override
    public Preferences putBoolean(String key, boolean val) {
        return putString(key, String.valueOf(val));
    }

    @Override
    public Preferences putFloat(String key, float val) {
        return putString(key, String.valueOf(val));
    }

    @Override
    public Preferences putInteger(String key, int val) {
        return putString(key, String.valueOf(val));
    }

    @Override
    public Preferences putLong(String key, long val) {
        return putString(key, String.valueOf(val));
    }

    @Override
    public Preferences putString(String key, String val) {
        srcPF.putString(encodeKey(key), encode(key, val, -1));
        return this;
    }

    @Override
    public void remove(String key) {
        srcPF.remove(encodeKey(key));
    }

    /**
     * Returns the cached wrapper for the name if there is one. Otherwise it opens the underlying
     * store named by the MD5 of the name, wraps it and caches the wrapper.
     */
    public static PreferenceMix preferenceOf(String preferenceName, boolean checkNoMixed) {
        if (CACHE_POOL.containsKey(preferenceName)) {
            PreferenceMix ref = CACHE_POOL.get(preferenceName);
            if (ref != null) return ref;
        }
        Preferences srcPF = Gdx.app.getPreferences(encodeKey(preferenceName));
        PreferenceMix rs = new PreferenceMix();
        rs.srcPF = srcPF;

        //若尚未迁移，把未加密的同名Preference内容导入到mix模式中，并记录迁移时间
        if (checkNoMixed && rs.getString(CHECK_NO_MIXED_FIELD, null) == null) {
            // Entries pass through put, so only boolean, integer, long, string and float values
            // are copied, each re-keyed and encoded; this code writes nothing to the plain store.
            rs.put(Gdx.app.getPreferences(preferenceName).get());
            rs.putLong(CHECK_NO_MIXED_FIELD, System.currentTimeMillis());
            rs.flush();//确保立即写入
        }
        // The wrapper is cached whether or not a copy ran, so checkNoMixed matters only on the
        // first call for a given name.
        CACHE_POOL.put(preferenceName, rs);
        return rs;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        boolean rs = defValue;
        String val = srcPF.getString(encodeKey(key));
        if (val != null && !val.isEmpty()) {
            val = decode(key, val);
            rs = Boolean.parseBoolean(val);
        }
        return rs;
    }

    @Override
    public float getFloat(String key, float defValue) {
        float rs = defValue;
        String val = srcPF.getString(encodeKey(key));
        if (val != null && !val.isEmpty()) {
            val = decode(key, val);
            if (val != null) {
                rs = Float.parseFloat(val);
            }
        }
        return rs;
    }

    @Override
    public int getInteger(String key, int defValue) {
        int rs = defValue;
        String val = srcPF.getString(encodeKey(key));
        if (val != null && !val.isEmpty()) {
            val = decode(key, val);
            if (val != null) {
                rs = Integer.parseInt(val);
            }
        }
        return rs;
    }

    @Override
    public long getLong(String key, long defValue) {
        long rs = defValue;
        String val = srcPF.getString(encodeKey(key));
        if (val != null && !val.isEmpty()) {
            val = decode(key, val);
            if (val != null) {
                rs = Long.parseLong(val);
            }
        }
        return rs;
    }

    @Override
    public String getString(String key, String defValue) {
        String rs = defValue;
        String val = srcPF.getString(encodeKey(key));
        // Like the typed getters, an empty stored string is treated as absent and yields the
        // default.
        if (val != null && !val.isEmpty()) {
            val = decode(key, val);
            rs = val;
        }
        return rs;
    }
}
