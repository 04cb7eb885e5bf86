/*
 * Posts 20,000 events from each of two threads at once to the shared AppObservable and expects a
 * counting observer to see all 40,000, so no notification may be lost when posting runs
 * concurrently. The observer is removed in finally so the singleton stops counting into other
 * tests.
 */
package com.pelraria.business.app.observer;

import static org.junit.Assert.assertEquals;

import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class AppObservableTest {

    @Test
    public void eventsPostedFromTwoThreadsAtOnceAllArrive() throws Exception {
        // An AtomicInteger, because the observer is called on both posting threads.
        AtomicInteger delivered = new AtomicInteger();
        Observer counter = (o, e) -> delivered.incrementAndGet();
        AppObservable.getInstance().addObserver(counter);
        try {
            Runnable posts = () -> {
                for (int i = 0; i < 20_000; i++) {
                    AppObservable.getInstance().notifyEvent(19);
                }
            };
            Thread first = new Thread(posts);
            Thread second = new Thread(posts);
            first.start();
            second.start();
            first.join();
            second.join();
            assertEquals(40_000, delivered.get());
        } finally {
            AppObservable.getInstance().deleteObserver(counter);
        }
    }
}
