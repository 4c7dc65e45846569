/*
 * Stores recent search queries for suggestions under AUTHORITY; DATABASE_MODE_QUERIES alone keeps
 * one text line per entry, with no second line.
 */
package com.music.classical.util;

import android.content.SearchRecentSuggestionsProvider;

public class SuggestionsProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.wmoapp.freemusic.util.SuggestionsProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
