/*
 * Turns text into pinyin one character at a time. Each instance builds its pinyin4j output format
 * once and reuses it for every call.
 */
package com.cybezo.baseutils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The pinyin of Chinese text, through pinyin4j.
 */
public class PinYinUtil {

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinYinUtil() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as the letter v, keeping the output plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** Each Chinese character as its first reading, without tones and in lower case: "李明" is "liming"; other characters stay. */
    public String toPinYin(String text) {
        StringBuilder pinyin = new StringBuilder();
        // text must not be null; an empty string gives "".
        for (char c : text.toCharArray()) {
            String[] readings;
            try {
                // pinyin4j returns null for a character that is not Chinese, which the check below
                // keeps as it stands.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A rejected format is handled like a non-Chinese character, so the character is
                // copied unchanged.
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                // For a character with several readings, only the first one is taken.
                pinyin.append(readings[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
