/*
 * Declares two nested interfaces. The outer one has overloaded setters taking a Config, one to
 * three strings, or an a_2 listener, and getters returning strings, BankingData, a boolean and
 * RxJava observables. a_2 declares two no-argument callbacks.
 */
package com.melderel.checkOut.a.a;

import com.melderel.checkOut.EBanking.helper.BankingData;
import com.melderel.checkOut.api.Config;

import rx.Observable;

interface a {
    interface b {
        void a(a.a_2 listener);

        void a(Config config);

        void a(String values);

        void a(String values, String values2);

        void a(String values, String string2, String mobile);

        void b();

        void b(String values);

        String c();

        void c(String text);

        String d();

        void d(String string2);

        Observable<Void> e();

        Observable<CharSequence> f();

        BankingData a();

        boolean g();
    }

    interface a_2 {
        void a();

        void b();
    }

}
