// Stand-in for DBFlow 4's rx2 model queriable: a query's results as RxJava 2 sources.
package com.raizlabs.android.dbflow.rx2.language;

import com.raizlabs.android.dbflow.sql.language.From;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;
import io.reactivex.Single;

public class RXModelQueriable<T> {

    private final From<T> query;

    RXModelQueriable(From<T> query) {
        this.query = query;
    }

    /**
     * Emits the first matching model, or completes without a value when no row matches.
     */
    public Maybe<T> querySingle() {
        return Maybe.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return query.querySingle();
            }
        });
    }

    public Single<List<T>> queryList() {
        return Single.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return query.queryList();
            }
        });
    }

    public Single<Long> count() {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                return query.count();
            }
        });
    }
}
