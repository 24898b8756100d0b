/*
 * Builds a sort key from a display name by trimming it and running it through an ICU Han-to-Latin
 * then Latin-to-ASCII transliteration; a null name gives an empty key.
 */
package cn.pellera.android.app.sms;

import android.icu.text.Transliterator;

/**
 * 中文姓名的排序键：汉字转成拼音（如 "张三" -> "zhang san"），其他字符原样保留
 */
public class ChinesePinyinUtility extends HanziLocaleUtilsBase {

    private static Transliterator sHanToPinyin;

    @Override
    public String getSortKey(String displayName) {
        if (displayName == null) {
            return "";
        }
        // One transliterator is shared by all instances, and the class lock covers both its lazy
        // creation and each use.
        synchronized (ChinesePinyinUtility.class) {
            if (sHanToPinyin == null) {
                sHanToPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return sHanToPinyin.transliterate(displayName.trim());
        }
    }
}
