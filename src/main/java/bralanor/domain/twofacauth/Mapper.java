/*
 * Base class for entity-to-model conversion. Subclasses supply mapFrom, and the two observable
 * helpers wrap it for one item or a list.
 */
package bralanor.domain.twofacauth;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Mapper are used to map Entities to Domain models
 *
 * @param <E> Entity
 * @param <T> Domain model
 */
public abstract class Mapper<E, T> {

    /**
     * fromCallable defers mapFrom until subscription and repeats it for each subscriber. An
     * exception thrown by mapFrom reaches subscribers as onError.
     */
    public Observable<T> observable(final E from) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return mapFrom(from);
            }
        });
    }


    public Observable<List<T>> observable(final List<E> from) {
        return Observable.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                // A new list is built on every subscription. It keeps the input order, and an
                // empty input yields an empty list.
                List<T> output = new ArrayList<>();

                for (E e : from) {
                    output.add(mapFrom(e));
                }

                return output;
            }
        });
    }

    /**
     * Must be implemented by subclasses; both observable helpers route every conversion through
     * it.
     */
    public abstract T mapFrom(E from);

}
