/*
 * Bridges a MaterialSearchView to RxJava: each non-empty text change goes into a BehaviorSubject
 * returned as an Observable, and submitting a query completes that stream and opens
 * SearchResultActivity with the query as the "keyword" extra.
 */
package com.music.classical.helper.rx;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.music.classical.activity.SearchResultActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class RxSearch {
    public static Observable<String> fromSearchView(final Context context, @NonNull MaterialSearchView search) {
        final BehaviorSubject<String> subject = BehaviorSubject.create();
        search.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A completed subject ignores any later onNext, so text typed after a submit no
                // longer reaches subscribers of this Observable.
                subject.onComplete();
                Intent intent = new Intent(context, SearchResultActivity.class);
                intent.putExtra("keyword", query);
                context.startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!newText.isEmpty()) {
                    subject.onNext(newText);
                }
                return false;
            }
        });
        return subject;
    }
}
