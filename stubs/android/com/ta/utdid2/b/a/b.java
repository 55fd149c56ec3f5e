// File-backed key-value store used by the preferences mirror c_2: typed values kept in a properties file.
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Each value is kept as its type letter (s, i, l, f, z) followed by its text.
 */
public class b {

    private final File file;
    private final Map<String, Object> values = new HashMap<String, Object>();

    b(File file) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        Properties props = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // an unreadable file counts as an empty store
        }
        for (String key : props.stringPropertyNames()) {
            String v = props.getProperty(key);
            String text = v.substring(1);
            switch (v.charAt(0)) {
                case 'i': values.put(key, Integer.valueOf(text)); break;
                case 'l': values.put(key, Long.valueOf(text)); break;
                case 'f': values.put(key, Float.valueOf(text)); break;
                case 'z': values.put(key, Boolean.valueOf(text)); break;
                default: values.put(key, text);
            }
        }
    }

    public long getLong(String key, long defValue) {
        Object v = values.get(key);
        return v instanceof Long ? (Long) v : defValue;
    }

    public String getString(String key, String defValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defValue;
    }

    public Map<String, ?> getAll() {
        return new HashMap<String, Object>(values);
    }

    public a a() {
        return new a();
    }

    /** Ready while the store's file is on disk; c_2 commits again when it is not. */
    public boolean a_4() {
        return file.exists();
    }

    /** Editor: collects changes and writes them all to the file on commit(). */
    public class a {

        private final Map<String, Object> changes = new HashMap<String, Object>();
        private boolean clear = false;

        public void a(String key, String value) {
            changes.put(key, value);
        }

        public void a(String key, int value) {
            changes.put(key, value);
        }

        public void a(String key, long value) {
            changes.put(key, value);
        }

        public void a(String key, float value) {
            changes.put(key, value);
        }

        public void a(String key, boolean value) {
            changes.put(key, value);
        }

        /** Removes key. */
        public void a(String key) {
            changes.put(key, null);
        }

        /** Clears the store. */
        public void b() {
            clear = true;
        }

        public boolean commit() {
            if (clear) {
                values.clear();
                clear = false;
            }
            for (Map.Entry<String, Object> change : changes.entrySet()) {
                if (change.getValue() == null) {
                    values.remove(change.getKey());
                } else {
                    values.put(change.getKey(), change.getValue());
                }
            }
            changes.clear();
            Properties props = new Properties();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object v = entry.getValue();
                char type = v instanceof Integer ? 'i' : v instanceof Long ? 'l'
                        : v instanceof Float ? 'f' : v instanceof Boolean ? 'z' : 's';
                props.setProperty(entry.getKey(), type + v.toString());
            }
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    props.store(out, null);
                } finally {
                    out.close();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
