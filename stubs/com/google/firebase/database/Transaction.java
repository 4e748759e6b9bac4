// Stand-in for com.google.firebase.database.Transaction (firebase-database): the handler and result
// types of DatabaseReference.runTransaction.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {

        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    /**
     * Commits the value held in the given data.
     */
    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
