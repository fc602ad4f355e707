package com.taldelix.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * Orders herb entries ({"name", "namecode"} maps) by name in Chinese (pinyin) order.
 */
public class MedicineComparator implements Comparator<Map<String, String>> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Map<String, String> a, Map<String, String> b) {
        return collator.compare(String.valueOf(a.get("name")), String.valueOf(b.get("name")));
    }
}
