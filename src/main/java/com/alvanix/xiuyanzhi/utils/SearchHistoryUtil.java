/*
 * Keeps a most-recent-first search history of up to eight terms in SharedPreferences, stored as
 * one comma-terminated string such as "b,a,". Saving a term moves an existing copy to the front,
 * and reading splits the string back into a list. A term that itself contains a comma would come
 * back as separate entries.
 */
package com.alvanix.xiuyanzhi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvanix.xiuyanzhi.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryUtil {
    private static final String PREFERENCE_NAME = "superservice_ly";
    private static final String SEARCH_HISTORY = "linya_history";

    /**
     * 保存搜索记录
     */
    public static void saveSearchHistory(String history) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        // Null or empty terms are ignored before anything is read or written.
        if(TextUtils.isEmpty(history)){
            return;
        }

        String longhistory = sp.getString(SEARCH_HISTORY, "");
        // On the first save the empty stored value splits to [""]; adding the term gives [term,
        // ""], which is written as "term,," and loses its trailing empties on the next split.
        String[] tmpHistory = longhistory.split(",");
        List<String> searchHistory = new ArrayList<>(Arrays.asList(tmpHistory));
        SharedPreferences.Editor editor = sp.edit();

        if(searchHistory.size() > 0){
            // Removes at most one earlier copy, so the term appears once after being re-added at
            // index 0.
            for(int i = 0; i < searchHistory.size(); i ++){
                if(history.equals(searchHistory.get(i))){
                    searchHistory.remove(i);
                    break;
                }
            }

            searchHistory.add(0, history);

            // The list grows by at most one per save, so dropping the last entry keeps it at
            // eight.
            if(searchHistory.size() > 8){
                searchHistory.remove(searchHistory.size() - 1);
            }

            StringBuilder sBuilder = new StringBuilder();
            for(int i = 0; i < searchHistory.size(); i ++){
                sBuilder.append(searchHistory.get(i) + ",");
            }

            editor.putString(SEARCH_HISTORY, sBuilder.toString());
            // commit writes synchronously, unlike the apply used by clearSearchHistory.
            editor.commit();
        }else{
            editor.putString(SEARCH_HISTORY, history + ",");
            editor.commit();
        }
    }


    /**
     * 獲取搜索記录
     */
    public static List<String> getSearchHistory() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String longhistory = sp.getString(SEARCH_HISTORY, "");
        String[] tmpHistory = longhistory.split(",");
        List<String> searchHistory = new ArrayList<String>(Arrays.asList(tmpHistory));
        // An empty store splits into a single empty string, which is turned into an empty list.
        if(searchHistory.size() == 1 && searchHistory.get(0).equals("")){
            searchHistory.clear();
        }
        return searchHistory;
    }

    /**
     * 删除搜索记录
     */
    public static void clearSearchHistory() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().remove(SEARCH_HISTORY).apply();
    }
}
