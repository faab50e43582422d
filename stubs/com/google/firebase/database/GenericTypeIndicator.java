// Stand-in for the Firebase Realtime Database (a small in-memory replacement of the server and
// its client, for this project): subclassed anonymously to name a generic type to read, as in
// new GenericTypeIndicator<HashMap<String, Object>>() {}.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
